/*
 * An EditText that hands background drawing and stored background attributes to a
 * BackgroundHelper, and tints its cursor, selection highlight and selection handles from theme or
 * system colours. It can also tie keyboard scrolling to an ancestor view: focus rect, visible rect
 * and on-screen requests are redirected to that ancestor. Cursor visibility follows the soft
 * keyboard's visibility from window insets, unless the responsive state reports status 256. The
 * constructor's order is fixed: the ROM resource context comes first, then background attributes,
 * then colours, then grid rules, registration with the state manager, and finally the internal
 * focus dispatcher.
 */
package com.torviria.widget.edittext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import gridmanager.GridRuleManager;
import gridrule.GridRule;
import gridrule.IGridRuleProvider;
import responsive.grid.BaseStateManager;
import responsive.grid.ConfigChangeListener;
import responsive.grid.ResponsiveState;

/**
 * The overriding colour methods that EditText does not declare (setMyDynamicColor, the
 * setSystemColor variants, setViewDefaultColor) and the responsive callbacks come from these
 * interfaces; applySystemColor passes this view as the colour callback target.
 */
public class VEditText extends EditText implements VThemeIconUtils.ISystemColorRom14, IGridRuleProvider, ConfigChangeListener {
    /**
     * These keys are not final, and the three derived keys are built once at class load, so
     * reassigning STYLE_COLOR_KEY later does not change them.
     */
    public static String STYLE_COLOR_KEY = "torviria.vedittext.style_color";
    public static String STYLE_COLOR_CURSOR_KEY = STYLE_COLOR_KEY + ".cursor";
    public static String STYLE_COLOR_HIGHLIGHT_KEY = STYLE_COLOR_KEY + ".highlight";
    public static String STYLE_COLOR_HANDLE_KEY = STYLE_COLOR_KEY + ".handle";
    /**
     * Field initialisers run only after the super constructor returns, so any override that
     * EditText's constructor calls sees this as null; that is why several overrides null-check it.
     */
    private final BackgroundHelper backgroundHelper = new BackgroundHelper(this);
    /**
     * Stays cached after the first successful lookup; changing the id afterwards does not start a
     * new search.
     */
    private View keyBoardFocusView;
    private int nightModeFlags;
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Set from ResMapManager.byRomVer before anything else in the constructor, because background
     * attributes, theme colours and the responsive activity are all read through it.
     */
    private Context romResContext;
    /**
     * Holds the caller's listener only; the view itself always holds FocusChangeDispatcher, which
     * forwards to this one.
     */
    private OnFocusChangeListener userFocusChangeListener;
    /**
     * Null means not yet computed; once filled by isGlobalThemeApplied it is never reset for this
     * instance.
     */
    private Boolean applyGlobalThemeCache = null;
    /**
     * Default colour of the last cursor tint applied, or -1 after a null tint; it starts at 0.
     */
    private int lastCursorColor;
    private boolean keyBoardFocusedEnabled = true;
    /**
     * Remembered by setCursorHighlightHandleTint so setViewDefaultColor can pass them to
     * ColorStateUtils.getDefaultTints as the old values.
     */
    private ColorStateList cursorTint, highlightTint, handleTint;
    private int unusedState = 0;
    private boolean unusedFlag = false;
    private BaseStateManager stateManager;
    /**
     * Latest responsive state; null until onBindResponsive or onResponsiveLayout delivers one, and
     * while null the status-256 checks are skipped.
     */
    private ResponsiveState uiConfig;

    public VEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Supplies a default style resource as defStyleRes, so attributes not given in XML or by the
     * theme attribute come from that style.
     */
    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VEditText_Default_BottomLine_Bold);
    }

    /**
     * initBackground loads the helper's attributes before initBackgroundAndColor derives colours
     * from the helper. applySystemColor may call back into the colour methods, so the helper must
     * already hold its defaults.
     */
    @SuppressLint("RestrictedApi")
    public VEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        romResContext = ResMapManager.byRomVer(context);
        nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // 默认禁用夜间模式
        VReflectionUtils.setNightMode(this, 0);
        // 初始化背景
        initBackground(attrs, defStyleAttr, defStyleRes);
        // 初始化颜色
        initBackgroundAndColor();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.8");
        initGridRule(attrs, defStyleAttr, defStyleRes);
        this.stateManager = new BaseStateManager();
        this.stateManager.register(this);
        // Installed through super because this class's setOnFocusChangeListener only stores the
        // caller's listener.
        super.setOnFocusChangeListener(new FocusChangeDispatcher());
    }

    /**
     * Goes straight to EditText, which skips this class's setHighlightColor override, so internal
     * tinting does not call backgroundHelper.onHighlightColorChanged.
     */
    private void setHighlightColorInternal(@ColorInt int color) {
        super.setHighlightColor(color);
    }

    /**
     * 按是否跟随系统颜色应用颜色
     */
    private void applySystemColor() {
        VThemeIconUtils.setSystemColorOS4(romResContext, followSystemColor, this);
    }

    /**
     * 获取键盘显示时用于滚动定位的锚点 View。
     * <p>
     * 从自身开始向上查找 ID 与 {@link #getKeyboardFocusViewResId()} 相同的 View，找到后缓存；
     * 该 ID 无效时不启用该特性。
     *
     * @return 键盘焦点定位用的 View
     */
    @Nullable
    private View getKeyBoardFocusView() {
        // The search is retried on every call while nothing is cached, for example before the view
        // is attached. It walks from this view through View parents and stops at a non-View parent
        // such as the view root, returning null if no id matches.
        if (keyBoardFocusView == null && VResUtils.isAvailableResId(backgroundHelper.getKeyboardFocusViewResId())) {
            View current = this;
            do {
                if (current.getId() == backgroundHelper.getKeyboardFocusViewResId()) {
                    keyBoardFocusView = current;
                    break;
                } else {
                    ViewParent parent = current.getParent();
                    if (parent instanceof View) {
                        current = (View) parent;
                    } else {
                        current = null;
                    }
                }
            } while (current != null);
        }
        return keyBoardFocusView;
    }

    private void updateCursorOnFocus(View v, boolean hasFocus) {
        // Only turns the cursor on; losing focus leaves its visibility as it was.
        if (hasFocus && !this.isCursorVisible()) {
            this.setCursorVisible(hasFocus);
        }
    }

    private void initBackground(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        backgroundHelper.loadAttributes(romResContext, attrs, defStyleAttr, defStyleRes);
        backgroundHelper.applyBackground();
    }

    /**
     * 初始化背景和颜色
     */
    private void initBackgroundAndColor() {
        backgroundHelper.initDefaultColors();

        applySystemColor();
    }

    private void updateCursorVisibility() {
        if (uiConfig == null) {
            return;
        }
        // The same status also makes onApplyWindowInsets skip its keyboard-driven cursor toggling.
        if (uiConfig.getStatus() == 256) {
            this.setCursorVisible(true);
        }
    }

    private void applyTintColors(int cursorColor, int highlightColor, int handleColor, boolean useActiveState) {
        applyTints(
                ColorStateList.valueOf(cursorColor),
                ColorStateList.valueOf(highlightColor),
                ColorStateList.valueOf(handleColor),
                useActiveState
        );
    }

    private void applyTints(ColorStateList cursorTintList, ColorStateList highlightTintList, ColorStateList handleTintList, boolean useActiveState) {
        setEditTextCursorDrawableTint(cursorTintList);
        // The cursor and handles are always tinted. The highlight is applied only when its default
        // colour differs from the current text colour, and, when useActiveState is true, only if
        // the helper also allows it; only setViewDefaultColor passes true.
        if (!ColorStateUtils.isSameColor(highlightTintList.getDefaultColor(), getCurrentTextColor()) &&
                (!useActiveState || backgroundHelper.shouldApplyHighlightColor())) {
            setHighlightColorInternal(highlightTintList.getDefaultColor());
        }
        setSelectHandleTint(handleTintList);
    }

    //拖动手柄着色
    private void setSelectHandleTint(ColorStateList tintList) {
        // Each of the three handle drawables is tinted only if present, and the tinted drawable
        // returned by VViewUtils replaces the old one.
        Drawable leftDrawable = getTextSelectHandleLeft();
        Drawable rightDrawable = getTextSelectHandleRight();
        Drawable handleDrawable = getTextSelectHandle();
        if (leftDrawable != null)
            setTextSelectHandleLeft(VViewUtils.tintDrawableColor(leftDrawable, tintList, PorterDuff.Mode.SRC_IN));
        if (rightDrawable != null)
            setTextSelectHandleRight(VViewUtils.tintDrawableColor(rightDrawable, tintList, PorterDuff.Mode.SRC_IN));
        if (handleDrawable != null)
            setTextSelectHandle(VViewUtils.tintDrawableColor(handleDrawable, tintList, PorterDuff.Mode.SRC_IN));
    }

    // 关联视图可用且已启用，或关联视图就是自身时返回 true
    private boolean shouldUseKeyboardFocusView(@Nullable View keyboardFocusView) {
        // The == this branch ignores keyBoardFocusedEnabled, but every caller also requires the
        // view to differ from this. In effect, redirection happens only for an ancestor while the
        // feature is enabled.
        return (keyboardFocusView != null && keyBoardFocusedEnabled) || keyboardFocusView == this;
    }

    @Override
    public void onBindResponsive(ResponsiveState uiConfig) {
        this.uiConfig = uiConfig;
        updateCursorVisibility();
    }

    public void resetBackground() {
        backgroundHelper.resetBackground();
    }

    public void initGridRule(AttributeSet attrs, int defStyle, int defaultStyle) {
        // The rule is registered under getView(), which is this view; getGridRule looks it up with
        // the same key.
        GridRuleManager.getInstance().init(getView(), attrs, defStyle, defaultStyle);
    }

    public BackgroundAttrInfo getBackgroundAttrInfo() {
        if (backgroundHelper == null) {
            return null;
        }
        return backgroundHelper.getBackgroundAttrInfo();
    }

    /**
     * 存在键盘关联视图时，焦点矩形的底部使用关联视图的底部
     */
    @Override
    public void getFocusedRect(@Nullable Rect r) {
        // The ancestor's rect is measured in its own coordinates; only its bottom value is copied
        // into r, and left, top and right stay this view's.
        super.getFocusedRect(r);
        // 存在键盘关联视图，则进行处理
        View keyboardFocusView = getKeyBoardFocusView();
        if (shouldUseKeyboardFocusView(keyboardFocusView) && r != null && keyboardFocusView != this) {
            Rect keyboardFocusRect = new Rect();
            keyboardFocusView.getFocusedRect(keyboardFocusRect);
            r.bottom = keyboardFocusRect.bottom;
        }
    }

    /**
     * 存在键盘关联视图时，返回关联视图的可见区域
     */
    @Override
    public boolean getGlobalVisibleRect(@Nullable Rect r, @Nullable Point globalOffset) {
        View keyboardFocusView = getKeyBoardFocusView();
        // 存在键盘关联视图，则使用键盘关联视图，否则使用自己本身的
        if (shouldUseKeyboardFocusView(keyboardFocusView) && keyboardFocusView != this) {
            // Delegates entirely, so the caller gets the ancestor's visible rect and result
            // instead of this view's.
            return keyboardFocusView.getGlobalVisibleRect(r, globalOffset);
        } else {
            return super.getGlobalVisibleRect(r, globalOffset);
        }
    }

    @Override
    public GridRule getGridRule() {
        return GridRuleManager.getInstance().getGridRule(getView());
    }

    /**
     * 获取通过{@link #setKeyboardFocusViewResId(int)} 或者 属性xml设置的键盘关联视图id，id无效时不启用。
     */
    public int getKeyboardFocusViewResId() {
        return backgroundHelper.getKeyboardFocusViewResId();
    }

    @Override
    public Activity getResponsiveSubject() {
        // Resolved from romResContext, not getContext().
        return VViewUtils.getActivityFromContext(romResContext);
    }


    /**
     * 获取合并后的 ROM 版本号，用于版本判断。
     */
    public float getRomVersion() {
        return VRomVersionUtils.getMergedRomVersion(getContext());
    }

    public int getVbackgroundSolidColor() {
        // Returns 0 with no list; otherwise it returns the focused-state colour, or the default
        // colour when the list has no focused state. Example: {focused: A, default: B} gives A. If
        // hasState throws an Error, it is logged and the focused lookup still runs.
        ColorStateList colorStateList = backgroundHelper.getSolidColorList();
        if (colorStateList == null) {
            return 0;
        }
        int color = 0;
        try {
            if (!colorStateList.hasState(android.R.attr.state_focused)) {
                return colorStateList.getDefaultColor();
            }
        } catch (Error e) {
            VLogUtils.e("VEditText", "getVbackgroundSolidColor No virtual method hasState(I)");
        }
        color = colorStateList.getColorForState(new int[]{android.R.attr.state_focused}, colorStateList.getDefaultColor());
        return color;
    }

    public int getVbackgroundStrokeBoundHideFlag() {
        return backgroundHelper.getStrokeBoundHideFlag();
    }

    public int getVbackgroundStrokeColor() {
        // Same lookup as getVbackgroundSolidColor, applied to the stroke colour list.
        ColorStateList colorStateList = backgroundHelper.getStrokeColorList();
        if (colorStateList == null) {
            return 0;
        }
        int color = 0;
        try {
            if (!colorStateList.hasState(android.R.attr.state_focused)) {
                return colorStateList.getDefaultColor();
            }
        } catch (Error e) {
            VLogUtils.e("VEditText", "getVbackgroundStrokeColor No virtual method hasState(I)");
        }
        color = colorStateList.getColorForState(new int[]{android.R.attr.state_focused}, colorStateList.getDefaultColor());
        return color;
    }

    public int getVbackgroundStrokeWidth() {
        return backgroundHelper.getStrokeWidth();
    }

    public View getView() {
        return this;
    }

    public float getViewRadius() {
        return backgroundHelper.getViewRadius();
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState resconfig, boolean configEffect) {
        // After the interface's default handling, the new state is stored and the status-256
        // cursor rule is re-checked.
        ConfigChangeListener.super.onResponsiveLayout(configuration, resconfig, configEffect);
        this.uiConfig = resconfig;
        updateCursorVisibility();
    }

    public boolean isGlobalThemeApplied() {
        // The global-theme check runs once per instance; safeUnbox turns the cached Boolean into a
        // primitive.
        if (applyGlobalThemeCache == null) {
            applyGlobalThemeCache = VGlobalThemeUtils.isApplyGlobalTheme(getContext());
        }
        return VStringUtils.safeUnbox(applyGlobalThemeCache);
    }

    /**
     * 仅设置光标、高光与手柄颜色，模式参数不使用。
     *
     * @deprecated 使用 {@link #setEditTextCursorTint(ColorStateList)}
     */
    public void n(ColorStateList tint, PorterDuff.Mode mode) {
        setEditTextTintDeprecated(tint, mode);
    }

    @Deprecated
    public void setEditTextTintDeprecated(ColorStateList ignorePressed, PorterDuff.Mode pressedSelect) {
        setEditTextCursorTint(ignorePressed);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // 该状态下不随输入法改变光标显示
        if (uiConfig != null && uiConfig.getStatus() == 256) {
            return super.onApplyWindowInsets(windowInsets);
        }
        // 光标随输入法是否可见而显示或隐藏，仅 Android R 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Runs on every insets dispatch, so while the keyboard is hidden the cursor is
            // switched off again even after focus turned it on.
            boolean inputMethodVisible = windowInsets.isVisible(WindowInsets.Type.ime());
            setCursorVisible(inputMethodVisible);
            VLogUtils.i("VEditText", " inputMethodVisible  = " + inputMethodVisible + ";");
        }
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the night bits from getResources() rather than from newConfig.
        int newNightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // 检查夜间模式是否切换
        if (newNightModeFlags != nightModeFlags) {
            // 更新夜间模式标记
            nightModeFlags = newNightModeFlags;
        }

        // The helper refreshes before system colours are reapplied, then the state manager gets
        // the new configuration last.
        backgroundHelper.onConfigurationChanged();

        applySystemColor();
        stateManager.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection != null) {
            // Fills hintText with the view's hint only when a connection exists and the superclass
            // left hintText null, so an existing value is kept.
            if (outAttrs.hintText == null) {
                outAttrs.hintText = getHint();
            }
        }
        return connection;
    }

    public void setCursorHighlightHandleTint(ColorStateList cursorTintList, ColorStateList highlightTintList, ColorStateList handleTintList) {
        this.cursorTint = cursorTintList;
        this.highlightTint = highlightTintList;
        this.handleTint = handleTintList;
        // Passing false means the highlight is gated only by the text-colour comparison in
        // applyTints.
        applyTints(cursorTintList, highlightTintList, handleTintList, false);
    }

    public void setHighlightWithStroke(@ColorInt int fillColor, @ColorInt int strokeColor, boolean forceUpdate) {
        // Despite the name, this forwards fill and stroke background colours to the helper with no
        // callback.
        applyColorsWithListener(fillColor, strokeColor, forceUpdate, null);
    }

    @Override
    public boolean requestRectangleOnScreen(@Nullable Rect rect) {
        // 存在键盘关联视图，则进行处理
        View keyboardFocusView = getKeyBoardFocusView();
        if (shouldUseKeyboardFocusView(keyboardFocusView) && rect != null && keyboardFocusView != this) {
            // Example: ancestor 200 high and this view 80 gives a difference of 120, so rect
            // (0,0,300,80) becomes (0,0,300,200). A shorter ancestor gives a negative difference
            // and shrinks the rect.
            int diffHeight = keyboardFocusView.getHeight() - getHeight();
            Rect temp = new Rect(rect.left, rect.top, rect.right, rect.bottom + diffHeight);
            return super.requestRectangleOnScreen(temp);
        } else {
            return super.requestRectangleOnScreen(rect);
        }
    }

    public void applyColorsWithListener(int fillColor, int strokeColor, boolean forceUpdate, BackgroundColorCallback defaultValue) {
        // Boxes fill at index 0 and stroke at index 1; the other helper arguments are null or
        // false.
        Integer[] argbAttrs = new Integer[2];
        argbAttrs[0] = fillColor;
        argbAttrs[1] = strokeColor;
        backgroundHelper.updateColors(argbAttrs, null, null, forceUpdate, false, defaultValue);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Null while EditText's constructor runs, because the helper field is not yet initialised.
        if (backgroundHelper != null) {
            backgroundHelper.onBackgroundDrawableChanged();
        }
    }

    public void setBackgroundFitContentPadding(boolean enable) {
        backgroundHelper.setBackgroundFitContentPadding(enable);
    }

    /**
     * 给EditText 自定义Hint 字体颜色
     *
     * @param color 自定义颜色
     */
    public void setCustomHintTextColor(@ColorInt int color) {
        resetBackground();
        setHintTextColorInternal(ColorStateList.valueOf(color));
    }

    /**
     * 给EditText 自定义Hint 字体颜色
     *
     * @param colorStateList 自定义颜色
     */
    public void setCustomHintTextColor(ColorStateList colorStateList) {
        resetBackground();
        setHintTextColorInternal(colorStateList);
    }

    void setEditTextCursorDrawableTint(ColorStateList tintList) {
        // Skips re-tinting when the new default colour equals the last one; a null list always
        // re-tints and records -1. Because lastCursorColor starts at 0, a first tint whose default
        // colour is 0 is skipped.
        if (tintList == null || tintList.getDefaultColor() != lastCursorColor) {
            setTextCursorDrawable(VViewUtils.tintDrawableColor(getTextCursorDrawable(), tintList, PorterDuff.Mode.SRC_IN));
            lastCursorColor = tintList == null ? -1 : tintList.getDefaultColor();
        }
    }

    public void setEditTextCursorTint(ColorStateList tint) {
        // The single list is used for the cursor, highlight and handles, and is stored as all
        // three remembered tints.
        setCursorHighlightHandleTint(tint, tint, tint);
    }

    public void setFollowSystemColor(boolean isFollowSystemColor) {
        // Colours are reapplied only when the flag actually changes.
        if (this.followSystemColor != isFollowSystemColor) {
            this.followSystemColor = isFollowSystemColor;
            applySystemColor();
        }
    }

    public void setFollowSystemFillet(boolean isFollowSystemFillet) {
        backgroundHelper.setFollowSystemFillet(isFollowSystemFillet);
    }

    @Override
    public void setHighlightColor(int color) {
        // External highlight changes reach the helper through this override; internal tinting uses
        // setHighlightColorInternal instead.
        super.setHighlightColor(color);
        if (backgroundHelper != null) {
            backgroundHelper.onHighlightColorChanged();
        }
    }

    void setHintTextColorInternal(ColorStateList hintTextColor) {
        super.setHintTextColor(hintTextColor);
    }

    /**
     * 启用或禁用键盘焦点关联视图。
     * <p>
     * 当为 true 时，方法（如 {@link #getFocusedRect(android.graphics.Rect)}）
     * 将使用键盘焦点关联视图的边界（如果可用）。
     *
     * @param enabled
     */
    public void setKeyBoardFocusedViewEnabled(boolean enabled) {
        // Read on each call to shouldUseKeyboardFocusView, so it takes effect on the next
        // focus-rect, visible-rect or on-screen request.
        this.keyBoardFocusedEnabled = enabled;
    }

    /**
     * 设置软键盘弹出时用于定位的关联视图的id，该视图为本View或其父View之一。
     *
     * @param resId 关联的View的id
     */
    public void setKeyboardFocusViewResId(@IdRes int resId) {
        backgroundHelper.setKeyboardFocusViewResId(resId);
    }

    @Override
    public void setMyDynamicColor() {
        // Text and hint colours are replaced only when the helper reports they were not
        // customised. The neutral strokeColor is adjusted by ROM version for the stroke and used
        // as-is for the solid fill, each only when the helper allows.
        int hintTextColor = VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int textTextColor = VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int strokeColor = VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);

        int cursorColor = VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        // The highlight is the cursor colour passed through colorPlusAlpha with 0.35, while the
        // cursor and handles use the plain colour.
        int highlightColor = VViewUtils.colorPlusAlpha(cursorColor, 0.35f);
        applyTintColors(cursorColor, highlightColor, cursorColor, false);
        if (!backgroundHelper.isTextColorCustomized()) {
            setTextColorInternal(ColorStateUtils.textColorOf(hintTextColor));
        }
        if (!backgroundHelper.isHintTextColorCustomized()) {
            setHintTextColorInternal(ColorStateUtils.textColorOf(textTextColor));
        }
        if (backgroundHelper.shouldApplyThemeStrokeColor()) {
            backgroundHelper.applyThemeStrokeColor(RomColorUtils.adjustForRomVersion(getRomVersion(), strokeColor));
        }
        if (backgroundHelper.shouldApplyThemeSolidColor()) {
            backgroundHelper.applyThemeSolidColor(strokeColor);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int hintTextColor = VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int textTextColor = VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        // The stroke is a neutral tone passed through colorPlusAlpha with 0.2, and the cursor
        // colour is also used unchanged for the highlight.
        int strokeColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_NEUTRAL,
                VThemeIconUtils.MY_INDEX_90), 0.2f);

        int cursorColor = VThemeIconUtils.getMyDynamicColorByType(romResContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        applyTintColors(cursorColor, cursorColor, cursorColor, false);
        if (!backgroundHelper.isTextColorCustomized()) {
            setTextColorInternal(ColorStateUtils.textColorOf(hintTextColor));
        }
        if (!backgroundHelper.isHintTextColorCustomized()) {
            setHintTextColorInternal(ColorStateUtils.textColorOf(textTextColor));
        }
        if (backgroundHelper.shouldApplyThemeStrokeColor()) {
            backgroundHelper.applyThemeStrokeColor(RomColorUtils.adjustForRomVersion(getRomVersion(), strokeColor));
        }
        // On ROMs above the 6.0 check, the solid fill keeps its current colour in night mode.
        if (VRomVersionUtils.isGreaterThanVos6_0(romResContext)) {
            return;
        }
        if (backgroundHelper.shouldApplyThemeSolidColor()) {
            backgroundHelper.applyThemeSolidColor(strokeColor);
        }
    }

    public void setOnCursorVisibleChangeListener(OnCursorVisibleChangeListener listener) {
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Does not register with View; FocusChangeDispatcher forwards to whatever is stored here.
        // Passing null stops forwarding, but cursor handling on focus continues.
        userFocusChangeListener = l;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The helper is told after the new padding has been applied.
        super.setPadding(left, top, right, bottom);
        backgroundHelper.onPaddingChanged();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        backgroundHelper.onPaddingChanged();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        // Uses the third entry of systemColor, so the array must have at least three entries or an
        // exception is thrown.
        int cursorColor = systemColor[2];
        int highlightColor = VViewUtils.colorPlusAlpha(cursorColor, 0.35f);
        applyTintColors(cursorColor, highlightColor, cursorColor, false);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        // Night mode overlays the system colour with white before deriving the highlight at 0.35.
        int cursorColor = VThemeIconUtils.overlayColorWhite(systemColor[2]);
        int highlightColor = VViewUtils.colorPlusAlpha(cursorColor, 0.35f);
        applyTintColors(cursorColor, highlightColor, cursorColor, false);
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        int colorL1 = VThemeIconUtils.getSystemPrimaryColor();
        // A -1 result leaves the current tints untouched.
        if (colorL1 == -1) {
            return;
        }
        int highlightColor = VViewUtils.colorPlusAlpha(colorL1, 0.35f);
        applyTintColors(colorL1, highlightColor, colorL1, false);
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        // Theme code uses setTextColorInternal instead, so only external calls reach
        // onTextColorChanged.
        setTextColorInternal(color);
        if (backgroundHelper != null) {
            backgroundHelper.onTextColorChanged();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        setTextColorInternal(colors);
        if (backgroundHelper != null) {
            backgroundHelper.onTextColorChanged();
        }
    }

    void setTextColorInternal(@ColorInt int textColor) {
        super.setTextColor(textColor);
    }

    void setTextColorInternal(ColorStateList textColors) {
        super.setTextColor(textColors);
    }

    @Override
    public void setTextCursorDrawable(Drawable textCursorDrawable) {
        // setEditTextCursorDrawableTint also goes through here, so cursor tinting notifies the
        // helper as well.
        super.setTextCursorDrawable(textCursorDrawable);
        if (backgroundHelper != null) {
            backgroundHelper.onTextCursorDrawableChanged();
        }
    }

    public void setVbackgroundSolidColor(@ColorInt int color) {
        backgroundHelper.setSolidColor(color);
    }

    public void setVbackgroundStrokeBoundHide(int hideSide) {
        backgroundHelper.setStrokeBoundHide(hideSide);
    }

    public void setVbackgroundStrokeColor(@ColorInt int color) {
        setStrokeColorInternal(color, false);
    }

    public void setVbackgroundStrokeWidth(int width) {
        backgroundHelper.setStrokeWidth(width);
    }

    @Override
    public void setViewDefaultColor() {
        // The remembered explicit tints are passed to getDefaultTints as the old values. Then the
        // highlight is checked against the helper, and the helper refreshes text and background
        // colours before the background is redrawn.
        ColorStateList[] oldColorList = new ColorStateList[3];
        oldColorList[0] = cursorTint;
        oldColorList[1] = highlightTint;
        oldColorList[2] = handleTint;
        ColorStateList[] newColorList = ColorStateUtils.getDefaultTints(romResContext, isGlobalThemeApplied(), backgroundHelper.getColorStyle(), oldColorList);
        applyTints(newColorList[0], newColorList[1], newColorList[2], true);
        backgroundHelper.refreshDefaultTextColors();
        backgroundHelper.refreshDefaultBackgroundColors();
        backgroundHelper.applyBackground();
    }

    public void setViewRadius(int radius) {
        backgroundHelper.setViewRadius(radius);
    }

    public void setStrokeColorInternal(@ColorInt int strokeColor, boolean force) {
        // Keeps the current fill by reading getVbackgroundSolidColor, which gives the
        // focused-state colour when present and 0 when no solid list exists.
        setHighlightWithStroke(getVbackgroundSolidColor(), strokeColor, force);
    }

    /**
     * Updates the cursor before forwarding, so the user's listener sees the cursor already made
     * visible on focus gain.
     */
    private class FocusChangeDispatcher implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            updateCursorOnFocus(v, hasFocus);
            if (userFocusChangeListener != null) {
                userFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }

    public interface OnCursorVisibleChangeListener {

    }

}
