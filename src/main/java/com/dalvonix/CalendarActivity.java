/*
 * Shows a month grid that pairs each Hijri day with a Gregorian date, or the reverse, shifted by a
 * day offset kept in OffsetPrefs. onCreate binds views and colours. loadCalendarAsync then parses
 * the month-list items off the main thread, and showCalendar, back on the main thread, reveals the
 * content, writes today's dates and fills the grid through updateHeaders. The month and year
 * fields hold the shown month, which the next and previous buttons step before refilling according
 * to hijriMode. Changing the offset in the bottom-sheet picker saves it and reloads the whole
 * calendar.
 */
package com.dalvonix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timerlib.BannerAdLifecycleObserver;

import hijri.CalendarUtils;
import hijri.DateNames;
import hijri.DayGridAdapter;
import hijri.DayItem;
import hijri.MonthListAdapter;
import hijri.OffsetPrefs;
import hijri.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import calendar.HijriCalendar;
import app.core.AppExecutors;
import app.core.BaseActivity;
import app.core.BannerBottomSheetDialog;
import app.core.ColorUtils;
import app.core.InterstitialManager;

public class CalendarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Number of blank cells placed before day 1, taken from weekdayOffset. It is static, so one
     * value serves all instances and each fill rewrites it.
     */
    public static int firstDayOffset;
    /**
     * Raw name arrays read from resources by buildDateItems; being static, each load overwrites
     * them for every instance.
     */
    static String[] primaryNames;
    static String[] secondaryNames;
    /**
     * startMonth and startDay, and endMonth and endDay, hold the other calendar's month and day
     * paired with day 1 and with the last day of the shown month, as set by the fill methods.
     */
    public int startMonth;
    public int endMonth;
    public MonthListAdapter monthsAdapter;
    /**
     * Shown month (0-based) and year. updateHeaders sets them from today's Hijri date and onClick
     * steps them.
     */
    public int month;
    public int year;
    public int startDay;
    public int endDay;
    /**
     * Picks how onClick refills: true by Hijri month, false by Gregorian month; its negation is
     * passed to positionOf when scrolling.
     */
    public boolean hijriMode;
    List dateItems;
    /**
     * Reset to true at the start of each fill so only the loop's first day sets firstDayOffset.
     */
    private boolean offsetPending;
    private TextView monthYearTitle;
    private TextView rangeTitle;
    private TextView hijriDateText;
    private TextView gregorianDateText;
    private TextView yearText;
    private ImageView previousButton;
    private ImageView nextButton;
    /**
     * Cells of the current grid, leading blanks included; showCalendar creates it, so a fill that
     * runs before showCalendar has nothing to clear.
     */
    private List dayItems;
    private DayGridAdapter dayAdapter;
    private String startMonthName;
    private String endMonthName;
    private TimeZone timeZone;
    private int accentColor;
    private RecyclerView monthList;
    private ExpandableHeightGridView dayGrid;
    private View contentBody;
    private View contentFooter;
    private View contentHeader;
    private View loadingView;
    /**
     * Offset bottom sheet, null until first opened and replaced by a new instance on each opening.
     */
    private BannerBottomSheetDialog offsetDialog;

    public CalendarActivity() {
        offsetPending = true;
        hijriMode = true;
    }

    /**
     * Runs loadAndShow on a background thread; a non-null callback runs on the main thread after
     * the calendar is redrawn.
     */
    private void loadCalendarAsync(final Callback callback) {
        AppExecutors.executeBackground(() -> loadAndShow(callback));
    }

    /**
     * Builds a new month-list adapter from freshly parsed date items, so each call reads and
     * parses the name resources again.
     */
    private void setupMonthList() {
        monthsAdapter = new MonthListAdapter(buildDateItems(), this);
        monthList = findViewById(R.id.month_list);
        monthList.setLayoutManager(new LinearLayoutManager(monthList.getContext()));
        monthList.setAdapter(monthsAdapter);
    }

    /**
     * Works as a toggle: an open dialog is dismissed and nothing else happens; otherwise a new
     * bottom sheet is built and shown. An exception while checking or dismissing is swallowed, and
     * control falls through to opening a new dialog.
     */
    private void toggleOffsetDialog() {
        try {
            final Dialog dialog = offsetDialog;
            if (dialog != null && dialog.isShowing()) {
                offsetDialog.dismiss();
                return;
            }
        } catch (Exception ignored) {
        }

        offsetDialog = new BannerBottomSheetDialog(this, R.layout.dialog_offset);
        offsetDialog.setCancelable(true);
        offsetDialog.show();

        final ProgressBar spinner = offsetDialog.findViewById(R.id.progress);
        final ElegantNumberButton numberPicker = offsetDialog.findViewById(R.id.number_button);

        // The picker may be absent from the layout. setRange has to come before setNumber because
        // setNumber clamps to the current bounds, which start at 0 to 0. The allowed offset runs
        // from -5 to 5 days.
        if (numberPicker != null) {
            numberPicker.setRange(-5, 5);
            numberPicker.setNumber(String.valueOf(OffsetPrefs.getOffset(this)));
            numberPicker.setOnValueChangeListener((picker, oldVal, newVal) -> onOffsetChanged(spinner, picker, oldVal, newVal));
        }
    }
    /**
     * Copies both resource arrays into lists and back into arrays, passes them to
     * CalendarUtils.parseDateItems, and keeps the result in dateItems as well as returning it.
     */
    private List buildDateItems() {
        primaryNames = getResources().getStringArray(R.array.primary_names);
        secondaryNames = getResources().getStringArray(R.array.secondary_names);

        final List primary = new ArrayList(primaryNames.length);
        final List secondary = new ArrayList(secondaryNames.length);

        primary.addAll(Arrays.asList(primaryNames));
        secondary.addAll(Arrays.asList(secondaryNames));

        dateItems = CalendarUtils.parseDateItems(this, (String[]) primary.toArray(new String[0]), (String[]) secondary.toArray(new String[0]));
        return dateItems;
    }
    /**
     * Runs on the main thread once parsing is done. It reveals the content, swaps in an empty grid
     * adapter, writes today's Hijri and Gregorian dates, and lets updateHeaders fill the grid
     * before the callback runs.
     */
    private void showCalendar(Callback callback) {
        setupMonthList();
        contentHeader.setVisibility(View.VISIBLE);
        contentFooter.setVisibility(View.VISIBLE);
        contentBody.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        setupMonthList();
        dayItems = new ArrayList();
        // A fresh adapter on every load, so a reload after an offset change starts from an empty
        // grid; dayItems has to exist before updateHeaders fills it.
        dayAdapter = new DayGridAdapter(this, new ArrayList());
        dayGrid.setExpanded(true);
        dayGrid.setOnItemClickListener(this);
        dayGrid.setAdapter(dayAdapter);

        // Both calendars start at the current instant in the same time zone, so the two header
        // dates describe one moment.
        final Calendar gregorian = Calendar.getInstance(timeZone);
        final Calendar hijri = new HijriCalendar(timeZone, Locale.getDefault());
        // These header dates do not apply the stored offset; only the grid does.
        final String hijriStr = CalendarUtils.formatNumber(hijri.get(Calendar.DAY_OF_MONTH), this) + " " + DateNames.hijriMonthName(this, hijri.get(Calendar.MONTH)) + " " + hijri.get(Calendar.YEAR);

        hijriDateText.setText(hijriStr);
        final String gregorianStr = CalendarUtils.formatNumber(gregorian.get(Calendar.DAY_OF_MONTH), this) + " " + DateNames.gregorianMonthName(this, gregorian.get(Calendar.MONTH)) + " " + gregorian.get(Calendar.YEAR);

        gregorianDateText.setText(gregorianStr);
        updateHeaders(gregorian, hijri);

        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Background half of the load: parsing happens here, and all view work is posted to the main
     * thread, since views may only be touched there.
     */
    private void loadAndShow(Callback callback) {
        buildDateItems();
        AppExecutors.executeOnMain(() -> showCalendar(callback));
    }
    /**
     * Scrolls the month list to the entry for the shown month; any exception is ignored so the
     * click still completes.
     */
    private void scrollToToday() {
        try {
            monthList.smoothScrollToPosition(monthsAdapter.positionOf(month, !hijriMode));
        } catch (Exception ignored) {
        }
    }
    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSettingsClick(View v) {
        toggleOffsetDialog();
    }

    private static void hideProgress(ProgressBar spinner) {
        if (spinner != null) {
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Saves the offset and then reloads everything; the spinner is hidden only after the reload
     * has redrawn on the main thread.
     */
    private void applyOffset(int newVal, ProgressBar spinnerRef) {
        OffsetPrefs.setOffset(this, newVal);
        loadCalendarAsync(() -> hideProgress(spinnerRef));
    }

    /**
     * Shows the spinner at once, then saves the value and reloads off the main thread.
     */
    private void onOffsetChanged(ProgressBar spinnerRef, ElegantNumberButton view, int oldVal, int newVal) {
        if (spinnerRef != null) {
            spinnerRef.setVisibility(View.VISIBLE);
        }
        AppExecutors.executeBackground(() -> applyOffset(newVal, spinnerRef));
    }



    public void updateHeaders(Calendar gregorian, Calendar hijri) {
        // month and year follow hijri, so navigation starts from the Hijri month.
        month = hijri.get(Calendar.MONTH);
        year = hijri.get(Calendar.YEAR);
        // The range title briefly gets the Gregorian month name here; the fill below overwrites it
        // with the range text.
        rangeTitle.setText(DateNames.gregorianMonthName(this, gregorian.get(Calendar.MONTH)));
        yearText.setText(CalendarUtils.formatNumber(year, this));

        fillMonthFromHijri(month, year);

    }

    /**
     * Fills the grid for Gregorian month m (0-based) of year y, pairing each day with the Hijri
     * date moved forward by the stored offset. For example, with offset 1 each Gregorian day is
     * paired with the Hijri date that falls one day after it.
     */
    public void fillMonthFromGregorian(int m, int y) {
        offsetPending = true;
        dayAdapter.clear();
        dayItems.clear();
        monthYearTitle.setText(DateNames.gregorianMonthName(this, m) + " " + CalendarUtils.formatNumber(y, this));
        dayAdapter.setGregorianMode(true);

        int offset = OffsetPrefs.getOffset(this);
        Calendar cal = Calendar.getInstance(timeZone);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.YEAR, y);
        // This local year shadows the field, which keeps the navigation state. It ends as the
        // Hijri year of the last day and is used only in the range title.
        int year = 0;
        // Walks the month one day at a time from day 1 and stops once adding a day moves cal into
        // the next month.
        while (m == cal.get(Calendar.MONTH)) {
            Calendar shifted = new HijriCalendar(timeZone, Locale.getDefault());
            shifted.setTimeInMillis(cal.getTimeInMillis());
            shifted.add(Calendar.DAY_OF_MONTH, offset);
            year = shifted.get(Calendar.YEAR);

            // Passes the Gregorian day, the shifted Hijri day and month, the Gregorian month, the
            // shifted weekday, the Hijri year, the Gregorian year, and false for Gregorian mode.
            dayItems.add(new DayItem(cal.get(Calendar.DAY_OF_MONTH), shifted.get(Calendar.DAY_OF_MONTH), shifted.get(Calendar.MONTH), m, shifted.get(Calendar.DAY_OF_WEEK), year, cal.get(Calendar.YEAR), false));
            if (offsetPending) {
                // Uses the Gregorian weekday of day 1; for example, a month starting on a Friday
                // gives 4 blank cells.
                firstDayOffset = weekdayOffset(cal.get(Calendar.DAY_OF_WEEK));
                offsetPending = false;
            }
            if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                int shiftedMonth = shifted.get(Calendar.MONTH);
                startMonthName = DateNames.hijriMonthName(this, shiftedMonth);
                startMonth = shiftedMonth;
                startDay = shifted.get(Calendar.DAY_OF_MONTH);
            }
            // Days 29, 30 and 31 each overwrite the end values, so the last of them that exists
            // wins.
            if (cal.get(Calendar.DAY_OF_MONTH) >= 29) {
                int shiftedMonth = shifted.get(Calendar.MONTH);
                endMonthName = DateNames.hijriMonthName(this, shiftedMonth);
                endMonth = shiftedMonth;
                endDay = shifted.get(Calendar.DAY_OF_MONTH);
            }
            cal.add(Calendar.DATE, 1);
        }
        String rangeStr = startMonthName + " - " + endMonthName + " " + CalendarUtils.formatNumber(year, this);
        rangeTitle.setText(rangeStr);

        // One blank item with -1 fields is inserted at the front for each column before day 1, so
        // day 1 lands under its weekday heading.
        for (int i = 0; i < firstDayOffset; i++) {
            dayItems.add(0, new DayItem(-1, -1, -1, -1, -1, -1, -1, false));
        }
        dayAdapter.addAll(dayItems);
        dayAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the grid for Hijri month m (0-based) of hijriYear. Each day is paired with the
     * Gregorian date moved back by the offset, the reverse of fillMonthFromGregorian.
     */
    public void fillMonthFromHijri(int m, int hijriYear) {
        offsetPending = true;
        if (dayAdapter != null) {
            dayAdapter.clear();
        }
        dayItems.clear();
        monthYearTitle.setText(DateNames.hijriMonthName(this, m) + " " + CalendarUtils.formatNumber(hijriYear, this));
        dayAdapter.setGregorianMode(false);

        int offset = OffsetPrefs.getOffset(this);
        // Example: with offset 2, Hijri day 10 is paired with the Gregorian date two days before
        // the one it falls on, and the range title shows the Gregorian months of day 1 and the
        // last day.
        HijriCalendar cal = new HijriCalendar(timeZone, Locale.getDefault());
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.YEAR, hijriYear);

        int year = 0;
        while (m == cal.get(Calendar.MONTH)) {
            Calendar shifted = Calendar.getInstance(timeZone);
            shifted.setTimeInMillis(cal.getTimeInMillis());
            shifted.add(Calendar.DAY_OF_MONTH, -offset);
            int dayOfMonth = shifted.get(Calendar.DAY_OF_MONTH);
            // These locals shadow the month and year fields, which keep the navigation state.
            int month = shifted.get(Calendar.MONTH);
            year = shifted.get(Calendar.YEAR);
            if (offsetPending) {
                // The weekday is that of the shifted Gregorian date, which the cell shows.
                firstDayOffset = weekdayOffset(shifted.get(Calendar.DAY_OF_WEEK));
                offsetPending = false;
            }
            if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                startMonthName = DateNames.gregorianMonthName(this, month);
                startMonth = month;
                startDay = dayOfMonth;
            }
            if (cal.get(Calendar.DAY_OF_MONTH) >= 29) {
                endMonthName = DateNames.gregorianMonthName(this, month);
                endMonth = month;
                endDay = dayOfMonth;
            }
            // Fields 3 to 7 hold the same kinds of value as in fillMonthFromGregorian: Hijri
            // month, Gregorian month, Hijri weekday, Hijri year and Gregorian year. The first two
            // swap so the shown calendar's day comes first, and true marks Hijri mode.
            dayItems.add(new DayItem(cal.get(Calendar.DAY_OF_MONTH), dayOfMonth, m, month, cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.YEAR), year, true));
            cal.add(Calendar.DATE, 1);
        }
        String rangeStr = startMonthName + " - " + endMonthName + " " + CalendarUtils.formatNumber(year, this);
        rangeTitle.setText(rangeStr);

        for (int i = 0; i < firstDayOffset; i++) {
            dayItems.add(0, new DayItem(-1, -1, -1, -1, -1, -1, -1, true));
        }
        dayAdapter.addAll(dayItems);
        dayAdapter.notifyDataSetChanged();
    }


    /**
     * Next and previous step the month and wrap at 12 months; for example, month 11 of year 1445
     * plus one gives month 0 of 1446. The year label is rewritten only on a wrap, the only time
     * year changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            month++;
            if (month > 11) {
                month = 0;
                year++;
                yearText.setText(CalendarUtils.formatNumber(year, this));
            }
            // hijriMode true fills by Hijri month, false by Gregorian month.
            if (hijriMode) {
                fillMonthFromHijri(month, year);
            } else {
                fillMonthFromGregorian(month, year);
            }
        } else if (view == previousButton) {
            month--;
            if (month < 0) {
                month = 11;
                year--;
                yearText.setText(CalendarUtils.formatNumber(year, this));
            }
            if (hijriMode) {
                fillMonthFromHijri(month, year);
            } else {
                fillMonthFromGregorian(month, year);
            }
        }

        // Any exception, for instance before the first load has created monthsAdapter, is ignored.
        try {
            monthsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        // The scroll is posted with a 100 ms delay instead of running at once, so it happens after
        // this click handler has returned.
        monthList.postDelayed(this::scrollToToday, 100L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; every Calendar created in this activity uses it.
        timeZone = TimeZone.getDefault();
        setContentView(R.layout.activity_calendar);
        accentColor = ContextCompat.getColor(this, R.color.accent);

        Intent intent = getIntent();
        if (intent != null) {
            // An accentColor extra from the caller overrides the resource colour.
            accentColor = intent.getIntExtra("accentColor", accentColor);
        }

        getWindow().setNavigationBarColor(accentColor);

        // The status bar gets the accent darkened by 0.05 through ColorUtils.darken, while the
        // navigation bar uses it unchanged.
        int adjustedColor = ColorUtils.darken(accentColor, 0.05f);
        getWindow().setStatusBarColor(adjustedColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears any system UI flags set before, such
            // as a light status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        FrameLayout adContainer = findViewById(R.id.ad_container);

        BannerAdLifecycleObserver.attach(this, adContainer, false, -1);

        dayGrid = findViewById(R.id.day_grid);
        contentBody = findViewById(R.id.content_body);
        contentFooter = findViewById(R.id.content_footer);
        contentHeader = findViewById(R.id.content_header);
        loadingView = findViewById(R.id.progress);
        monthYearTitle = findViewById(R.id.month_year_title);
        rangeTitle = findViewById(R.id.range_title);
        previousButton = findViewById(R.id.previous_button);
        nextButton = findViewById(R.id.next_button);
        yearText = findViewById(R.id.year_text);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        hijriDateText = findViewById(R.id.hijri_date);
        gregorianDateText = findViewById(R.id.gregorian_date);
        // Seven labels are filled from DateNames.weekdayNames; their order has to match the
        // Monday-first columns that weekdayOffset assumes.
        List weekDays = DateNames.weekdayNames();
        ((TextView) findViewById(R.id.weekday_1)).setText((CharSequence) weekDays.get(0));
        ((TextView) findViewById(R.id.weekday_2)).setText((CharSequence) weekDays.get(1));
        ((TextView) findViewById(R.id.weekday_3)).setText((CharSequence) weekDays.get(2));
        ((TextView) findViewById(R.id.weekday_4)).setText((CharSequence) weekDays.get(3));
        ((TextView) findViewById(R.id.weekday_5)).setText((CharSequence) weekDays.get(4));
        ((TextView) findViewById(R.id.weekday_6)).setText((CharSequence) weekDays.get(5));
        ((TextView) findViewById(R.id.weekday_7)).setText((CharSequence) weekDays.get(6));
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSettingsClick(v);
            }
        });
        // First load with no completion action.
        loadCalendarAsync(null);
        InterstitialManager.getInstance(this).showIfReady(this);
    }

    public void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (offsetDialog != null) offsetDialog.dismiss();
        super.onDestroy();
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        dayAdapter.getItem(position);
    }

    // Maps Calendar.DAY_OF_WEEK to the grid column of a week starting on Monday.
    public int weekdayOffset(int dayOfWeek) {
        // Example: Calendar.FRIDAY gives 4 and Calendar.SUNDAY gives 6; Monday, like any unmatched
        // value, falls through to 0.
        if (dayOfWeek != Calendar.SUNDAY) {
            if (dayOfWeek != Calendar.TUESDAY) {
                if (dayOfWeek != Calendar.WEDNESDAY) {
                    if (dayOfWeek != Calendar.THURSDAY) {
                        if (dayOfWeek != Calendar.FRIDAY) {
                            return dayOfWeek != Calendar.SATURDAY ? 0 : 5;
                        }
                        return 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 6;
    }

    /**
     * Completion hook passed through loadCalendarAsync and loadAndShow, then run on the main
     * thread at the end of showCalendar.
     */
    private interface Callback {
        void run();
    }
}
