/*
 * Lets the user pick a zikr from four tabbed fragment lists and set its round size, then returns
 * it to the caller. The screen is coloured with the caller's accent, and the pager opens on the
 * tab matching the active entry's type. showSelectionDialog merges the item's stored variant
 * choice and max, offers radio rows for each non-empty text variant and a count field. On confirm
 * it saves the item and finishes with it as a "zikrInfo" extra under RESULT_OK, which
 * ZikrActivity.handleSelectionResult reads.
 */
package com.garvavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.timerlib.BannerAdLifecycleObserver;
import com.garvavan.model.ZikrInfo;

import app.core.BaseActivity;
import app.core.BannerBottomSheetDialog;
import app.core.ColorUtils;
import app.core.ToastHelper;
import databinding.ActivityZikrSelectionBinding;
import res.ResColors;
import res.ResDrawables;
import res.ResIds;
import res.ResStrings;
import res.ResStyles;
import util.TextInputHelper;

import app.garvavan.ui.CustomZikrFragment;
import app.garvavan.ui.DailyZikrFragment;
import app.garvavan.ui.NamesZikrFragment;
import app.garvavan.ui.RabbanaZikrFragment;

public class ZikrSelectionActivity extends BaseActivity {

    /**
     * The four tab fragments are created once with the activity; the adapter hands back these same
     * instances, and onBackPressed queries the custom one directly.
     */
    private final DailyZikrFragment dailyFragment = new DailyZikrFragment();

    private final NamesZikrFragment namesFragment = new NamesZikrFragment();
    private final CustomZikrFragment customFragment = new CustomZikrFragment();
    private final RabbanaZikrFragment rabbanaFragment = new RabbanaZikrFragment();

    /**
     * The incoming accent; currentPage follows the selected tab through the page listener.
     */
    public int accentColor;
    public int currentPage;

    /**
     * While the custom tab is in its selection mode, back leaves that mode instead of closing the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (customFragment.isSelectionMode()) {
            customFragment.resetSelectionUi();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate View Binding
        ActivityZikrSelectionBinding binding = ActivityZikrSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // ---------------- Accent color ----------------
        accentColor = ContextCompat.getColor(this, ResColors.accent);
        Intent intent = getIntent();
        if (intent != null) {
            // An absent extra keeps the theme accent, because it is passed as the default.
            accentColor = intent.getIntExtra("accentColor", accentColor);
        }

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // ---------------- System bars ----------------
        int statusBarColor = ColorUtils.darken(accentColor, 0.05f);
        getWindow().setNavigationBarColor(accentColor);
        getWindow().setStatusBarColor(statusBarColor);

        if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
        BannerAdLifecycleObserver.attach(this, binding.adContainer, false, accentColor);

        ZikrPagerAdapter pagerAdapter =
                new ZikrPagerAdapter(getSupportFragmentManager());

        binding.viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(ResIds.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(accentColor);
        tabLayout.setupWithViewPager(binding.viewPager);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        // A limit of 4 covers all three other pages, so all four fragments stay attached while the
        // user swipes.
        binding.viewPager.setOffscreenPageLimit(4);
        ZikrInfo info = ZikrInfo.getActive(this);

        // Opens on the tab whose index equals the active entry's type.
        binding.viewPager.setCurrentItem(info.type);

        binding.buttonBack.setOnClickListener(v -> onBackClick(v));

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Maps positions 0 to 3 to the daily, names, rabbana and custom fragments; any other position
     * falls back to the daily fragment.
     */
    public class ZikrPagerAdapter extends FragmentPagerAdapter {
        public ZikrPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return dailyFragment;
            }

            if (position == 1) {
                return namesFragment;
            }
            if (position == 2) {
                return rabbanaFragment;
            }
            if (position == 3) {
                return customFragment;
            }

            return dailyFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem, with the daily title as the
            // fallback.
            if (position == 0) {
                return getString(ResStrings.tabDaily);
            }
            if (position == 1) {
                return getString(ResStrings.tabNames);
            }
            if (position == 2) {
                return getString(ResStrings.tabRabbana);
            }
            if (position == 3) {
                return getString(ResStrings.tabCustom);
            }
            return getString(ResStrings.tabDaily);
        }
    }


    /**
     * Opens the bottom-sheet dialog for one tapped item, with a radio row for each non-empty text
     * variant and a field for its round size.
     */
    public void showSelectionDialog(ZikrInfo info) {
        // Fetch existing selection state from the stored item
        ZikrInfo saved = info.get(this);
        info.selectionIndex = saved.selectionIndex;
        info.max = saved.max;

        // Setup Dialog
        BannerBottomSheetDialog dialog = new BannerBottomSheetDialog(this, ResStyles.selectionDialogLayout, false);
        dialog.setCancelable(true);
        dialog.show();

        // Radio buttons: 1 -> Arabic, 2 -> English, 3 -> Transliteration
        androidx.appcompat.widget.AppCompatImageView radioTransliteration = dialog.findViewById(ResIds.radio_transliteration);
        androidx.appcompat.widget.AppCompatImageView radioArabic = dialog.findViewById(ResIds.radio_arabic);
        androidx.appcompat.widget.AppCompatImageView radioEnglish = dialog.findViewById(ResIds.radio_english);

        // Click Actions
        android.view.View.OnClickListener arabicClick = v -> selectArabic(info, radioArabic, radioEnglish, radioTransliteration, v);
        android.view.View.OnClickListener englishClick = v -> selectEnglish(info, radioEnglish, radioArabic, radioTransliteration, v);
        android.view.View.OnClickListener transliterationClick = v -> selectTransliteration(info, radioTransliteration, radioArabic, radioEnglish, v);

        // radioArabic starts highlighted. The performClick below then moves the highlight and sets
        // selectionIndex to the stored value.
        if (radioArabic != null) {
            radioArabic.setImageResource(ResDrawables.radioOn);
            radioArabic.setOnClickListener(arabicClick);
        }
        if (radioEnglish != null) radioEnglish.setOnClickListener(englishClick);
        if (radioTransliteration != null) radioTransliteration.setOnClickListener(transliterationClick);

        // Apply Saved Selection State (UI LOGIC) - Restore Highlights
        int idx = info.selectionIndex;

        if (idx == 0) {
            if (radioArabic != null) radioArabic.performClick();
        } else if (idx == 1) {
            if (radioEnglish != null) radioEnglish.performClick();
        } else if (idx == 2) {
            if (radioTransliteration != null) radioTransliteration.performClick();
        }

        android.view.View rowArabic = dialog.findViewById(ResIds.row_arabic);
        if (rowArabic != null) {
            rowArabic.setOnClickListener(arabicClick);
            // Rows whose text is null or empty are hidden, so only variants the item has can be
            // tapped.
            if (info.arabic == null || info.arabic.isEmpty()) {
                rowArabic.setVisibility(android.view.View.GONE);
            }
        }

        android.view.View rowTransliteration = dialog.findViewById(ResIds.row_transliteration);
        if (rowTransliteration != null) {
            rowTransliteration.setOnClickListener(transliterationClick); // Transliteration is Option 3
            if (info.transliteration == null || info.transliteration.isEmpty()) {
                rowTransliteration.setVisibility(android.view.View.GONE);
            }
        }

        android.view.View rowEnglish = dialog.findViewById(ResIds.row_english);
        if (rowEnglish != null) {
            rowEnglish.setOnClickListener(englishClick); // English is Option 2
            if (info.english == null || info.english.isEmpty()) {
                rowEnglish.setVisibility(android.view.View.GONE);
            }
        }

        // Bind Texts
        TextView tvAr = dialog.findViewById(ResIds.text_arabic);
        if (tvAr != null) tvAr.setText(info.arabic);

        TextView tvTr = dialog.findViewById(ResIds.text_transliteration);
        if (tvTr != null) tvTr.setText(info.transliteration);

        TextView tvEng = dialog.findViewById(ResIds.text_english);
        if (tvEng != null) tvEng.setText(info.english);

        // Setup Count Edit Logic
        com.google.android.material.textfield.TextInputLayout inputLayout = dialog.findViewById(ResIds.input_layout_count);
        if (inputLayout != null) {
            inputLayout.setBoxStrokeColor(accentColor);
            inputLayout.setHintTextColor(android.content.res.ColorStateList.valueOf(accentColor));
        }

        // Atomics are mutable holders shared by the text watcher and the OK lambda.
        final java.util.concurrent.atomic.AtomicBoolean valid = new java.util.concurrent.atomic.AtomicBoolean(false);
        final java.util.concurrent.atomic.AtomicInteger countVal = new java.util.concurrent.atomic.AtomicInteger(33);

        com.google.android.material.textfield.TextInputEditText editText = dialog.findViewById(ResIds.edit_count);

        if (editText != null) {
            TextInputHelper.applyAccentColor(editText, accentColor);

            // Load Saved Max
            if (info.max <= 0) info.max = 33;
            countVal.set(info.max);
            editText.setText(String.valueOf(info.max));
            valid.set(true);

            editText.addTextChangedListener(new android.text.TextWatcher() {
                // Non-numeric, empty or overflowing text throws and marks the input invalid, as
                // does any value of zero or less. countVal keeps the last positive number, but
                // confirm is refused while the input is invalid.
                public void afterTextChanged(android.text.Editable s) {
                    try {
                        int val = Integer.parseInt(s.toString());
                        if (val <= 0) {
                            valid.set(false);
                        } else {
                            countVal.set(val);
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

        // Buttons
        androidx.appcompat.widget.AppCompatButton btnNo = dialog.findViewById(ResIds.button_cancel);
        if (btnNo != null) btnNo.setOnClickListener(v -> dismissDialog(dialog, v));

        androidx.appcompat.widget.AppCompatButton btnOk = dialog.findViewById(ResIds.button_ok);
        if (btnOk != null) btnOk.setOnClickListener(v -> confirmEdit(valid, info, countVal, dialog, v));

    }

    /**
     * Applies the new max, saves the item, then returns it under "zikrInfo" with the chosen
     * selectionIndex for ZikrActivity to trim and display.
     */
    private void confirmEdit(java.util.concurrent.atomic.AtomicBoolean valid, ZikrInfo info, java.util.concurrent.atomic.AtomicInteger value, BannerBottomSheetDialog dialog, View view) {
        if (!valid.get()) {
            ToastHelper.showResId(this, ResStrings.invalidNumber);
            return;
        }
        info.max = value.get();
        info.save(this);
        // Return result
        Intent intent = new Intent();
        intent.putExtra("zikrInfo", info);
        // The result is set before finish() so it is delivered to the launching activity's
        // launcher.
        setResult(RESULT_OK, intent);
        finish();
        dialog.dismiss();
    }

    private static void dismissDialog(BannerBottomSheetDialog d, View v) {
        d.dismiss();
    }

    /**
     * Each select method records the variant index (0 Arabic, 1 English, 2 transliteration),
     * lights its own radio and clears the other two, skipping any icon missing from the layout.
     */
    private static void selectTransliteration(ZikrInfo info, androidx.appcompat.widget.AppCompatImageView radioTransliteration, androidx.appcompat.widget.AppCompatImageView radioArabic, androidx.appcompat.widget.AppCompatImageView radioEnglish, View v) {
        info.selectionIndex = 2;
        if (radioTransliteration != null) radioTransliteration.setImageResource(ResDrawables.radioOn);
        if (radioArabic != null) radioArabic.setImageResource(ResDrawables.radioOff);
        if (radioEnglish != null) radioEnglish.setImageResource(ResDrawables.radioOff);
    }

    private static void selectEnglish(ZikrInfo info, androidx.appcompat.widget.AppCompatImageView radioEnglish, androidx.appcompat.widget.AppCompatImageView radioArabic, androidx.appcompat.widget.AppCompatImageView radioTransliteration, View v) {
        info.selectionIndex = 1;
        if (radioEnglish != null) radioEnglish.setImageResource(ResDrawables.radioOn);
        if (radioArabic != null) radioArabic.setImageResource(ResDrawables.radioOff);
        if (radioTransliteration != null) radioTransliteration.setImageResource(ResDrawables.radioOff);
    }

    private static void selectArabic(ZikrInfo info, androidx.appcompat.widget.AppCompatImageView radioArabic, androidx.appcompat.widget.AppCompatImageView radioEnglish, androidx.appcompat.widget.AppCompatImageView radioTransliteration, View v) {
        info.selectionIndex = 0;
        if (radioArabic != null) radioArabic.setImageResource(ResDrawables.radioOn);
        if (radioEnglish != null) radioEnglish.setImageResource(ResDrawables.radioOff);
        if (radioTransliteration != null) radioTransliteration.setImageResource(ResDrawables.radioOff);
    }
}
