/*
 * Runs a tap counter for one active zikr entry, which is loaded at start, swapped through a
 * selection screen and saved after every change. Each tap on the big button, or the small button
 * that forwards to it, passes a 200 ms debounce, plays an optional sound, bumps the count and
 * total in a ZikrCounter, and vibrates per the stored mode. When the count hits the max the round
 * resets. The counter values are then copied back into the ZikrInfo and saved. Bottom-sheet
 * dialogs reset all counters or edit the round size, and a selection result replaces the entry and
 * which text variant is shown.
 */
package com.garvavan.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.timerlib.BannerAdLifecycleObserver;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.garvavan.model.ZikrInfo;
import com.garvavan.prefs.PrefsView;

import androidx.activity.result.contract.ActivityResultContracts;
import app.core.BaseActivity;
import app.core.BannerBottomSheetDialog;
import app.core.ColorUtils;
import app.core.ToastHelper;
import res.DimenIds;
import res.ResAnimations;
import res.ResAdUnits;
import res.ResColors;
import res.ResFonts;
import res.ResIds;
import res.ResStrings;
import res.ResStyles;
import rolling.CharStrategies;
import rolling.ScrollDirection;
import sound.ZikrClickHelper;
import util.TextInputHelper;
import util.ZikrCounter;

import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The adapter-selection callback only re-renders the total and round labels, and onClick is empty;
 * the live handlers are the lambdas bound in onCreate.
 */
public class ZikrActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Starts as the theme accent resource and is replaced by the caller's "accentColor" extra when
     * present. It then tints the system bars, sound button, vibrate picker, small button and
     * dialogs, and is forwarded to the selection screen.
     */
    int accentColor;
    /**
     * Persisted under "zikrvibrate2" with default 0. A value of -1 turns off all vibration, 0
     * buzzes on every tap and also plays the round-end pattern, and any other value plays only the
     * round-end pattern.
     */
    private int vibrateMode;

    /**
     * Cleared by countTap and set back by enableTap through a Handler 200 ms later, so taps inside
     * that window are dropped.
     */
    private boolean tapAllowed = true; // Start with true to allow the first tap instantly

    /**
     * The entry being counted; countTap, confirmEdit and confirmReset write the counter values
     * into it and persist it both per item (save) and as the active entry (saveActive).
     */
    private ZikrInfo zikrInfo;
    /**
     * Drives the main rolling count and the max label built in onCreate; its total, count, round
     * count and max are the source that countTap copies into zikrInfo.
     */
    private ZikrCounter counter;
    private TextView zikrTextView;
    NumberFormat numberFormat;
    private RollingTextView totalView;

    private RollingTextView count2View;
    /**
     * Cached copy of the "sound12" preference so playTapSound need not read preferences on each
     * tap; toggleSound keeps it in step.
     */
    private boolean soundEnabled;
    private TextView maxView;
    private Vibrator vibrator;

    private void enableTap() {
        tapAllowed = true;
    }

    /**
     * Registered as a field initializer because the result API requires registration before the
     * activity reaches the started state; results go to handleSelectionResult.
     */
    androidx.activity.result.ActivityResultLauncher<Intent>
            resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleSelectionResult(result)
    );

    /**
     * Ignores cancelled or data-less results. Index 0 keeps Arabic, 1 keeps English and 2 keeps
     * transliteration; showZikr tries transliteration, then Arabic, then English, so clearing the
     * other two is what makes the chosen text appear. Any other index leaves all three, and
     * transliteration wins when present.
     */
    private void handleSelectionResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                zikrInfo = data.getParcelableExtra("zikrInfo");
                // Keep only the text variant that was selected
                if (zikrInfo.selectionIndex == 0) {
                    zikrInfo.transliteration = null;
                    zikrInfo.english = null;
                } else if (zikrInfo.selectionIndex == 1) {
                    zikrInfo.transliteration = null;
                    zikrInfo.arabic = null;
                } else if (zikrInfo.selectionIndex == 2) {
                    zikrInfo.arabic = null;
                    zikrInfo.english = null;
                }
                // Saved as active before the UI update so onPause and the next launch load the new
                // entry.
                ZikrInfo.saveActive(this, zikrInfo);
                // unified UI update
                showZikr(zikrInfo);
                refreshViews();
            }
        }
    }
    private void onEditClick(android.view.View view) {
        showEditDialog();
    }

    private void toggleSound(androidx.appcompat.widget.AppCompatImageView soundButton, View v) {
        // Inverts the stored flag, whose default is true, so the first toggle with nothing stored
        // turns sound off.
        boolean soundTapEnabled = !PreferenceManager.getDefaultSharedPreferences(ZikrActivity.this).getBoolean("sound12", true);
        PreferenceManager.getDefaultSharedPreferences(ZikrActivity.this).edit().putBoolean("sound12", soundTapEnabled).apply();
        // Updates the cached flag so the very next tap follows the new setting.
        soundEnabled = soundTapEnabled;
        if (soundTapEnabled) {
            // ENABLED: Use Accent Color
            soundButton.setColorFilter(accentColor);
        } else {
            // DISABLED: Use Gray/Default
            int defaultColor = ContextCompat.getColor(ZikrActivity.this, android.R.color.darker_gray);
            soundButton.setColorFilter(defaultColor);
        }
    }

    private void onCountClick(android.view.View view) {
        countTap();
    }

    private void onResetClick(android.view.View view) {
        showResetDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResStyles.zikrLayout);

        // Initialize NumberFormat
        numberFormat = NumberFormat.getInstance(
                getResources().getConfiguration().locale
        );

        // ---------------- Accent color ----------------
        accentColor = ContextCompat.getColor(this, ResColors.accent);

        // An absent extra keeps the resource accent, because it is passed as the default.
        Intent intent = getIntent();
        if (intent != null) {
            accentColor = intent.getIntExtra("accentColor", accentColor);
        }

        // ---------------- System bars ----------------
        // Status bar: darker accent
        int statusBar = ColorUtils.darken(accentColor, 0.05f);

        // Navigation bar: same as accent
        getWindow().setNavigationBarColor(accentColor);

        getWindow().setStatusBarColor(statusBar);

        // Clear light system bar flags on Android 6+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(0); // keep icons white
        }

        BannerAdLifecycleObserver.attach(this, findViewById(ResIds.fl_adplaceholder), false, accentColor);

        RollingTextView rollingTextView = findViewById(ResIds.view_count);
        // Duration is zero while onCreate sets up and shows the stored entry, so text set on this
        // view then appears without rolling; it is raised to 200 ms at the end of onCreate.
        rollingTextView.setAnimationDuration(0L);
        rollingTextView.setCharStrategy(CharStrategies.forDirection(
                ScrollDirection.SCROLL_UP));
        // Digits are registered as the character order the rolling view steps through when a
        // number changes.
        rollingTextView.addCharOrder("0123456789");
        rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        rollingTextView.setTypeface(ResourcesCompat.getFont(this, ResFonts.counterFont));

        // Tapping the max label opens the round-size edit dialog.
        TextView maxTextView = findViewById(ResIds.text_max);
        maxTextView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onEditClick(view);
            }
        });
        counter = new ZikrCounter(rollingTextView, maxTextView, numberFormat);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Read once here; later changes arrive through the vibrate picker's setValue.
        vibrateMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("zikrvibrate2", 0);

        maxView = findViewById(ResIds.text_maxCount);

        count2View = findViewById(ResIds.view_count2);
        count2View.setAnimationDuration(200L);
        count2View.setCharStrategy(CharStrategies.forDirection(ScrollDirection.SCROLL_UP));
        count2View.addCharOrder("0123456789");
        count2View.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        totalView = findViewById(ResIds.view_total);
        totalView.setAnimationDuration(200L);
        totalView.setCharStrategy(CharStrategies.forDirection(ScrollDirection.SCROLL_UP));
        totalView.addCharOrder("0123456789");
        totalView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());

        Typeface counterTypeface = ResourcesCompat.getFont(this, ResFonts.counterFont);
        totalView.setTypeface(counterTypeface);

        PrefsView vibratePicker = findViewById(ResIds.view_vibrate);

        vibratePicker.setActiveColor(accentColor);

        // Prefs Functions

        vibratePicker.setPrefFunctions(new PrefsView.PrefFunctions() {
            @Override
            public Object getValue() {
                return vibrateMode;
            }

            @Override
            public void setValue(Object value) {
                PreferenceManager.getDefaultSharedPreferences(ZikrActivity.this).edit().putInt("zikrvibrate2", (Integer) value).apply();
                vibrateMode = (Integer) value;
            }
        });

        androidx.appcompat.widget.AppCompatImageView soundButton = findViewById(ResIds.button_sound);
        soundEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound12", true);

        if (soundEnabled) {
            // ENABLED: Use Accent Color
            soundButton.setColorFilter(accentColor);
        } else {
            // DISABLED: Use Gray/Default
            int defaultColor = ContextCompat.getColor(this, android.R.color.darker_gray);
            soundButton.setColorFilter(defaultColor);
        }

        soundButton.setOnClickListener(v -> toggleSound(soundButton, v));

        final View bigButton = findViewById(ResIds.bigButton);
        bigButton.setOnClickListener(v -> onCountClick(v));

        // The small button is a second tap target: clicks are forwarded to the big button, and
        // touches mirror its pressed state.
        final View smallButton = findViewById(ResIds.smallButton);
        smallButton.setOnClickListener(v -> triggerViewClick(bigButton, v));

        smallButton.setOnTouchListener((v, event) -> handlePressFeedback(bigButton, v, event));

        // A tint failure is swallowed so the remaining listeners are still bound.
        try {
            ViewCompat.setBackgroundTintList(smallButton, ColorStateList.valueOf(accentColor));
        } catch (Exception ignored) {
        }

        findViewById(ResIds.button_counter_reset).setOnClickListener(v -> onResetClick(v));

        findViewById(ResIds.btn_select_zikr).setOnClickListener(
                (android.view.View v) -> openSelection(v)
        );
        findViewById(ResIds.button_back).setOnClickListener(v -> onBackClick(v));

        zikrTextView = findViewById(ResIds.text_selected_zikr);
        zikrTextView.setMovementMethod(new android.text.method.ScrollingMovementMethod());
        // The active entry is loaded before showZikr, which also seeds the counter and labels from
        // it.
        zikrInfo = ZikrInfo.getActive(this);
        showZikr(zikrInfo);
        rollingTextView.setAnimationDuration(200L);


    }

    private void openSelection(View v) {
        Intent intent = new Intent(
                ZikrActivity.this,
                ZikrSelectionActivity.class
        );
        intent.putExtra("accentColor", accentColor);
        resultLauncher.launch(intent);
        overridePendingTransition(
                ResAnimations.enter,
                ResAnimations.exit
        );
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void scrollTextToTop() {
        zikrTextView.scrollTo(0, 0);
    }

    /**
     * Zeroes total, count and rounds but keeps max, then saves both ways and re-renders from
     * zikrInfo.
     */
    private void confirmReset(BannerBottomSheetDialog dialog,
                              View view) {

        zikrInfo.total = 0;
        zikrInfo.count = 0;
        zikrInfo.count2 = 0;
        zikrInfo.save(this);

        ZikrInfo.saveActive(this, zikrInfo);

        refreshViews();
        dialog.dismiss();
    }

    private static void dismissResetDialog(BannerBottomSheetDialog dialog,
                                           View view) {
        dialog.dismiss();
    }

    /**
     * Runs the big button's listener, so both buttons share countTap's debounce.
     */
    private static void triggerViewClick(View bigButton, View v) {
        bigButton.callOnClick();
    }

    /**
     * Returns false so the touch is not consumed and the small button's own click listener still
     * fires.
     */
    private static boolean handlePressFeedback(View bigButton, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) bigButton.setPressed(true);
        else if (event.getAction() == MotionEvent.ACTION_UP) bigButton.setPressed(false);
        return false;
    }


    private static void dismissEditDialog(BannerBottomSheetDialog dialog,
                                          View view) {
        dialog.dismiss();
    }

    /**
     * Rejects the confirm while the field holds no positive integer; that also guarantees max is
     * above zero for the division below.
     */
    private void confirmEdit(AtomicBoolean valid, AtomicInteger value, BannerBottomSheetDialog dialog,
                             View view) {
        if (!valid.get()) {
            ToastHelper.showResId(this, ResStrings.invalidNumber);
            return;
        }
        zikrInfo.max = value.get();
        zikrInfo.total = counter.total;
        // Rounds become total / max and count works out to total mod max; for example total 100
        // with a new max 33 gives 3 rounds and count 100 − 99 = 1.
        zikrInfo.count2 = zikrInfo.total / zikrInfo.max;
        zikrInfo.count = counter.getCount() + (zikrInfo.total - zikrInfo.max * zikrInfo.count2 - counter.getCount());
        zikrInfo.save(this);

        ZikrInfo.saveActive(this, zikrInfo);

        refreshViews();
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Re-renders the total and the max/round labels from the counter; it does not change any
     * values.
     */
    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {

        totalView.setText(numberFormat.format(counter.total));
        refreshCounts();
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    /**
     * The click sound is loaded through the helper on each enabled tap before playing.
     */
    private void playTapSound() {
        if (soundEnabled) {
            ZikrClickHelper.get().load(ResAdUnits.clickSound).play(this);
        }
    }

    /**
     * Shows the first non-empty text in the order transliteration, Arabic, English. Only Arabic
     * gets its own size and font; English uses the transliteration defaults. If all three are
     * empty, the old text stays but its size and font are reset.
     */
    private void showZikr(ZikrInfo info) {

        float textSize;
        Typeface typeface;

        // ---------- DEFAULT: TRANSLITERATION ----------
        textSize = getResources().getDimension(DimenIds.transliterationSize);
        typeface = ResourcesCompat.getFont(this, ResFonts.transliterationFont);

        // ---------- APPLY SELECTION OVERRIDES ----------

        // ---------- TRANSLITERATION ----------
        if (info.transliteration != null && !info.transliteration.isEmpty()) {
            zikrTextView.setText(info.transliteration);
        }
        // ---------- ARABIC ----------
        else if (info.arabic != null && !info.arabic.isEmpty()) {
            textSize = getResources().getDimension(DimenIds.arabicSize);
            typeface = ResourcesCompat.getFont(this, ResFonts.arabicFont);
            zikrTextView.setText(info.arabic);
        }
        // ---------- ENGLISH ----------
        else if (info.english != null && !info.english.isEmpty()) {
            zikrTextView.setText(info.english);
        }

        // ---------- APPLY RESULT ----------
        zikrTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        zikrTextView.setTypeface(typeface);
        // Posted so the scroll to the top runs after the new text has been laid out.
        zikrTextView.post(this::scrollTextToTop);


        // ---------- COUNTERS ----------
        counter.setCount(info.count);
        counter.setCount2(info.count2);
        counter.setMax(info.max);
        counter.setTotal(info.total);

        totalView.setText(numberFormat.format(info.total));
        maxView.setText(numberFormat.format(info.max));
        count2View.setText(numberFormat.format(info.count2));
    }

    private void showResetDialog() {

        BannerBottomSheetDialog dialog = new BannerBottomSheetDialog(this, ResStyles.resetDialogLayout);
        dialog.setCancelable(true);
        dialog.show();


        // Buttons are looked up after show(); a missing button is skipped instead of throwing.
        AppCompatButton resetBtn = dialog.findViewById(ResIds.button_reset_confirm);
        if (resetBtn != null)
            resetBtn.setOnClickListener(view -> confirmReset(dialog, view));


        AppCompatButton cancelBtn = dialog.findViewById(ResIds.button_cancel);
        if (cancelBtn != null)
            cancelBtn.setOnClickListener(view -> dismissResetDialog(dialog, view));


    }

    /**
     * Updates only the max and round labels from the counter; callers set the total view
     * themselves.
     */
    private void refreshCounts() {

        maxView.setText(numberFormat.format(counter.getMax()));
        count2View.setText(numberFormat.format(counter.getCount2()));
    }

    private void showEditDialog() {


        BannerBottomSheetDialog dialog =
                new BannerBottomSheetDialog(this, ResStyles.editDialogLayout);

        dialog.setCancelable(true);
        dialog.show();

        // TextInputLayout = box + hint
        com.google.android.material.textfield.TextInputLayout inputLayout = dialog.findViewById(ResIds.input_layout_count);
        if (inputLayout != null) {
            // Box stroke color
            inputLayout.setBoxStrokeColor(accentColor);

            // Hint color (focused)
            inputLayout.setHintTextColor(ColorStateList.valueOf(accentColor));

        }

        // Atomics act as mutable holders that the text watcher and the OK lambda share; value
        // defaults to 33.
        final AtomicBoolean valid = new AtomicBoolean(false);
        final AtomicInteger value = new AtomicInteger(33);

        com.google.android.material.textfield.TextInputEditText editText =
                dialog.findViewById(ResIds.edit_count);

        if (editText != null) {
            // Tint the field with the accent color
            TextInputHelper.applyAccentColor(editText, accentColor);

            // Preload existing max value
            editText.setText(String.valueOf(zikrInfo.max));
            // With a stored max of zero or less, the field still shows that number but value stays
            // 33, and confirming without editing saves 33.
            if (zikrInfo.max > 0) {
                value.set(zikrInfo.max);
            }
            valid.set(true);

            editText.addTextChangedListener(new android.text.TextWatcher() {

                // Empty, non-numeric or overflowing text throws NumberFormatException and marks
                // the input invalid. Zero or negative input also marks it invalid. The last
                // positive number stays in value, but confirmEdit refuses while valid is false.
                public void afterTextChanged(android.text.Editable s) {
                    try {
                        int parsed = Integer.parseInt(s.toString());
                        if (parsed <= 0) {
                            valid.set(false);
                        } else {
                            value.set(parsed);
                            valid.set(true);
                        }
                    } catch (Exception e) {
                        valid.set(false);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            });
        }


        AppCompatButton cancelBtn = dialog.findViewById(ResIds.button_cancel);
        if (cancelBtn != null)
            cancelBtn.setOnClickListener(view -> dismissEditDialog(dialog, view));

        AppCompatButton okBtn = dialog.findViewById(ResIds.button_ok);
        if (okBtn != null)
            okBtn.setOnClickListener(view -> confirmEdit(valid, value, dialog, view));

    }


    /**
     * Copies zikrInfo into the counter and labels; used after reset, edit and selection changes.
     */
    private void refreshViews() {

        counter.setCount(zikrInfo.count);
        counter.setMax(zikrInfo.max);
        counter.setCount2(zikrInfo.count2);
        counter.setTotal(zikrInfo.total);
        totalView.setText(numberFormat.format(zikrInfo.total));
        refreshCounts();
    }

    /**
     * Does nothing while the debounce is active; otherwise it counts, vibrates per mode, then
     * mirrors the counter into zikrInfo and persists it on every accepted tap.
     */
    private void countTap() {

        if (tapAllowed) {
            playTapSound();
            // Ignore further taps until the delay has passed
            tapAllowed = false;

            int delay = 200;

            // A new Handler bound to the main looper re-enables taps after the delay.
            new Handler().postDelayed(
                    () -> enableTap(),
                    delay
            );


            counter.setCount(counter.getCount() + 1);
            counter.setTotal(counter.getTotal() + 1);

            // Round completed: reset the count and vibrate the pattern
            if (counter.getCount() == counter.getMax()) {
                counter.reset();
                if (vibrateMode != -1) {
                    // The pattern alternates off/on durations in ms: an immediate 100 ms buzz, a
                    // 100 ms pause, another 100 ms buzz, a pause and a 200 ms buzz; -1 means no
                    // repeat.
                    vibrator.vibrate(new long[]{0, 100, 100, 100, 100, 200}, -1);
                }
                // After the counter's reset, count is set to 0 explicitly before the values are
                // copied out.
                counter.setCount(0);
            } else {
                if (vibrateMode == 0) {
                    vibrator.vibrate(60);
                }
            }
            totalView.setText(numberFormat.format(counter.getTotal()));
            // Round count and max are also copied back so the saved entry matches whatever the
            // counter holds.
            zikrInfo.total = counter.getTotal();
            zikrInfo.count = counter.getCount();
            zikrInfo.count2 = counter.getCount2();
            zikrInfo.max = counter.getMax();
            zikrInfo.save(this);
            ZikrInfo.saveActive(this, zikrInfo);
            refreshCounts();
        }
    }

    /**
     * Saves the active entry on every pause so it survives the activity being stopped.
     */
    @Override
    protected void onPause() {
        ZikrInfo.saveActive(this, zikrInfo);
        super.onPause();
    }


}
