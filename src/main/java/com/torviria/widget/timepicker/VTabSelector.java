/*
 * Provides a horizontal strip of three text tabs for a time picker, with the middle one hidden
 * until setMiddleTabVisibility(true) is called. The constructor reads the tab width and text color
 * from styled attributes, builds the tabs and selects tab 0. A click on an enabled tab goes
 * through setSelectorTab and then that tab's own listener. Each selection change and each
 * configuration change calls applyThemeColor, which resets the text colors and lets
 * VThemeIconUtils choose a callback that colors the underlines of all tabs, while the size,
 * height, width and animation setters apply to all three tabs alike.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.Locale;

public class VTabSelector extends LinearLayout {
    private static final int SELECTOR_COUNT = 3;
    private VUnderlineTextView[] tabs = new VUnderlineTextView[SELECTOR_COUNT];
    private int tabItemWidth = LayoutParams.WRAP_CONTENT;
    private int tabHeight = LayoutParams.WRAP_CONTENT;
    private OnClickListener[] tabClickListeners = new OnClickListener[SELECTOR_COUNT];
    private ColorStateList[] tabStateColors = new ColorStateList[SELECTOR_COUNT];
    /**
     * Every entry is set to true in initTabs; the click handler reads it to ignore clicks on
     * disabled tabs.
     */
    private boolean[] tabEnabled = new boolean[SELECTOR_COUNT];
    private ColorStateList textColor;
    private ColorStateList textColorState;
    private int themeColor;
    private int[] stateSet = new int[1];
    /**
     * Starts at -1 so that the first setSelectorTab(0) from the constructor is not skipped by the
     * same-tab check.
     */
    private int currentTab = -1;
    private Context context;
    private float fontSize;
    private boolean selectAnimation;
    private int[] tabHeights = new int[SELECTOR_COUNT];
    /**
     * Default maximum font level passed to each tab's text view; applyFontSizeLimit replaces it
     * with its last argument.
     */
    private int fontSizeLimit = 6;

    public VTabSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        fontSize = TimePickerUtils.getMergedRomVersion(context);
        // Reduces to: animation is on overseas, and otherwise only when the merged ROM version is
        // at least 14.0.
        selectAnimation = VReflectionUtils.isOverSeas()
                || (!VReflectionUtils.isOverSeas() && TimePickerUtils.getMergedRomVersion(context) >= 14.0f);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VTabSelector,
                R.attr.vTabSelectorStyle, R.style.Vigour_VTabSelector);

        // If the attribute is absent, the WRAP_CONTENT default (-2) is cast to int unchanged and
        // used as the layout width.
        tabItemWidth = (int)ta.getDimension(R.styleable.VTabSelector_tabItemWidth, LayoutParams.WRAP_CONTENT);

        textColor = ta.getColorStateList(R.styleable.VTabSelector_tabTextColor);

        ta.recycle();

        // ColorStateList takes the first matching state, so a selected tab gets the first color
        // and any other tab gets the second.
        final int[][] allStateList = new int[][] { new int[] { android.R.attr.state_selected },
                new int[] { -android.R.attr.state_selected }, };
        final int[] allStateDefaultColor = new int[] {
                VResUtils.getColor(this.context, VGlobalThemeUtils.getGlobalIdentifier(this.context,"text_menu_color","color","vivo")),
                VResUtils.getColor(this.context, VGlobalThemeUtils.getGlobalIdentifier(this.context,"vigour_tmbsel_text_color_light","color","vivo")) };
        textColorState = new ColorStateList(allStateList, allStateDefaultColor);

        setBaselineAligned(false);
        initTabs(context);
        setTabItemSelectAni(selectAnimation);
        // With currentTab still -1 this runs the full loop, marking tab 0 selected and applying
        // the theme colors once.
        setSelectorTab(0);
    }

    private void initTabs(Context context) {
        for (int i = 0; i < SELECTOR_COUNT; i++) {
            tabs[i] = new VUnderlineTextView(context);
            applyFontSizeLimit(fontSizeLimit,tabs[i].getTextView());
            tabs[i].setOnClickListener(tabClickListener);
            tabEnabled[i] = true;
            LayoutParams llp = new LayoutParams(tabItemWidth, tabHeight);
            // The locale is read only here, so tabs built under a Chinese locale keep zero side
            // margins even if the locale changes later.
            if(!"zh".equals(Locale.getDefault().getLanguage())) {
                llp.setMarginStart(VPixelUtils.dp2Px(12));
                llp.setMarginEnd(VPixelUtils.dp2Px(12));
            }
            addView(tabs[i], llp);
            tabHeights[i] = tabHeight;
        }
        // Only the first and last tabs show until the caller makes the middle one visible.
        setMiddleTabVisibility(false);
    }

    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < SELECTOR_COUNT; i++) {
                // A click on a disabled tab matches no iteration, so nothing is selected and no
                // listener runs.
                if (!v.equals(tabs[i]) || !tabEnabled[i]) {
                    continue;
                }
                // If the tab is already current, setSelectorTab returns early, but the per-tab
                // listener below still fires.
                setSelectorTab(i);

                if (tabClickListeners[i] != null) {
                    tabClickListeners[i].onClick(v);
                }
                break;
            }
        }
    };

    private void applyThemeColor(Context context) {
        // Reloads textColor from a fixed resource on each call, so after the first selection the
        // tabTextColor read in the constructor is no longer used.
        textColor = context.getResources().getColorStateList(R.color.torviria_timepicker_tabselector_text_color_rom13_5);
        setTabTextColors(
                VGlobalThemeUtils.isApplyGlobalTheme(context)?textColorState:textColor);
        // VThemeIconUtils decides which callback below runs; each one ends by coloring the
        // underline of all three tabs.
        VThemeIconUtils.setSystemColorOS4(context, true, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                int dynamicColor = VThemeIconUtils.getMyDynamicColorByType(VTabSelector.this.context, VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_40);
                setTabUnderlineColor(dynamicColor);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                int dynamicColor = VThemeIconUtils.getMyDynamicColorByType(VTabSelector.this.context, VThemeIconUtils.MY_PRIMARY,VThemeIconUtils.MY_INDEX_80);
                setTabUnderlineColor(dynamicColor);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                int dynamicColor = colors[2];
                setTabUnderlineColor(dynamicColor);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                // -1 means no color here; if both branches leave it at -1, the underline keeps its
                // previous color.
                int dynamicColor = -1;
                if(VRomVersionUtils.isGreaterThanRom14_0(VTabSelector.this.context)){
                    int floatingColor = TimePickerUtils.getArrayValueOrDefault(colors,2);
                    if(floatingColor != -1){
                        dynamicColor = VThemeIconUtils.overlayColorWhite(floatingColor);
                    }
                }else{
                    dynamicColor = TimePickerUtils.getArrayValueOrDefault(colors,1);
                }
                if(dynamicColor != -1) {
                    setTabUnderlineColor(dynamicColor);
                }
            }

            @Override
            public void setSystemColorRom13AndLess(float curSystemVersion) {
                // The global-theme color resource is used when a global theme is applied, and
                // otherwise the theme's main color.
                themeColor = VGlobalThemeUtils.isApplyGlobalTheme(context)?VResUtils.getColor(VTabSelector.this.context, VGlobalThemeUtils.getGlobalIdentifier(VTabSelector.this.context,"title_btn_text_defualt_normal_light","color","vivo")):VThemeIconUtils.getThemeMainColor(context);
                setTabUnderlineColor(themeColor);
                // On version 13 or later, an enabled system color mode overrides the theme color
                // just set, unless the system primary color is -1.
                if (curSystemVersion >= 13) {
                    final boolean enable = VThemeIconUtils.isSystemColorModeEnable();
                    int systemColor = VThemeIconUtils.getSystemPrimaryColor();
                    if (enable && systemColor != -1) {
                        setTabUnderlineColor(systemColor);
                    }
                }
            }

            @Override
            public void setViewDefaultColor() {
                themeColor = VGlobalThemeUtils.isApplyGlobalTheme(context)?VResUtils.getColor(VTabSelector.this.context, VGlobalThemeUtils.getGlobalIdentifier(VTabSelector.this.context,"title_btn_text_defualt_normal_light","color","vivo")):VThemeIconUtils.getThemeMainColor(context);
                setTabUnderlineColor(themeColor);
            }
        });
    }

    private void setTabTextColors(ColorStateList colors) {
        for (int i = 0; i < SELECTOR_COUNT; i++) {
            tabs[i].setTextColor(colors);
        }
    }

    private void setTabUnderlineColor(int color) {
        for (int i = 0; i < SELECTOR_COUNT; i++) {
            tabs[i].setUnderlineColor(color);
        }
    }

    /**
     * get current position
     */
    public int getCurrentTab(){
        return currentTab;
    }

    /**
     * The limit is stored even when textView is null, so it can still be read later; the text view
     * is only resized when both it and the context are non-null.
     */
    public void applyFontSizeLimit(int maxLevel, TextView textView) {
        this.fontSizeLimit = maxLevel;
        if (textView != null && this.context != null) {
            VFontSizeLimitUtils.resetFontsizeIfneeded(this.context, textView, maxLevel);
        }
    }

    /**
     * The index argument is passed through to every tab, not used to pick one tab.
     */
    public void setTabTextSizeAt(int index, float textSize) {
        for (int i = 0; i < SELECTOR_COUNT; i++) {
            tabs[i].setTextSize(index, textSize);
        }
    }

    public void setMiddleTabVisibility(boolean visibility) {
        tabs[1].setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyThemeColor(context);
    }

    /**
     * Selecting the current tab does nothing; an index outside 0..2 deselects every tab and is
     * still stored as currentTab.
     */
    public void setSelectorTab(int tab) {
        if (tab == currentTab) {
            return;
        }

        for (int i = 0; i < SELECTOR_COUNT; i++) {
            if (i == tab) {
                stateSet[0] = android.R.attr.state_selected;
                tabs[i].setSelected(true);
                // Only the selected tab scrolls overflowing text as a marquee; the others have
                // ellipsizing cleared.
                tabs[i].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tabs[i].setUnderlineVisibility(View.VISIBLE);
            } else {
                stateSet[0] = -android.R.attr.state_selected;
                tabs[i].setSelected(false);
                tabs[i].setEllipsize(null);
                tabs[i].setUnderlineVisibility(View.GONE);
            }
        }
        // Theme colors are applied before currentTab is updated, so currentTab still holds the old
        // index while applyThemeColor runs.
        applyThemeColor(context);
        currentTab = tab;
    }

    public void setTabHeight(int height) {
        for (int i = 0; i < SELECTOR_COUNT; i++) {
            // Editing the existing layout params does not trigger a new layout by itself, which is
            // why requestLayout follows.
            tabs[i].getLayoutParams().height = height;
        }
        requestLayout();
    }

    public void setTabItemSelectAni(boolean selectAni) {
        for (int i = 0; i < SELECTOR_COUNT; i++) {
            tabs[i].setAnimationEnabled(selectAni);
        }
    }

    /**
     * Stores the same list for all three tabs; no tab view is recolored here.
     */
    public void setTabStateColorList(final ColorStateList color) {
        tabStateColors[0] = color;
        for (int i = 1; i < SELECTOR_COUNT; i++) {
            tabStateColors[i] = color;
        }
    }

    public void setTabTextSize(float textSize) {
        // Passes 1 as the index argument of setTabTextSizeAt, so every tab gets the same value.
        setTabTextSizeAt(1, textSize);
    }

    public void setTabWidth(int width) {
        for (int i = 0; i < SELECTOR_COUNT; i++) {
            // Overrides the width from the tabItemWidth attribute for all tabs; requestLayout
            // applies the change.
            tabs[i].getLayoutParams().width = width;
        }
        requestLayout();
    }
}
