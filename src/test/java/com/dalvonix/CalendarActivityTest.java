/*
 * Robolectric tests of CalendarActivity that check its header, month grid, month list and offset
 * sheet against dates computed here with ICU's civil Islamic calendar. open() starts the activity
 * with the accent extra and waits for its content. text() and grid() read what the activity
 * displays, and civil() gives the expected Hijri year, 0-based month and day.
 */
package com.dalvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Background.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.icu.util.IslamicCalendar;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import app.core.ColorUtils;
import hijri.DayItem;
import hijri.OffsetPrefs;
import hijri.R;

/** CalendarActivity opened as QuranActivity opens it: with an "accentColor" extra. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
	/**
	 * One of ColorThemes.colors; the window bar colours are checked against it.
	 */
	private static final int ACCENT = 0xFF8E24AA;
	/**
	 * Month names indexed 0 to 11, the same indexing as the MONTH values from civil() and the
	 * activity's month field.
	 */
	private static final String[] MONTHS = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.primary_names);

	static CalendarActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("accentColor", ACCENT);
		// setup() runs create, start and resume. waitFor then polls until content_body turns
		// visible, so every test starts from a filled screen.
		CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.content_body).getVisibility() == View.VISIBLE);
		return activity;
	}

	static String text(CalendarActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int[] civil(LocalDate date) {
		IslamicCalendar g = new IslamicCalendar();
		g.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
		// ICU months are 0-based while LocalDate months are 1-based, hence the minus one.
		android.icu.util.GregorianCalendar greg = new android.icu.util.GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		g.setTime(greg.getTime());
		return new int[]{g.get(IslamicCalendar.YEAR), g.get(IslamicCalendar.MONTH), g.get(IslamicCalendar.DAY_OF_MONTH)};
	}

	/** {Gregorian date shown with Hijri day 1, number of day cells, blank cells before day 1} */
	static Object[] grid(CalendarActivity a) {
		GridView grid = a.findViewById(R.id.day_grid);
		int blanks = 0;
		int days = 0;
		DayItem first = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			DayItem item = (DayItem) grid.getAdapter().getItem(i);
			// Cells with day -1 are the blanks before day 1, and the first real cell is Hijri day
			// 1.
			if (item.day == -1) {
				blanks++;
			} else {
				days++;
				first = first == null ? item : first;
			}
		}
		// gregorianMonth is 0-based and otherDay is the Gregorian day of month, so this rebuilds
		// the Gregorian date under day 1.
		return new Object[]{LocalDate.of(first.gregorianYear, first.gregorianMonth + 1, first.otherDay), days, blanks};
	}

	@Test
	public void headerShowsTodayAndGridShowsThisHijriMonth() {
		CalendarActivity a = open();
		assertEquals(ACCENT, a.getWindow().getNavigationBarColor());
		// The status bar is the accent darkened by 0.05, and the navigation bar is the accent
		// itself.
		assertEquals(ColorUtils.darken(ACCENT, 0.05f), a.getWindow().getStatusBarColor());

		LocalDate today = LocalDate.now();
		int[] h = civil(today);
		// The header reads day, month name and year. A civil result of month index 8 and day 3
		// expects "3 " + MONTHS[8] + " " followed by the year.
		assertEquals(h[2] + " " + MONTHS[h[1]] + " " + h[0], text(a, R.id.hijri_date));
		assertEquals(today.getDayOfMonth() + " " + today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + today.getYear(), text(a, R.id.gregorian_date));
		assertEquals(MONTHS[h[1]] + " " + h[0], text(a, R.id.month_year_title));
		assertEquals(String.valueOf(h[0]), text(a, R.id.year_text));
		// The weekday headers start on Monday and end on Sunday.
		assertEquals("Mon", text(a, R.id.weekday_1));
		assertEquals("Sun", text(a, R.id.weekday_7));

		Object[] g = grid(a);
		LocalDate day1 = (LocalDate) g[0];
		// Day 1 lies h[2] - 1 days before today, so on Hijri day 10 the grid must start 9 days
		// back.
		assertEquals(today.minusDays(h[2] - 1), day1);
		// The blank count is the Monday-based weekday minus one: a Saturday day 1 (value 6) has 5
		// blanks, and a Monday day 1 has none.
		assertEquals(day1.getDayOfWeek().getValue() - 1, g[2]);
		LocalDate end = day1.plusDays((Integer) g[1] - 1);
		// The last cell is still in this Hijri month and the next day is in the following one,
		// with 11 wrapping to 0. This proves the grid holds the whole month and nothing more.
		assertEquals(h[1], civil(end)[1]);
		assertEquals((h[1] + 1) % 12, civil(end.plusDays(1))[1]);
		// The range title joins the Gregorian month names of the first and last cells with the
		// year of the last cell.
		String greg = day1.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " - " + end.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + end.getYear();
		assertEquals(greg, text(a, R.id.range_title));
	}

	@Test
	public void previousAndNextWrapTheYear() {
		CalendarActivity a = open();
		int month = a.month;
		int year = a.year;
		// month is 0-based, so month + 1 presses lead back into month 11 of the previous year.
		// From index 3 that takes four presses: 2, 1, 0, 11.
		for (int i = 0; i <= month; i++) {
			a.findViewById(R.id.previous_button).performClick();
		}
		assertEquals(MONTHS[11] + " " + (year - 1), text(a, R.id.month_year_title));
		assertEquals(String.valueOf(year - 1), text(a, R.id.year_text));
		// One press forward crosses back into month 0 of the starting year.
		a.findViewById(R.id.next_button).performClick();
		assertEquals(MONTHS[0] + " " + year, text(a, R.id.month_year_title));
		assertEquals(String.valueOf(year), text(a, R.id.year_text));
		LocalDate day1 = (LocalDate) grid(a)[0];
		// That month's grid must begin on civil day 1 of month 0 of the same year.
		assertEquals(year, civil(day1)[0]);
		assertEquals(0, civil(day1)[1]);
		assertEquals(1, civil(day1)[2]);
	}

	// On a phone-sized screen, text measured for real, the list under the grid scrolls by itself to
	// the shown month's row (11, then 8), the one row highlighted.
	@Test
	@Config(qualifiers = "w360dp-h720dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void monthListScrollsToTheShownMonth() {
		CalendarActivity a = open();
		RecyclerView list = a.findViewById(R.id.month_list);
		// From month m, 23 - m forward presses reach month 11 of the next year: 12 - m presses to
		// reach month 0, then 11 more. The 27 presses back then land on month 8 of the year before
		// the starting one.
		int[][] steps = {{R.id.next_button, 23 - a.month}, {R.id.previous_button, 27}};
		for (int[] step : steps) {
			for (int i = 0; i < step[1]; i++) {
				a.findViewById(step[0]).performClick();
			}
			// Idling the main looper lets queued main-thread work run before the checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The page scrolls to bring the whole list on screen, as a user scrolls down to it.
			list.requestRectangleOnScreen(new Rect(0, 0, list.getWidth(), list.getHeight()), true);
			// List positions match the 0-based month indices, so position a.month is the shown
			// month's row.
			View row = list.getLayoutManager().findViewByPosition(a.month);
			assertTrue("row " + a.month, row != null && row.getGlobalVisibleRect(new Rect()));
			// Every laid-out row is checked: month_span must be visible on the shown month's row
			// and hidden on all the others.
			for (int i = 0; i < list.getChildCount(); i++) {
				View child = list.getChildAt(i);
				assertEquals(child == row, child.findViewById(R.id.month_span).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void offsetSheetMovesTheOffsetKeepsItAndReloads() {
		// The stored offset is reset first, so the grid starts unshifted and the sheet's number
		// starts at 0.
		OffsetPrefs.setOffset(RuntimeEnvironment.getApplication(), 0);
		CalendarActivity a = open();
		LocalDate day1 = (LocalDate) grid(a)[0];

		a.findViewById(R.id.settings_button).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		ElegantNumberButton button = sheet.findViewById(R.id.number_button);
		assertEquals("0", button.getNumber());
		// The increment writes offset 1. waitFor blocks until the preference holds it and the grid
		// has reloaded with a different day 1.
		sheet.findViewById(R.id.increment_button).performClick();
		waitFor(() -> OffsetPrefs.getOffset(a) == 1 && !day1.equals(grid(a)[0]));
		// Offset +1 shows day 1 one Gregorian day earlier.
		assertEquals(day1.minusDays(1), grid(a)[0]);
		// The sheet's progress indicator is hidden again once the reload is done.
		assertEquals(View.INVISIBLE, sheet.findViewById(R.id.progress).getVisibility());

		// The settings button toggles the sheet: this press closes it, and the next opens a fresh
		// sheet that shows the kept offset signed as +1.
		a.findViewById(R.id.settings_button).performClick();
		assertFalse(sheet.isShowing());
		a.findViewById(R.id.settings_button).performClick();
		assertEquals("+1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.value_text)).getText().toString());
	}
}
