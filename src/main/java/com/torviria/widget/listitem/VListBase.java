/*
 * Provides the shared base for list-row view groups that show a title, subtitle, summary, icon and
 * badge, a trailing arrow, switch or custom view, a bottom divider and a background with
 * selectable rounded corners. Many public and protected methods first call isSupportedEnvironment
 * and, when it returns false, forward to compatDelegate instead of using their own state. The
 * four-argument constructor reads dimensions, then sets margins, the divider paint and card bleed,
 * and then calls the subclass's initViews, so subclasses create child views that this class keeps
 * in protected fields. Width helpers, measureChildView and layoutDivider serve the subclass's
 * measure and layout passes, and onDraw paints the divider rectangle that layoutDivider computes.
 * Colors are reapplied by refreshTextColors on night-mode changes and by updateDynamicColors when
 * system colors are followed.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vclickdrawable.VClickDrawable;
import com.torviria.widget.vclickdrawable.VClickDrawableConstants;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Subclasses must implement initViews, ensureSummaryView and updateTitleLayout, plus the abstract
 * ViewGroup onLayout, which this class does not override; onMeasure also stays with the subclass.
 */
public abstract class VListBase extends ViewGroup implements ListItemWidget, gridrule.IGridRuleProvider {
    /**
     * Static, so every instance shares these margins; the constructor overwrites the default and
     * pad values each time an instance is built in a supported environment.
     */
    public static int defaultMarginStart;
    public static int defaultMarginEnd;
    public static int marginStartEndDefault;
    public static int marginStartEndPad;
    /**
     * Captured once when the class loads, so later changes to the log flag do not reach this
     * field.
     */
    protected static final boolean debugEnabled = VLogUtils.sIsDebugOn;
    /**
     * Reflective handle cached across all instances and resolved lazily on the first
     * measureTextWidth call that uses it.
     */
    private static Method measureTextUseFLayoutMethod = null;

    /**
     * Looked up only on API 33, where measureTextWidth checks it before resolving the measuring
     * method.
     */
    private static Method isSolvedMeasureTextMethod = null;

    /**
     * Static and written by each constructor, so the most recently built instance decides it for
     * all rows.
     */
    protected static boolean useFLayoutMeasure = false;

    /**
     * Static device flag set in the constructor; it chooses pad margins, pad divider height and
     * pad middle margin.
     */
    protected static boolean isPad = false;
    /**
     * Divider rectangle bounds in pixels, computed by layoutDivider and drawn by onDraw.
     */
    protected float right, top, bottom, left;
    protected float dividerHeight;
    /**
     * Corners to round on a VClickDrawable background, set by setFilletParams or setCardStyle and
     * applied in applyBackgroundFillet.
     */
    private boolean filletTopLeft, filletTopRight, filletBottomLeft, filletBottomRight;
    protected boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    protected boolean followSystemFillet = VThemeIconUtils.getFollowSystemFillet();
    protected float filletRadius;
    /**
     * Current trailing widget type: 2 shows the arrow, 3 the switch and 4 the custom view; the
     * starting value 1 shows none of them.
     */
    protected int widgetType = 1;
    /**
     * Set once in the constructor; when true, arrow tinting is skipped and onDraw leaves the
     * divider to dividerView.
     */
    protected boolean globalThemeApplied = false;
    protected Context context;
    /**
     * When true, disabled custom widgets and their children also get reduced alpha, not just the
     * disabled state.
     */
    private boolean dimDisabledViews = true;
    protected int arrowIconRes;
    protected boolean cardEnabled = false;
    private boolean alignWithTitle = true;
    protected Paint dividerPaint;
    protected View dividerView;
    protected Drawable dividerDrawable;
    protected float initialFilletRadius = filletRadius;
    protected int dividerColorRes = R.color.torviria_vlistitem_divider_color;
    protected int switchWidgetMargin;
    /**
     * Raised whenever onConfigurationChanged sees a different night-mode value.
     */
    protected boolean uiModeChanged = true;
    /**
     * When true, onConfigurationChanged still records the new night mode but does not call
     * refreshTextColors.
     */
    protected boolean colorRefreshSuspended = false;
    /**
     * Night-mode bits of uiMode last seen, seeded in the constructor so the first real change can
     * be detected.
     */
    protected int nightModeFlags = 0;
    /**
     * -1 means not computed; setViewAlpha fills it once from the title's text color and reuses it
     * afterwards.
     */
    private int cachedColorGray = -1;
    private final int arrowUpRes = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    private final int arrowDownRes = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    private final int arrowRightBlueRes = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
    protected int cardStartPadding, cardEndPadding;
    protected int cardStyle = 0;
    /**
     * Pixel width used as start and end padding for card styles 1 to 3; stays 0 in an unsupported
     * environment.
     */
    private int cardBleedWidth = 0;
    protected int defaultMarginStartEnd = 0, marginStart, marginEnd;
    protected int titleBadgeMargin = 0;
    protected int badgeSize = 0;
    /**
     * Reused map of fill-color overrides passed to VSvgColorUtils; each user clears it first, so
     * it holds one entry at a time.
     */
    private HashMap<String, Integer> colorOverrideMap = new HashMap<>();
    protected boolean legacyFlag = false;
    private boolean isVos6OrAbove = false;
    /**
     * Ensures setCardStyle applies its start and end margins only once, even if the style is set
     * again later.
     */
    private boolean marginsInitialized;
    /**
     * Receives the forwarded calls whenever isSupportedEnvironment returns false.
     */
    protected ListItemDefaults compatDelegate;
    protected AlarmDbHelper colorHelper;
    protected ColorStateUtils cardHelper;
    protected View customWidgetView;
    protected View switchView;
    protected ImageView arrowView;
    protected int arrowColorRes;
    protected int iconTitleMargin, titleColorResId, subtitleColorResId, summaryColorResId;
    protected int middleMargin, summaryMarginEnd;
    /**
     * Subtracted from the end margin to give switchWidgetMargin, so the switch sits closer to the
     * edge than other widgets.
     */
    private int switchAdjust;
    protected ProgressBar progressBar;
    protected TextView titleView, subtitleView, summaryView;
    protected ImageView iconView;
    protected ImageView badgeView;
    /**
     * Cached metadata flag; once it becomes true, readNativeIdFlag no longer reads the package
     * manager.
     */
    private boolean nativeIdEnabled;

    public VListBase(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Reapplies resource colors after a night-mode change, touching only views that are currently
     * VISIBLE, because resource lookups give different colors per mode.
     */
    private void refreshTextColors() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.refreshTextColors();
            return;
        }
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.setTextColor(VResUtils.getColor(context, titleColorResId));
        }
        if (subtitleView != null && subtitleView.getVisibility() == View.VISIBLE) {
            subtitleView.setTextColor(VResUtils.getColor(context, subtitleColorResId));
        }
        if (summaryView != null && summaryView.getVisibility() == View.VISIBLE) {
            summaryView.setTextColor(VResUtils.getColor(context, summaryColorResId));
        }
        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
            Drawable drawable = VResUtils.getDrawable(context, arrowIconRes);
            // Without a global theme the arrow is tinted here (except in style 16) and passed as
            // the default drawable to IconTintManager; with a global theme the untinted resource
            // drawable is used as is.
            if (!globalThemeApplied) {
                if (!VRomVersionUtils.isDomesticStyle16(context)) {
                    drawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(context, arrowColorRes)), PorterDuff.Mode.SRC_IN);
                }
                symbol.IconTintManager.getInstance().applySymbol(arrowView, new symbol.IconTintManager.VSymbolBuilder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setTintEnabled(true).setFollowNightMode(true).setDefaultDrawable(drawable));
            } else {
                arrowView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Returns true only when the background is a VClickDrawable and got its corners set; the
     * radius is cut to int, so 12.7 becomes 12.
     */
    private boolean applyBackgroundFillet(Drawable drawable) {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.applyBackgroundFillet(drawable);
        }
        if (drawable instanceof VClickDrawable) {
            ((VClickDrawable) drawable).setRoundCorners((int) filletRadius, filletTopLeft, filletTopRight, filletBottomRight, filletBottomLeft);
            return true;
        }
        return false;
    }


    /**
     * Attaches customWidgetView under the given id; does nothing when no custom view has been set.
     */
    private void addCustomWidgetView(int id) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.addCustomWidgetView(id);
            return;
        }
        if (customWidgetView == null) {
            return;
        }
        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere, so it is detached first.
        if (customWidgetView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customWidgetView.getParent()).removeView(customWidgetView);
        }
        customWidgetView.setId(id);
        // Keeps the view's own layout params when it has them, otherwise falls back to this
        // group's defaults.
        ViewGroup.LayoutParams layoutParams = customWidgetView.getLayoutParams() != null ? customWidgetView.getLayoutParams() : generateDefaultLayoutParams();
        addView(customWidgetView, layoutParams);
    }

    @Override
    public View getSwitchView() {
        return switchView;
    }

    /**
     * Creates the switch lazily and only once; later calls with an existing switch do nothing, and
     * visibility is left to setWidgetView.
     */
    private void addSwitchView() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.addSwitchView();
            return;
        }
        if (switchView == null) {
            switchView = SwitchViewFactory.createSwitchView(context);
            // A switch created while the row is disabled starts disabled too, matching what
            // setEnabled would have done.
            if (!isEnabled()) {
                switchView.setEnabled(false);
            }
            SwitchViewFactory.setFollowSystemColor(switchView, followSystemColor);
            switchView.setId(R.id.switch_btn);
            // Starts hidden; setWidgetView makes it VISIBLE right after this call for type 3.
            switchView.setVisibility(GONE);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(switchView, layoutParams);
        }
    }

    public static boolean isRom15Style(Context context) {
        return VRomVersionUtils.isDomesticStyle15(context);
    }

    /**
     * Skipped in an unsupported environment, so cardBleedWidth stays 0 there.
     */
    private void initCardBleed() {
        if (!isSupportedEnvironment(context)) {
            return;
        }
        cardBleedWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    /**
     * Prepares the divider: decides whether card mode is on, picks the line height and sets up the
     * paint, plus an inflated divider view under a global theme.
     */
    private void initDivider() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.initDivider();
            return;
        }
        // Card mode, which enables divider drawing, is on for merged ROM version 15 or above, or
        // above VOS 6.0.
        cardEnabled = VRomVersionUtils.getMergedRomVersion(context) >= 15.0F || VRomVersionUtils.isGreaterThanVos6_0(context);
        dividerHeight = isPad ? context.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0) : context.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (globalThemeApplied) {
            int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_linear_view_divider_light", "drawable", "vivo");
            // A zero identifier means the theme provides no such drawable, so no divider view is
            // inflated and the paint alone draws the line.
            if (globalIdentifier != 0) {
                dividerView = LayoutInflater.from(context).inflate(R.layout.torviria_card_theme_divider_rom15_0, null);
                addView(dividerView);
                // If loading the themed drawable throws, the error is logged and the divider view
                // stays attached without that background.
                try {
                    dividerDrawable = VResUtils.getDrawable(getContext(), globalIdentifier);
                    if (dividerDrawable != null) {
                        dividerView.findViewById(R.id.card_divider).setBackground(dividerDrawable);
                    }
                } catch (Exception e) {
                    VLogUtils.e("vlistitem_6.0.1.3", "GlobalTheme getDrawable error:", e);
                }
            }
        }
        dividerPaint.setColor(VResUtils.getColor(context, dividerColorRes));
        // The stroke width equals the line height, though with FILL style drawRect uses the
        // rectangle bounds that layoutDivider sets.
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        // This later call overrides ANTI_ALIAS_FLAG from the constructor, so the divider is drawn
        // without anti-aliasing.
        dividerPaint.setAntiAlias(false);
    }

    /**
     * Depends on the constructor having read marginStartEndDefault, marginStartEndPad and
     * switchAdjust first.
     */
    private void initMargins() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.initMargins();
            return;
        }
        if (isPad) {
            marginStart = marginStartEndPad;
            marginEnd = marginStartEndPad;
            // Example: a 24 px margin with a 4 px adjustment gives a 20 px switch margin.
            switchWidgetMargin = marginStart - switchAdjust;
        } else {
            marginStart = marginStartEndDefault;
            marginEnd = marginStartEndDefault;
            switchWidgetMargin = marginStart - switchAdjust;
        }
        // Remembered so setCardStyle can restore this margin on builds without the style-15 look.
        defaultMarginStartEnd = marginStart;
    }

    // Overseas builds before VOS 6.0 are handled by the compat delegate
    public boolean isSupportedEnvironment(Context context) {
        // Evaluated on every call with no caching; the constructor passes its raw argument, other
        // callers pass the field.
        return !VReflectionUtils.isOverSeas() || VRomVersionUtils.isGreaterThanVos6_0(context);
    }

    /**
     * Reads a boolean from the app's manifest metadata; a false or missing value is looked up
     * again on each call, while true is returned from the cache.
     */
    protected boolean readNativeIdFlag(Context context) {
        boolean enabled = nativeIdEnabled;
        if (enabled) {
            return enabled;
        }
        try {
            BaseBundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                Object value = bundle.get("torviria.listitem.nativeId");
                if (value != null) {
                    String text = value.toString();
                    if (!TextUtils.isEmpty(text)) {
                        // Boolean.parseBoolean yields true only for "true" in any letter case; any
                        // other text stores false.
                        nativeIdEnabled = Boolean.parseBoolean(text);
                        VLogUtils.i("getIsNativeID mIsNativeID : " + nativeIdEnabled);
                        return nativeIdEnabled;
                    }
                }
            }
        } catch (Exception e) {
            // Failures such as a missing package are logged in debug builds only, and the cached
            // value is returned.
            if (VLogUtils.sIsDebugOn) VLogUtils.e("vlistitem_6.0.1.3", "getIsNativeID error = ", e);
        }
        return nativeIdEnabled;
    }

    public boolean isRom16Style(Context context) {
        return VRomVersionUtils.isDomesticStyle16(context);
    }

    /**
     * Caps the width at maxWidth with AT_MOST while leaving the height UNSPECIFIED, so long text
     * wraps and grows taller rather than being cut.
     */
    protected void measureTextView(TextView textView, int maxWidth) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.measureTextView(textView, maxWidth);
            return;
        }
        textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Returns the single-line text width plus the left and right compound drawables, each with the
     * drawable padding added.
     */
    protected float measureTextWidth(TextView textView) {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.measureTextWidth(textView);
        }
        float measureText;
        Paint paint = textView.getPaint();
        String charSequence = textView.getText().toString();
        if (useFLayoutMeasure) {
            // Prefer the hidden Paint#measureTextUseFLayout, falling back to Paint#measureText
            try {
                // On API 33 the measuring method is resolved only when the TextView reports
                // support; if it never was resolved, invoke throws and the catch falls back to
                // Paint.measureText.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    if (isSolvedMeasureTextMethod == null) {
                        isSolvedMeasureTextMethod = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        isSolvedMeasureTextMethod.setAccessible(true);
                    }
                    if ((boolean) isSolvedMeasureTextMethod.invoke(textView)) {
                        if (measureTextUseFLayoutMethod == null) {
                            measureTextUseFLayoutMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                            measureTextUseFLayoutMethod.setAccessible(true);
                        }
                    }
                } else {
                    if (measureTextUseFLayoutMethod == null) {
                        measureTextUseFLayoutMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        measureTextUseFLayoutMethod.setAccessible(true);
                    }
                }
                // The reflective result is boxed, so it is turned back into a float through its
                // string form.
                measureText = Float.parseFloat(measureTextUseFLayoutMethod.invoke(paint, charSequence).toString());
            } catch (Exception e) {
                // Any reflection failure, including a missing method, gives the plain Paint width
                // instead.
                measureText = paint.measureText(charSequence);
                if (debugEnabled) {
                    VLogUtils.e("VListBase", "measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            measureText = paint.measureText(charSequence);
        }
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        int compoundDrawablePadding = textView.getCompoundDrawablePadding();
        // Index 0 is the left drawable and index 2 the right one. Example: a text width of 100, a
        // 24 px left icon and 8 px padding give 132; adding a 16 px right icon gives 156.
        Drawable drawable0 = compoundDrawables[0];
        if (drawable0 != null) {
            measureText = measureText + drawable0.getIntrinsicWidth() + compoundDrawablePadding;
        }
        Drawable drawable2 = compoundDrawables[2];
        return drawable2 != null ? measureText + drawable2.getIntrinsicWidth() + compoundDrawablePadding : measureText;
    }

    /**
     * Changes alpha before the enabled state; null views are ignored in the supported path.
     */
    protected void setViewEnabledAlpha(View view, boolean enabled) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setViewEnabledAlpha(view, enabled);
            return;
        }
        if (view != null) {
            setViewAlpha(view, enabled);
            view.setEnabled(enabled);
        }
    }

    /**
     * Disabled alpha depends on theme: under a global theme 0.45 for a gray value above
     * GRAY_THRESHOLD, otherwise 0.4; in night mode 0.4; in day mode 0.3. Enabled views always get
     * 1.
     */
    protected void setViewAlpha(View view, boolean enabled) {
        if (view == null) {
            VLogUtils.d("vlistitem_6.0.1.3", "view is null");
            return;
        }
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setViewAlpha(view, enabled);
            return;
        }
        if (globalThemeApplied) {
            // Computed once from the title's current text color, so titleView must exist under a
            // global theme, and later title color changes are not picked up.
            if (cachedColorGray == -1) {
                cachedColorGray = (int) VColorUtils.getColorGray(titleView.getCurrentTextColor());
            }
            if (cachedColorGray > VClickDrawableConstants.GRAY_THRESHOLD) {
                view.setAlpha(enabled ? 1f : 0.45f);
            } else {
                view.setAlpha(enabled ? 1f : 0.4f);
            }
            return;
        }
        if (VThemeIconUtils.isNightMode(context)) {
            view.setAlpha(enabled ? 1f : 0.4f);
        } else {
            view.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    /**
     * Looks up the grid rule kept for this view by GridRuleManager.
     */
    @Override
    public gridrule.GridRule getGridRule() {
        return gridmanager.GridRuleManager.getInstance().getGridRule(getView());
    }

    /**
     * Hands the XML attributes to GridRuleManager for this view; the constructor calls it last.
     */
    public void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        gridmanager.GridRuleManager.getInstance().applyAttributes(getView(), attrs, defStyleAttr, defStyleRes);
    }

    protected void updateDynamicColors() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.updateDynamicColors();
        }
        // Only overseas builds register the callback; VThemeIconUtils then calls one of the three
        // methods according to the system color state and followSystemColor.
        if (VReflectionUtils.isOverSeas()) {
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    // Day palette: neutral tone 10 for the title and 70 for subtitle, summary and
                    // arrow.
                    if (titleView != null) {
                        titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                    }
                    if (subtitleView != null) {
                        subtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    }
                    if (summaryView != null) {
                        summaryView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    }
                    if (arrowView != null && !globalThemeApplied) {
                        int myDynamicColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
                        Drawable drawable = VResUtils.getDrawable(context, arrowIconRes);
                        // The resource arrow is recolored through the override map, then wrapped
                        // by IconTintManager, and the wrapper is recolored with the same dynamic
                        // color.
                        if (colorOverrideMap != null) {
                            colorOverrideMap.clear();
                            colorOverrideMap.put("ARROW_RIGHT_NORMAL", myDynamicColor);
                        }
                        Drawable vectorDrawableAfterFillColor = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorOverrideMap);
                        drawable = (Drawable) symbol.IconTintManager.getInstance().createDrawable(context, new symbol.IconTintManager.VSymbolBuilder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setTintEnabled(true).setFollowNightMode(true).setDefaultDrawable(vectorDrawableAfterFillColor));
                        symbol.IconTintManager.getInstance().setDrawableColor(drawable, 0, myDynamicColor);
                        arrowView.setImageDrawable(drawable);
                    }
                    if (dividerPaint != null) {
                        // Alpha 38 of 255 gives the day divider about 15 percent opacity.
                        dividerPaint.setColor(VResUtils.setAlphaComponent(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10), 38));
                    }
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    // Night palette: neutral tone 90 for the title and 50 for subtitle, summary
                    // and arrow.
                    if (titleView != null) {
                        titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                    }
                    if (subtitleView != null) {
                        subtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                    }
                    if (summaryView != null) {
                        summaryView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                    }
                    if (arrowView != null && !globalThemeApplied) {
                        int myDynamicColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
                        Drawable drawable = VResUtils.getDrawable(context, arrowIconRes);
                        if (colorOverrideMap != null) {
                            colorOverrideMap.clear();
                            colorOverrideMap.put("ARROW_RIGHT_NORMAL", myDynamicColor);
                        }
                        Drawable vectorDrawableAfterFillColor = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorOverrideMap);
                        drawable = (Drawable) symbol.IconTintManager.getInstance().createDrawable(context, new symbol.IconTintManager.VSymbolBuilder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setTintEnabled(true).setFollowNightMode(true).setDefaultDrawable(vectorDrawableAfterFillColor));
                        symbol.IconTintManager.getInstance().setDrawableColor(drawable, 0, myDynamicColor);
                        arrowView.setImageDrawable(vectorDrawableAfterFillColor);
                    }
                    if (dividerPaint != null) {
                        // Alpha 51 of 255 gives the night divider about 20 percent opacity.
                        dividerPaint.setColor(VResUtils.setAlphaComponent(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 51));
                    }
                }

                @Override
                public void setViewDefaultColor() {
                    try {
                        if (titleView != null && titleColorResId != -1) {
                            titleView.setTextColor(context.getResources().getColor(titleColorResId));
                        }
                        if (subtitleView != null && subtitleColorResId != -1) {
                            subtitleView.setTextColor(context.getResources().getColor(subtitleColorResId));
                        }
                        if (summaryView != null && summaryColorResId != 0) {
                            summaryView.setTextColor(context.getResources().getColor(summaryColorResId));
                        }
                        if (arrowView != null && arrowView.getVisibility() == View.VISIBLE) {
                            Drawable drawable = VResUtils.getDrawable(context, arrowIconRes);
                            boolean accessibilityEnabled = accessibility.VAccessibilityManager.getInstance().isAccessibilityEnabled(context);
                            // The accessibility arrow color is used only above VOS 6.0 with
                            // accessibility on; otherwise the regular arrow color is used.
                            arrowColorRes = (isVos6OrAbove && accessibilityEnabled) ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0 : R.color.torviria_vlistitem_arrow_color_rom13_0;
                            // Three arrow paths: accessibility recolors the wrapper as well, VOS
                            // 6.0 and above recolors only the vector fill, and older systems tint
                            // with SRC_IN.
                            if (!globalThemeApplied) {
                                if (isVos6OrAbove && accessibilityEnabled) {
                                    if (colorOverrideMap != null) {
                                        colorOverrideMap.clear();
                                        colorOverrideMap.put("ARROW_RIGHT_NORMAL", context.getResources().getColor(arrowColorRes));
                                    }
                                    Drawable vectorDrawableAfterFillColor = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorOverrideMap);
                                    drawable = (Drawable) symbol.IconTintManager.getInstance().createDrawable(context, new symbol.IconTintManager.VSymbolBuilder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setTintEnabled(true).setFollowNightMode(true).setDefaultDrawable(vectorDrawableAfterFillColor));
                                    symbol.IconTintManager.getInstance().setDrawableColor(drawable, 0, context.getResources().getColor(R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0));
                                    arrowView.setImageDrawable(drawable);
                                } else if (isVos6OrAbove) {
                                    if (colorOverrideMap != null) {
                                        colorOverrideMap.clear();
                                        colorOverrideMap.put("ARROW_RIGHT_NORMAL", context.getResources().getColor(arrowColorRes));
                                    }
                                    Drawable vectorDrawableAfterFillColor = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorOverrideMap);
                                    drawable = (Drawable) symbol.IconTintManager.getInstance().createDrawable(context, new symbol.IconTintManager.VSymbolBuilder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setTintEnabled(true).setFollowNightMode(true).setDefaultDrawable(vectorDrawableAfterFillColor));
                                    arrowView.setImageDrawable(drawable);
                                } else {
                                    Drawable tintDrawableColor = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(context, arrowColorRes)), PorterDuff.Mode.SRC_IN);
                                    symbol.IconTintManager.getInstance().applySymbol(arrowView, new symbol.IconTintManager.VSymbolBuilder().setSymbolId(1074472).setSymbolType(SymbolType.VLISTITEM_ARROW).setColorType(ColorType.ICON_G6).setTintEnabled(true).setFollowNightMode(true).setDefaultDrawable(tintDrawableColor));
                                }
                            } else {
                                arrowView.setImageDrawable(drawable);
                            }
                        }
                    } catch (Exception e) {
                        VLogUtils.d("vlistitem_6.0.1.3", "setViewDefaultColor failed");
                    }
                }
            });
        }
    }

    /**
     * Returns this row itself, which is the view the grid rule calls use as their key.
     */
    public View getView() {
        return this;
    }

    public VListBase(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Stores the corner settings, then sets the current background again so the setBackground
     * override runs applyBackgroundFillet with the new values.
     */
    protected void setFilletParams(float filletRadius, boolean filletTopLeft, boolean fillerTopRight, boolean filletBottomRight, boolean filletBottomLeft) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setFilletParams(filletRadius, filletTopLeft, fillerTopRight, filletBottomRight, filletBottomLeft);
            return;
        }
        this.filletRadius = filletRadius;
        this.filletTopLeft = filletTopLeft;
        this.filletTopRight = fillerTopRight;
        this.filletBottomRight = filletBottomRight;
        this.filletBottomLeft = filletBottomLeft;
        final Drawable drawable = getBackground();
        if (drawable != null) {
            setBackground(drawable);
        }
    }

    @Override
    public void setExpandState(boolean enabled, boolean alignWithTitle) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setExpandState(enabled, alignWithTitle);
            return;
        }
        cardEnabled = enabled;
        this.alignWithTitle = alignWithTitle;
    }

    @Override
    public void setWidgetView(int type, View view) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setWidgetView(type, view);
            return;
        }
        // A custom type must come with a view, since it replaces the current custom widget.
        if (type == 4 && view == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        // Setting the same built-in type again does nothing, but type 4 always runs so a new
        // custom view can replace the old one.
        if (widgetType == type && type != 4) {
            return;
        }
        widgetType = type;
        int arrowAction = GONE;
        int switchAction = GONE;
        int customAction = GONE;
        if (type == 2) {
            arrowAction = VISIBLE;
        } else if (type == 3) {
            addSwitchView();
            switchAction = VISIBLE;
        } else if (type == 4) {
            // The previous custom view is detached before the field is overwritten, otherwise it
            // would stay in its parent.
            if (customWidgetView != null && customWidgetView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customWidgetView.getParent()).removeView(customWidgetView);
            }
            customWidgetView = view;
            // A custom view added while the row is disabled is disabled, and dimmed when
            // dimDisabledViews is set, to match its siblings.
            if (!isEnabled()) {
                if (dimDisabledViews) {
                    setViewAlpha(customWidgetView, false);
                }
                customWidgetView.setEnabled(false);
            }
            // View.NO_ID (-1) means the view has no id, so R.id.widget is given instead. Example:
            // a layout root with no id ends up as R.id.widget.
            addCustomWidgetView(customWidgetView.getId() != -1 ? customWidgetView.getId() : R.id.widget);
            customAction = VISIBLE;
        }
        if (switchView != null) {
            switchView.setVisibility(switchAction);
        }
        if (arrowView != null) {
            arrowView.setVisibility(arrowAction);
        }
        if (customWidgetView != null) {
            customWidgetView.setVisibility(customAction);
        }
    }

    @Override
    public void setPaddingPair(int type, int layoutRes) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setPaddingPair(type, layoutRes);
            return;
        }
        final View inflate = LayoutInflater.from(context).inflate(layoutRes, null);
        if (inflate == null) {
            return;
        }
        setWidgetView(type, inflate);
    }

    @Override
    public void setWidgetMode(int padding) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setWidgetMode(padding);
            return;
        }
        cardEndPadding = padding;
    }

    @Override
    public ImageView getArrowView() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getArrowView();
        }
        return arrowView;
    }

    @Override
    public ImageView getBadgeView() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getBadgeView();
        }
        // Gives the subclass a chance to create the badge before it is returned; in this class the
        // supported path does nothing.
        ensureBadgeView();
        return badgeView;
    }

    /**
     * Uses measured sizes, so it is valid only after the badge is measured. Example: a 20 px badge
     * with a 6 px margin gives 26; a hidden or absent badge gives 0.
     */
    protected int getBageWidth() {
        return badgeView != null && badgeView.getVisibility() == VISIBLE ? badgeView.getMeasuredWidth() + titleBadgeMargin : 0;
    }

    @Override
    public View getCustomWidget() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getCustomWidget();
        }
        return customWidgetView;
    }

    @Override
    public ImageView getIconView() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getIconView();
        }
        ensureIconView();
        return iconView;
    }

    /**
     * The gap counted after the icon is marginStart, not iconTitleMargin. Example: a 40 px icon
     * with a 24 px margin gives 64.
     */
    protected int getIconWidth() {
        return iconView != null && iconView.getVisibility() == VISIBLE ? iconView.getMeasuredWidth() + marginStart : 0;
    }

    @Override
    public TextView getSubtitleView() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getSubtitleView();
        }
        ensureSubtitleView();
        return subtitleView;
    }

    @Override
    public TextView getSummaryView() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getSummaryView();
        }
        ensureSummaryView();
        return summaryView;
    }

    @Override
    public TextView getTitleView() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getTitleView();
        }
        return titleView;
    }

    /**
     * Sum of the icon and badge widths. Example: 40 + 24 for the icon and 20 + 6 for the badge
     * give 90.
     */
    protected int getTitleWidgetWidth() {
        return (iconView != null && iconView.getVisibility() == VISIBLE ? iconView.getMeasuredWidth() + marginStart : 0) + (badgeView != null && badgeView.getVisibility() == VISIBLE ? badgeView.getMeasuredWidth() + titleBadgeMargin : 0);
    }

    public int getWidgetType() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getWidgetType();
        }
        return widgetType;
    }

    /**
     * Space taken at the end by the active widget including its gap; the switch uses
     * switchWidgetMargin, the arrow and custom view use marginEnd, and a GONE or missing widget
     * counts as 0.
     */
    protected int getWidgetWidth() {
        if (!isSupportedEnvironment(context)) {
            return compatDelegate.getWidgetWidth();
        }
        switch (widgetType) {
            case 2:
                return arrowView == null || arrowView.getVisibility() == GONE ? 0 : arrowView.getMeasuredWidth() + marginEnd;
            case 3:
                return switchView == null || switchView.getVisibility() == GONE ? 0 : switchView.getMeasuredWidth() + switchWidgetMargin;
            case 4:
                return customWidgetView == null || customWidgetView.getVisibility() == GONE ? 0 : customWidgetView.getMeasuredWidth() + marginEnd;
            default:
                return 0;
        }
    }

    /**
     * Stores the start padding used by card layouts; setCardStyle passes cardBleedWidth or 0.
     */
    @Override
    public void setTitleStyle(int padding) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setTitleStyle(padding);
            return;
        }
        cardStartPadding = padding;
    }

    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Only forwards in an unsupported environment; subclasses override it to create the badge
     * lazily.
     */
    protected void ensureBadgeView() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.ensureBadgeView();
        }
    }

    protected void ensureIconView() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.ensureIconView();
        }
    }

    /**
     * Empty hook that subclasses override to create the subtitle view before getSubtitleView
     * returns it.
     */
    protected void ensureSubtitleView() {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isSupportedEnvironment(context)) {
            compatDelegate.onConfigurationChanged(newConfig);
            return;
        }
        // Example: switching from UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES changes the masked value,
        // so colors are refreshed unless suspended.
        int newMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (newMode != nightModeFlags) {
            nightModeFlags = newMode;
            uiModeChanged = true;
            if (!colorRefreshSuspended) {
                refreshTextColors();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSupportedEnvironment(context)) {
            compatDelegate.onDraw(canvas);
            return;
        }
        // Under a global theme the inflated dividerView shows the line instead, so the paint draws
        // only when no theme is applied.
        if (cardEnabled && !globalThemeApplied) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * Measures one child against this row's padded size; MATCH_PARENT uses getMeasuredWidth and
     * getMeasuredHeight, so the row's own measured size must already be set.
     */
    protected void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.measureChildView(child, widthMeasureSpec, heightMeasureSpec);
            return;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Without layout params the child gets the padded size as an AT_MOST limit on both axes
        // and chooses its own size within it.
        if (lp == null) {
            VLogUtils.d("vlistitem_6.0.1.3", "getLayoutParams is null , childMeasure error");
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, childHeightSpec);
            return;
        } else {
            // Example: a 400 px measured width with 16 px padding on each side gives a
            // MATCH_PARENT child exactly 368 px; other widths go through getChildMeasureSpec.
            final int childWidthSpec = lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            final int childHeightSpec = lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    /**
     * Lets a caller stop automatic text-color refreshes on night-mode changes; the mode is still
     * recorded.
     */
    public void setColorRefreshSuspended(boolean suspended) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setColorRefreshSuspended(suspended);
            return;
        }
        this.colorRefreshSuspended = suspended;
    }

    @Override
    public void setBackground(Drawable drawable) {
        if (!isSupportedEnvironment(context)) {
            super.setBackground(drawable);
            return;
        }
        applyBackgroundFillet(drawable);
        super.setBackground(drawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (!isSupportedEnvironment(context)) {
            super.setBackgroundDrawable(drawable);
            return;
        }
        applyBackgroundFillet(drawable);
        super.setBackgroundDrawable(drawable);
    }

    @Override
    public void setCardStyle(int cardStyle) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setCardStyle(cardStyle);
            return;
        }
        if (isRom15Style(context)) {
            this.cardStyle = cardStyle;
            switch (cardStyle) {
                // Style 1: bleed padding on both sides, no divider, all four corners rounded.
                case 1:
                    setTitleStyle(cardBleedWidth);
                    setWidgetMode(cardBleedWidth);
                    setExpandState(false, true);
                    filletTopLeft = true;
                    filletTopRight = true;
                    filletBottomLeft = true;
                    filletBottomRight = true;
                    break;
                // Style 2: start bleed only, divider on, top corners rounded.
                case 2:
                    setTitleStyle(cardBleedWidth);
                    setWidgetMode(0);
                    setExpandState(true, true);
                    filletTopLeft = true;
                    filletTopRight = true;
                    filletBottomLeft = false;
                    filletBottomRight = false;
                    break;
                // Style 3: end bleed only, no divider, bottom corners rounded.
                case 3:
                    setTitleStyle(0);
                    setWidgetMode(cardBleedWidth);
                    setExpandState(false, true);
                    filletTopLeft = false;
                    filletTopRight = false;
                    filletBottomLeft = true;
                    filletBottomRight = true;
                    break;
                // Any other value: no bleed, divider on, square corners.
                default:
                    setTitleStyle(0);
                    setWidgetMode(0);
                    setExpandState(true, true);
                    filletTopLeft = false;
                    filletTopRight = false;
                    filletBottomLeft = false;
                    filletBottomRight = false;
                    break;
            }
            // Card margins are applied on the first call only, so a later manual
            // setMarginStartAndEnd survives further style changes.
            if (!marginsInitialized) {
                setMarginStartAndEnd(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0));
                marginsInitialized = true;
            }
            reset();
        } else if (!marginsInitialized) {
            setMarginStartAndEnd(defaultMarginStartEnd);
            refreshLayout();
            marginsInitialized = true;
        }
    }

    /**
     * Changes only the direct children of a ViewGroup custom widget; a non-group widget and deeper
     * descendants are left alone.
     */
    protected void setCustomWidgetEnable(boolean enabled) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setCustomWidgetEnable(enabled);
            return;
        }
        if (!(customWidgetView instanceof ViewGroup)) {
            return;
        }
        final ViewGroup viewGroup = (ViewGroup) customWidgetView;
        final int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                final View childAt = viewGroup.getChildAt(i);
                childAt.setEnabled(enabled);
                if (dimDisabledViews) {
                    setViewAlpha(childAt, enabled);
                }
            }
        }
    }

    /**
     * Inflates the layout and installs it as the custom widget, type 4.
     */
    public void setCustomWidgetView(int resID) {
        setPaddingPair(4, resID);
    }

    @Override
    public void setDividerLineColor(int colorRes) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setDividerLineColor(colorRes);
            return;
        }
        dividerColorRes = colorRes;
        dividerPaint.setColor(VResUtils.getColor(context, colorRes));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setEnabled(enabled);
            return;
        }
        setViewEnabledAlpha(titleView, enabled);
        setViewEnabledAlpha(subtitleView, enabled);
        setViewEnabledAlpha(summaryView, enabled);
        setViewEnabledAlpha(iconView, enabled);
        setViewEnabledAlpha(badgeView, enabled);
        setViewEnabledAlpha(progressBar, enabled);
        setViewEnabledAlpha(arrowView, enabled);
        setCustomWidgetEnable(enabled);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
    }

    @Override
    public void setFollowFillet(boolean follow) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setFollowFillet(follow);
        }
    }

    @Override
    public void setFollowSystemColor(boolean follow) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setFollowSystemColor(follow);
            return;
        }
        if (followSystemColor != follow) {
            followSystemColor = follow;
            updateDynamicColors();
            if (switchView != null) {
                SwitchViewFactory.setFollowSystemColor(switchView, followSystemColor);
            }
        }
    }

    @Override
    public void setMarginEnd(int margin) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setMarginEnd(margin);
            return;
        }
        marginEnd = margin;
        switchWidgetMargin = marginEnd - switchAdjust;
        requestLayout();
    }

    @Override
    public void setMarginStart(int margin) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setMarginStart(margin);
            return;
        }
        marginStart = margin;
        requestLayout();
    }

    @Override
    public void setMarginStartAndEnd(int margin) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setMarginStartAndEnd(margin);
            return;
        }
        marginStart = margin;
        marginEnd = margin;
        switchWidgetMargin = marginEnd - switchAdjust;
        requestLayout();
    }

    /**
     * Passing false is a no-op; true forces a dynamic color update.
     */
    public void setPreferenceUpdateColor(boolean update) {
        if (!update) {
            return;
        }
        updateDynamicColors();
    }

    /**
     * The color resource is stored only when the subtitle exists; it is applied as a
     * ColorStateList so state colors work, while refreshTextColors later applies a single color.
     */
    public void setSubTitleColorResId(int colorResId) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setSubTitleColorResId(colorResId);
            return;
        }
        if (subtitleView != null) {
            subtitleColorResId = colorResId;
            subtitleView.setTextColor(VResUtils.getColorStateList(context, colorResId));
        } else if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_6.0.1.3", "setSubTitleColorResId mSubtitleView is null");
        }
    }

    @Override
    public void setSummary(CharSequence charSequence) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setSummary(charSequence);
            return;
        }
        if (!TextUtils.isEmpty(charSequence)) {
            ensureSummaryView();
        }
        if (summaryView != null) {
            summaryView.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
            summaryView.setText(charSequence);
        }
    }

    public void setSummaryColorResId(int colorResId) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setSummaryColorResId(colorResId);
            return;
        }
        if (summaryView != null) {
            summaryColorResId = colorResId;
            summaryView.setTextColor(VResUtils.getColorStateList(context, colorResId));
        } else if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_6.0.1.3", "setSummaryColorResId mSummaryView is null");
        }
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setTitle(charSequence);
            return;
        }
        titleView.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
        titleView.setText(charSequence);
        updateTitleLayout();
    }

    public void setTitleColorResId(int colorResId) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setTitleColorResId(colorResId);
            return;
        }
        if (titleView != null) {
            titleColorResId = colorResId;
            titleView.setTextColor(VResUtils.getColorStateList(context, colorResId));
        } else if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_6.0.1.3", "setTitleColorResId mTitleView is null");
        }
    }

    @Override
    public void setWidgetType(int type) {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.setWidgetType(type);
            return;
        }
        if (type == 4) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetView(type, null);
    }

    /**
     * Computes the divider rectangle: in LTR it runs from the title's left edge, or the subtitle's
     * when the title is GONE, to the full width; RTL mirrors this. If neither text view is shown,
     * the aligned edge keeps its previous value.
     */
    protected void layoutDivider() {
        if (!isSupportedEnvironment(context)) {
            compatDelegate.layoutDivider();
            return;
        }
        if (isLayoutRtl()) {
            left = 0;
            if (alignWithTitle) {
                if (titleView != null && titleView.getVisibility() != View.GONE) {
                    right = titleView.getRight();
                } else if (subtitleView != null && subtitleView.getVisibility() != View.GONE) {
                    right = subtitleView.getRight();
                }
            } else {
                right = getMeasuredWidth();
            }
        } else {
            right = getMeasuredWidth();
            if (alignWithTitle) {
                if (titleView != null && titleView.getVisibility() != View.GONE) {
                    left = titleView.getLeft();
                } else if (subtitleView != null && subtitleView.getVisibility() != View.GONE) {
                    left = subtitleView.getLeft();
                }
            } else {
                left = 0;
            }
        }
        // Example: a 120 px row with a 1.5 px line gives top 118.5 and bottom 120.
        top = getMeasuredHeight() - dividerHeight;
        bottom = getMeasuredHeight();
        if (cardEnabled && dividerView != null) {
            // Clip-to-padding is turned off while the divider view is shown so children may draw
            // into the padding area, and turned back on when it is hidden.
            setClipToPadding(false);
            dividerView.setVisibility(View.VISIBLE);
            dividerView.layout((int) left, getMeasuredHeight() - dividerView.getMeasuredHeight(), (int) right, getMeasuredHeight());
        } else if (dividerView != null) {
            setClipToPadding(true);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Installs an existing view as the custom widget, type 4; a null view throws in setWidgetView.
     */
    public void setCustomWidgetView(final View view) {
        setWidgetView(4, view);
    }

    public VListBase(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // The context is wrapped for the ROM version before any resource is read; all later
        // lookups use the wrapped field.
        this.context = ResMapManager.byRomVer(context);
        // In an unsupported environment only the default margins are copied, and the rest of setup
        // is skipped.
        if (!isSupportedEnvironment(context)) {
            defaultMarginStart = ListItemDefaults.defaultMarginStart;
            defaultMarginEnd = ListItemDefaults.defaultMarginEnd;
            return;
        }
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(this.context);
        isVos6OrAbove = VRomVersionUtils.isGreaterThanVos6_0(this.context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.3");
        // All dimensions are read before initMargins and initDivider, which depend on them.
        iconTitleMargin = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        marginStartEndDefault = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        marginStartEndPad = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        useFLayoutMeasure = VRomVersionUtils.getMergedRomVersion(context) >= 14.0F || isSupportedEnvironment(this.context);
        isPad = VDeviceUtils.isPad();
        // Pad takes priority over the style-16 middle margin, and the style-13.5 value is used
        // otherwise.
        middleMargin = VResUtils.getDimensionPixelSize(this.context, isPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : isRom16Style(this.context) ? R.dimen.torviria_vlistitem_middle_margin_rom16 : R.dimen.torviria_vlistitem_middle_margin_rom13_5);
        summaryMarginEnd = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);
        switchAdjust = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);
        titleBadgeMargin = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        badgeSize = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vlistitem_badge_size_rom13_5);
        initMargins();
        initDivider();
        initCardBleed();
        // Runs while the subclass constructor has not yet run its field initializers, so subclass
        // fields are still at their default values here.
        initViews();
        setWillNotDraw(false);
        // Baseline night-mode bits that onConfigurationChanged compares against.
        nightModeFlags = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        VReflectionUtils.setNightMode(this, 0);
        // Grid attributes are applied last, after the views exist.
        applyAttributes(attributeSet, defStyleAttr, defStyleRes);
        VLogUtils.d("VListBase", "vlistitem_6.0.1.3");
    }

    /**
     * Called by setTitle after the text and visibility change, so the subclass can lay out the
     * title again.
     */
    protected abstract void updateTitleLayout();

    /**
     * Must create summaryView when needed; getSummaryView and setSummary call it before using the
     * field.
     */
    protected abstract void ensureSummaryView();

    /**
     * Called once from the constructor after margins and the divider are set; it must create at
     * least titleView, which setTitle uses without a null check.
     */
    protected abstract void initViews();
}
