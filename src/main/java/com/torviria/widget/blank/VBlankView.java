/*
 * Shows an empty-state screen inside a NestedScrollView: an icon, a title, an assist line, and
 * then either one or two centre buttons or a single bottom button. The fixed layout is inflated in
 * the constructor, and the buttons are created later in updateContent. Settings come from XML
 * attributes or from the nested Builder, which only stores values; nothing is built until
 * initDimens, updateContent and applySystemColor run, either through Builder.build or on the first
 * onAttachedToWindow. onLayout, updatePictureMode, updateContent and the responsive callbacks all
 * rewrite the same RelativeLayout params of centerLayout to place the centre block from
 * bottomSpace, topSpace and the window state. showAnimated and showNow reveal the view, the first
 * with a fade driven by showAnimator and its listeners, while initIconDrawable rebuilds the icon
 * lazily under a static flag shared by every instance.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import responsive.grid.BaseStateManager;
import responsive.grid.ConfigChangeListener;
import responsive.grid.ResponsiveState;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// 使用者统一调用该view
public class VBlankView extends NestedScrollView implements ConfigChangeListener {

    /**
     * Static, so every instance shares it. Each constructor overwrites it with
     * VDeviceUtils.isVivoPhone(), and Builder.resetDefaults reads it as the default for
     * useDefaultButtonColor.
     */
    private static boolean isVivoPhone = true;
    /**
     * Static and shared by every instance. While it is false, the next initIconDrawable call on
     * any instance builds a new icon. onDetachedFromWindow and the Builder's icon setters clear
     * it, and initIconDrawable sets it once an icon is built.
     */
    protected static boolean iconInitialized;

    /**
     * Runs from 0 to 1 over 250 ms. Its update listener drives the alpha of the texts and buttons
     * during showAnimated, and its state listener keeps showing in step with the run.
     */
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    protected Activity activity;
    protected BlankButton bottomButton;
    protected CharSequence bottomButtonText;
    /**
     * Set at the end of the constructor from the ROM check. It switches the text top margin, the
     * phone centre-button maximum width and, on overseas builds, the gap above the second button.
     */
    private boolean vos7Style = false;
    protected int centerButtonOrientation = LinearLayout.VERTICAL;
    /**
     * Last ResponsiveState received through the responsive callbacks. It stays null until the
     * first callback; while it is null, isFreeformMode returns false.
     */
    protected ResponsiveState windowInfo;
    protected boolean pageCenterVertical = false;
    protected BaseStateManager configHelper = new BaseStateManager();
    /**
     * True while the window counts as picture mode under the rules in updatePictureMode. While it
     * is set, onLayout skips its page-centring branch, and updateContent centres the block by rule
     * instead.
     */
    protected boolean pictureMode = false;
    protected boolean iconLooping = false;
    protected boolean roundedButtons = true;
    protected boolean followSystemColor = true;
    protected boolean forceShow = false;
    protected boolean showing = false;
    protected boolean hiding = false;
    /**
     * Cleared at the end of the first non-null updatePictureMode call, so that call never computes
     * the free-window offset.
     */
    protected boolean firstLayout = true;
    protected boolean forcePictureModeCenter = false;
    protected boolean inPanel;
    /**
     * -1 is the unset value for both colours. updateContent then falls back to the domestic
     * resource colour, or leaves the view's colour alone on overseas builds.
     */
    protected int textColor = -1;
    protected int assistTextColor = -1;
    protected CharSequence firstButtonText;
    protected CharSequence secondButtonText;
    protected View.OnClickListener firstCenterClickListener;
    protected View.OnClickListener secondCenterClickListener;
    protected View.OnClickListener bottomClickListener;
    protected boolean initialized = false;
    protected int iconMinSize;
    protected int centerButtonMaxWidth;
    protected int centerButtonMinWidth;
    protected int centerButtonMinHeight;
    protected int bottomButtonMargin;
    protected int bottomButtonMarginTop;
    protected float textMarginTop;
    protected int buttonMarginTop;
    protected int secondButtonMarginTop;
    protected float textSize;
    protected float assistTextSize;
    protected Context context;
    protected int iconResource;
    private List<String> svgPaths;
    protected HashMap<String, Integer> svgPathMap;
    private List<String[]> lottieKeyPaths;
    protected HashMap<String[], Integer> lottieKeyPathMap;
    protected String iconLottieJson;
    protected View rootLayout;
    protected CharSequence blankText;
    protected CharSequence blankAssistText;
    protected RelativeLayout centerLayout;
    protected RelativeLayout iconTextLayout;
    protected BlankIconHelper blankIcon;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView assistTextView;
    protected LinearLayout centerOperate;
    protected RelativeLayout bottomOperate;
    protected BlankButton firstCenterButton;
    protected BlankButton secondCenterButton;
    protected int centerButtonColor;
    protected int bottomButtonColor;
    protected boolean backgroundFollowSystem = true;
    protected boolean dirtyFlag = false;
    /**
     * Extra top offset that onLayout adds to centerLayout's top margin. setTopSpace stores it and,
     * outside page-centre mode, also applies it as this view's own top margin.
     */
    protected int topSpace = 0;
    protected boolean springEnabled = false;
    protected boolean needDismissAnim = false;
    protected boolean useDefaultButtonColor = true;

    // 字体放大最大等级，默认不设置，（-1表示未设置）
    protected int maxFontLevel = -1;
    /**
     * Used as the icon only when iconResource is 0 and iconLottieJson is empty; tintIcon is passed
     * along with it to BlankIconHelper.fromDrawable.
     */
    protected Drawable iconDrawable;
    protected boolean tintIcon;

    /**
     * Space reserved below the centre block for the bottom button. updateContent resets it to 0
     * and raises it only when it builds the bottom button; onLayout, updatePictureMode and
     * updateContent use it as the block's bottom margin.
     */
    protected int bottomSpace = 0;

    /**
     * -1 means no override, so updateContent uses the style-derived textSize or assistTextSize;
     * any other value is applied as a size in pixels.
     */
    protected int textSizeOverride = -1;
    protected int assistTextSizeOverride = -1;

    /**
     * Reused buffer for the accessibility text of iconTextLayout. Each rebuild clears it with
     * setLength(0) before appending.
     */
    protected StringBuilder contentDescription = new StringBuilder();

    /**
     * Holds the last title and assist text under the keys "blank_text" and "blank_assist_text".
     * setBlankText and setBlankAssistText use it to rebuild the content description with the other
     * text included.
     */
    protected Map<String, CharSequence> blankTexts = new HashMap<>();

    /**
     * Set once in the constructor from VReflectionUtils.isOverSeas(). It chooses the theme in
     * createThemedContext and turns off most of the domestic sizing, margins and colours across
     * the class.
     */
    protected boolean overseas = false;

    /**
     * Compares the window height with the real height of the whole display. Example: a 1300 px
     * window on a 2400 px display gives about 0.54, so this returns true; exactly half returns
     * false.
     */
    private boolean isHeightOverHalf(ResponsiveState windowInfo) {
        return (float) windowInfo.windowHeight / getFullScreenHeight() > 0.5f;
    }

    private BlankViewListener getBlankViewListener() {
        return null;
    }

    /**
     * 检查当前是否处于自由窗口模式
     */
    private boolean isFreeformMode() {
        if (windowInfo == null) {
            return false;
        }
        // 256 is the mode value this class treats as free-window. updatePictureMode and onLayout
        // both depend on this test.
        return windowInfo.getWindowMode() == 256;
    }

    /**
     * 从XML属性中加载样式
     */
    private void loadStyleAttributes(Context context, AttributeSet attrs) {
        // Attributes are read through the themed wrapper. With attrs null, as initDimens passes,
        // the values come from the chosen VBlank style, and each default dimension applies only
        // when the style leaves that attribute unset.
        ContextThemeWrapper themedContext = createThemedContext(context);
        TypedArray typedArray = themedContext.obtainStyledAttributes(attrs, R.styleable.VBlankView);

        textSize = typedArray.getDimension(R.styleable.VBlankView_vblankTextSize,
                context.getResources().getDimension(R.dimen.torviria_blank_text_size_rom13_5));
        // On a domestic build, pads and panel hosts replace the styled title size with the pad
        // dimension, whatever the style said.
        if (!overseas && (VDeviceUtils.isPad() || inPanel)) {
            textSize = (float)
                    this.context.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_size_rom13_5);
        }

        assistTextSize = typedArray.getDimension(R.styleable.VBlankView_vblankAssistTextSize,
                context.getResources().getDimension(R.dimen.torviria_blank_assist_text_size_rom13_5));
        // Unlike the title size, the assist size ignores inPanel and is replaced only on a
        // domestic pad.
        if (!overseas && VDeviceUtils.isPad()) {
            assistTextSize = (float) this.context.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_pad_blank_assist_text_size_rom13_5);
        }

        // 加载文本边距
        boolean iIsLandscape = this.context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        textMarginTop = typedArray.getDimension(R.styleable.VBlankView_vblankTextMarginTop,
                context.getResources().getDimension(R.dimen.torviria_blank_text_margin_top_rom13_5));
        // The pad margin wins over the landscape one, and both overrides apply on overseas builds
        // too.
        if (VDeviceUtils.isPad()) {
            textMarginTop = (float) this.context.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_pad_blank_text_margin_top_rom13_5);
        } else if (iIsLandscape) {
            textMarginTop = (float) this.context.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5);
        }
        // Recycling returns the TypedArray to the framework; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * 使用动态颜色设置
     */
    private void applyDynamicColors() {
        // The local assistTextColor hides the field of the same name. The dynamic colour therefore
        // reaches the view only, and the stored override keeps its value.
        int assistTextColor = VThemeIconUtils.getMyDynamicColorByType(context,
                VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        if (assistTextView != null) {
            assistTextView.setTextColor(assistTextColor);
        }

        // With backgroundFollowSystem off, the background is set to colour 0, fully transparent,
        // here and in the other two colour callbacks.
        if (backgroundFollowSystem) {
            int backgroundColor = VThemeIconUtils.getMyDynamicColorByType(context,
                    VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
            setBackgroundColor(backgroundColor);
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * 设置夜间模式下的动态颜色
     */
    private void applyDefaultColors() {
        // Same shape as applyDynamicColors, but it uses a lower tone index for the assist text and
        // the fixed resource colour for the background.
        int assistTextColor = VThemeIconUtils.getMyDynamicColorByType(context,
                VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        if (assistTextView != null) {
            assistTextView.setTextColor(assistTextColor);
        }
        if (backgroundFollowSystem) {
            setBackgroundColor(VResUtils.getColor(context, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * 应用背景颜色
     */
    private void applyBackgroundColor() {
        if (backgroundFollowSystem) {
            setBackgroundColor(VResUtils.getColor(context, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(0);
        }
    }

    /**
     * 设置动画初始状态的视图
     */
    private void clearContentAlpha() {
        // Called before the fade-in starts and after the fade-out ends. The two text views are
        // assumed non-null, while each button is checked because it exists only when its text was
        // set during updateContent.
        titleView.setAlpha(0);
        assistTextView.setAlpha(0);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(0);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(0);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(0);
        }
    }

    /**
     * 设置动画结束状态的视图
     */
    private void restoreContentAlpha() {
        // Mirror of clearContentAlpha. The icon view is not touched here; fadeInListener sets its
        // alpha to 1 separately at the start of the fade.
        titleView.setAlpha(1);
        assistTextView.setAlpha(1);
        if (firstCenterButton != null) {
            firstCenterButton.getView().setAlpha(1);
        }
        if (secondCenterButton != null) {
            secondCenterButton.getView().setAlpha(1);
        }
        if (bottomButton != null) {
            bottomButton.getView().setAlpha(1);
        }
    }

    protected void updateTextWeight() {
        // Domestic builds give both texts weight 60, with pads going through the ROM 14 helper.
        // Overseas builds set weight 500 on the title only, and only when the merged ROM version
        // is at least 6.0.
        if (!overseas) {
            if (VDeviceUtils.isPad()) {
                VTextWeightUtils.setTextWeightRom14(titleView, 60);
                VTextWeightUtils.setTextWeightRom14(assistTextView, 60);
            } else {
                VTextWeightUtils.setTextWeight60(titleView);
                VTextWeightUtils.setTextWeight60(assistTextView);
            }
        } else {
            if (VRomVersionUtils.getMergedRomVersion(context) >= 6.0f) {
                VTextWeightUtils.setTextWeightCustom(titleView, 500);
            }
        }

    }

    /**
     * 使用淡入动画显示空白屏。
     * 仅在显示动画未在进行或强制显示时执行。
     */
    public void showAnimated() {
        // A new show starts only when none is running, unless forceShow is set. The icon is
        // prepared and the content made transparent before the animator starts, because
        // fadeInListener makes the view visible at that moment.
        if (!showing || forceShow) {
            initIconDrawable();
            clearContentAlpha();
            // Going GONE here calls onVisibilityChanged, which stops the icon and cancels a show
            // that is still running. The view becomes visible again only in
            // fadeInListener.onAnimationStart.
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
            scrollTo(0, 0);
            if (blankIcon != null) {
                // With looping on, the callback restarts the icon each time its animation ends,
                // for as long as iconLooping stays true. With looping off, earlier callbacks are
                // removed so the icon plays once.
                if (iconLooping) {
                    Animatable2.AnimationCallback animationCallback = new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            if (iconLooping) {
                                blankIcon.start();
                            }
                        }
                    };
                    blankIcon.registerAnimationCallback(animationCallback);
                } else {
                    blankIcon.clearAnimationCallbacks();
                }
                blankIcon.start();
            }
            showAnimator.start();
        }
    }

    /**
     * 立即显示空白屏，不进行任何动画。
     */
    public void showNow() {
        // Unlike showAnimated, this has no showing guard. The icon is shown in its static state.
        // Cancelling a running show triggers fadeInListener.onAnimationCancel, which clears
        // showing before the alpha is restored here.
        initIconDrawable();
        if (blankIcon != null) {
            blankIcon.showStatic();
        }

        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        restoreContentAlpha();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        scrollTo(0, 0);
    }

    protected void updateBottomButtonMargins(ResponsiveState windowInfo) {
        // Only the bottom-button margin is refreshed, and only when bottom text is set. The
        // dimension is read again so that orientation or navigation-bar changes take effect.
        if (!TextUtils.isEmpty(bottomButtonText)) {
            getBottomButtonMargin();
            VViewUtils.setMarginBottom(bottomOperate, bottomButtonMargin);
        }
    }

    protected void updateTopMargins(ResponsiveState windowInfo) {
        // 获取并设置顶部间距
        getOperationButtonMargin();
        // Both get methods must run first: they refresh textMarginTop, buttonMarginTop and
        // secondButtonMarginTop, which the setters below read.
        getBlankTextMarginTop();
        VViewUtils.setMarginTop(titleView, (int) textMarginTop);
        VViewUtils.setMarginTop(centerOperate, buttonMarginTop);
        // The second button has its own top margin only in a vertical stack. In a horizontal row
        // it is spaced by a start margin set in updateContent instead.
        if (centerButtonOrientation == LinearLayout.VERTICAL && !TextUtils.isEmpty(secondButtonText)) {
            if (secondCenterButton != null) {
                VViewUtils.setMarginTop(secondCenterButton.getView(), secondButtonMarginTop);
            }
        }
    }

    public void updatePictureMode(ResponsiveState windowInfo) {
        // A null state leaves both pictureMode and firstLayout unchanged.
        if (windowInfo == null) {
            return;
        }
        boolean newMode;
        int windowMode = windowInfo.getWindowMode();
        // Modes 256 and 2 always count as picture mode. Mode 4 counts only when the window is more
        // than half the display height, and any other mode does not count.
        if (windowMode == 256 || windowMode == 2) {
            newMode = true;
        } else if (windowMode == 4) {
            newMode = isHeightOverHalf(windowInfo);
        } else {
            newMode = false;
        }
        // Layout params are touched only when the mode flips, and only in page-centre mode.
        // Otherwise the new value is just stored for onLayout and updateContent to read.
        if (pictureMode != newMode) {
            pictureMode = newMode;
            if (pageCenterVertical) {
                VLogUtils.i(" updatePictureMode :" + windowInfo.toString() + "_vblank_6.0.1.15");
                ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                    // Both margins start at bottomSpace before the branches below adjust the top
                    // one.
                    centerParams.topMargin = centerParams.bottomMargin = bottomSpace;
                    if (pictureMode) {

                        // In free-window mode with forcePictureModeCenter set, the block is placed
                        // by computeFreeModeOffset, except on the first call, which keeps the
                        // margins set above. A negative offset, including the -1 returned when no
                        // free-window data is found, falls back to vertical centring.
                        if (forcePictureModeCenter && isFreeformMode()) {
                            if (!firstLayout) {
                                // Mode 256 is checked again on the stored windowInfo. For any
                                // other mode the offset is 0, so the block gets a top margin of 0
                                // without the centring rule.
                                int offset = this.windowInfo.getWindowMode() == 256 ? computeFreeModeOffset() : 0;
                                if (offset < 0) {
                                    if (centerParams.topMargin != offset) {
                                        centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }
                                } else {
                                    if (centerParams.topMargin != offset) {
                                        centerParams.bottomMargin = bottomSpace;
                                        centerParams.topMargin = offset;
                                        centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        centerLayout.setLayoutParams(centerParams);
                                    }
                                }
                            }
                        } else {
                            centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    } else {
                        // Leaving picture mode in page-centre mode drops the centring rule and
                        // zeroes the top margin, so onLayout places the block on its own.
                        centerParams.topMargin = 0;
                        centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    centerLayout.setLayoutParams(centerParams);
                }
            }
        }
        // Set on every non-null call, not only the first, so the free-window offset is applied
        // from the second call onward.
        firstLayout = false;
    }

    @Override
    public void onResponsiveStateChanged(ResponsiveState windowInfo) {
        // The state is stored before updatePictureMode so that isFreeformMode and the offset see
        // the new values. Overseas builds only update picture mode.
        this.windowInfo = windowInfo;
        updatePictureMode(windowInfo);
        if (!overseas) {
            updateBottomButtonMargins(windowInfo);
        }
    }

    /**
     * 获取辅助文本视图。
     *
     * @return 辅助文本视图。
     */
    public TextView getBlankAssistTextView() {
        return assistTextView;
    }

    /**
     * 获取中心布局。
     *
     * @return 中心布局。
     */
    public View getBlankCenterLayout() {
        return centerLayout;
    }

    /**
     * 获取并设置空白文本的顶部边距。
     */
    protected void getBlankTextMarginTop() {
        // Pad, then landscape, then portrait decides the margin. When vos7Style is set, the vos7
        // dimension replaces whichever one was chosen.
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandScape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int textConfig;
        if (VDeviceUtils.isPad()) {
            textConfig = R.dimen.torviria_pad_blank_text_margin_top_rom13_5;
        } else if (isLandScape) {
            textConfig = R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5;
        } else {
            textConfig = R.dimen.torviria_blank_text_margin_top_rom13_5;
        }
        textMarginTop = context.getResources().getDimensionPixelSize(textConfig);
        if (vos7Style) {
            textMarginTop = context.getResources()
                    .getDimensionPixelSize(R.dimen.torviria_blank_text_margin_top_vos7_0);
        }
    }

    /**
     * 获取空白文本视图。
     *
     * @return 空白文本视图。
     */
    public TextView getBlankTextView() {
        return titleView;
    }

    /**
     * 获取并设置底部按钮的边距。
     */
    protected void getBottomButtonMargin() {
        // Phones and non-Activity contexts keep the default margin. A pad hosted in an Activity
        // picks one of four dimensions by orientation and by whether the navigation bar is
        // showing.
        int marginBottomConfig = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (VDeviceUtils.isPad() && getContext() instanceof Activity) {
            Configuration configuration = getContext().getResources().getConfiguration();
            int orientation = configuration.orientation;
            boolean hasNavigationBar = VNavigationBarUtils.isNavigationBarShow(
                    (Activity) getContext());
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横向模式
                marginBottomConfig = hasNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5
                        : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
            } else {
                // 竖向模式
                marginBottomConfig = hasNavigationBar ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5
                        : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
            }
        }
        // The dimension is read through this.context, the resource-mapped context, even though the
        // Activity check used getContext().
        bottomButtonMargin = context.getResources().getDimensionPixelSize(marginBottomConfig);
    }

    /**
     * 获取底部按钮视图。
     *
     * @return 底部按钮视图。
     */
    public View getBottomButtonView() {
        if (bottomButton != null && bottomButton.getView() != null) {
            return bottomButton.getView();
        }
        return null;
    }

    /**
     * 获取中心按钮布局。
     *
     * @return 中心按钮布局。
     */
    public View getCenterButtonLayout() {
        return centerOperate;
    }

    /**
     * 获取第一个中心按钮视图。
     *
     * @return 第一个中心按钮视图。
     */
    public View getFirstCenterButtonView() {
        if (firstCenterButton != null && firstCenterButton.getView() != null) {
            return firstCenterButton.getView();
        }
        return null;
    }

    /**
     * 获取自由窗口模式的捆绑包。
     *
     * @return 自由窗口模式的捆绑包，如果不可用则为 null。
     */
    protected Bundle getFreeModeBundle() {
        // Reaches the window manager service through non-public framework classes by reflection
        // and asks it for its free-window task bundles. Any failure, such as a missing class or
        // method, is logged and yields null, as does an empty list.
        Bundle freeformBundle = null;
        try {
            Class windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = windowManagerGlobal.getDeclaredMethod(
                    "getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            Object windowManagerServiceObj = getWindowManagerService.invoke(windowManagerGlobal);

            Method getVivoFreeformTasks = windowManagerServiceObj.getClass()
                    .getDeclaredMethod("getVivoFreeformTasks");
            getVivoFreeformTasks.setAccessible(true);
            List<Bundle> bundleList = (List<Bundle>) getVivoFreeformTasks.invoke(windowManagerServiceObj);
            if (!VCollectionUtils.isEmpty(bundleList)) {
                // Only the first bundle is used; computeFreeModeOffset reads its scale entry.
                freeformBundle = bundleList.get(0);
            }
        } catch (Exception e) {
            VLogUtils.d("VBaseBlankView", "getFreeModeBundle error");
        }
        return freeformBundle;
    }

    /**
     * 获取整个屏幕的高度。
     */
    protected int getFullScreenHeight() {
        // getRealSize reports the whole display including system bars, not just this window, so
        // the result is the full physical height in the current rotation.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Rect rect = new Rect();
        Point point = new Point();
        display.getRealSize(point);
        rect.set(0, 0, point.x, point.y);
        return rect.height();
    }

    /**
     * 获取图标视图。
     *
     * @return 图标视图。
     */
    public View getIconView() {
        return iconView;
    }

    /**
     * 获取并设置操作按钮的边距。
     */
    protected void getOperationButtonMargin() {
        // Pad takes priority over landscape when choosing the top margin of the centre buttons.
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandScape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        buttonMarginTop = context.getResources().getDimensionPixelSize
                (VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : isLandScape ?
                        R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 :
                        R.dimen.torviria_blank_button_margin_top_rom13_5);

        // Domestic builds always use the os_6_0 dimension; overseas builds choose between the vos7
        // and vos6 dimensions by vos7Style.
        int typeConfig = R.dimen.torviria_blank_second_button_margin_top_os_6_0;
        if (!overseas) {
            typeConfig = R.dimen.torviria_blank_second_button_margin_top_os_6_0;
        } else {
            typeConfig = vos7Style ? R.dimen.torviria_blank_second_button_margin_top_vos7_0
                    : R.dimen.torviria_blank_second_button_margin_top_vos6_0;
        }

        secondButtonMarginTop = context.getResources().getDimensionPixelSize
                (typeConfig);
    }

    @Override
    public Activity getResponsiveSubject() {
        // Returns the Activity found in the constructor, which is null when the context wraps no
        // Activity.
        return activity;
    }


    /**
     * 获取第二个中心按钮视图。
     *
     * @return 第二个中心按钮视图。
     */
    public View getSecondCenterButtonView() {
        if (secondCenterButton != null && secondCenterButton.getView() != null) {
            return secondCenterButton.getView();
        }
        return null;
    }

    @Override
    public void onResponsiveConfigurationChanged(Configuration newConfig, ResponsiveState windowInfo, boolean reflection) {
        // Unlike onResponsiveStateChanged, a configuration change also recomputes the top margins,
        // since orientation changes the text and button margin dimensions.
        this.windowInfo = windowInfo;
        updatePictureMode(windowInfo);
        if (!overseas) {
            updateTopMargins(windowInfo);
            updateBottomButtonMargins(windowInfo);
        }
    }

    protected int computeFreeModeOffset() {
        // Returns -1 when no free-window data is available; updatePictureMode treats any negative
        // result as a request to centre the block instead.
        Bundle bundle = getFreeModeBundle();
        if (null == bundle) {
            return -1;
        }
        // The display height and the view's position and height are scaled by the free-window
        // scale, and the result is converted back. Example: scale 0.5 and display height 2400 give
        // 1200; a window y of 200 scales to 100; content 800 tall scales to 400. (600 - 100 - 200)
        // / 0.5 gives a top margin of 600.
        float scale = (Float) bundle.get("vivo_freeform_scale");
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * scale);
        int[] location = new int[2];
        getLocationInWindow(location);
        int contentHeight = (int) (centerLayout.getHeight() * scale);
        int topMargin = (int) ((height / 2 - location[1] * scale - contentHeight / 2) / scale);
        return topMargin;
    }

    /**
     * 从给定的上下文中查找 Activity。
     */
    public Activity findActivity(Context context) {
        // Unwraps the ContextWrapper chain until an Activity is found; reaching a context that is
        // not a ContextWrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected ContextThemeWrapper createThemedContext(Context context) {
        // Domestic builds always get the domestic style. Overseas builds pick one of three styles
        // from the ROM version checks, testing the newest first so the first match wins.
        int theme = R.style.VBlank_Domestic;
        if (overseas) {
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                theme = R.style.VBlank_Common_Vos7_0;
            } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                theme = R.style.VBlank_Common_Vos6_0;
            } else {
                theme = R.style.VBlank_Common_Vos5_0;
            }
        }
        return new ContextThemeWrapper(context, theme);
    }

    /**
     * 初始化尺寸。
     */
    protected void initDimens() {
        // Must run before updateContent, which reads iconMinSize, the button sizes and margins,
        // textSize and textMarginTop computed here.
        int iconMinWidthResId = VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5;
        // 获取图标的最小尺寸
        iconMinSize = context.getResources().getDimensionPixelSize(iconMinWidthResId);

        // 获取操作按钮的边距
        getOperationButtonMargin();
        centerButtonMinWidth = context.getResources().
                getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        centerButtonMaxWidth = context.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ?
                R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 :
                vos7Style ? R.dimen.torviria_blank_center_button_max_width_vos_7_0 :
                        R.dimen.torviria_blank_center_button_max_width_rom13_5);
        centerButtonMinHeight = context.getResources().
                getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);
        bottomButtonMarginTop = context.getResources().
                getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 : R.dimen.torviria_blank_bottom_button_margint_rom13_5);

        // 获取底部按钮边距
        getBottomButtonMargin();

        // Runs last and so decides textSize, assistTextSize and textMarginTop. The textMarginTop
        // set here lacks the vos7 adjustment that getBlankTextMarginTop applies.
        loadStyleAttributes(context, null);
    }

    /**
     * 将图标初始化为 Drawable。
     */
    protected void initIconDrawable() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBaseBlankView", "initIconDrawable-mInitIconDrawable:" + iconInitialized
                    + ",mBlankIconResource:" + iconResource + ",mIconLottieJson:"
                    + iconLottieJson);
        }
        // The icon is rebuilt when the shared static flag is clear or this instance has no icon;
        // otherwise the existing icon and its animation state are reused.
        if (!iconInitialized || blankIcon == null) {
            // A plain drawable is used only when there is neither a resource id nor Lottie JSON;
            // either of those takes priority over iconDrawable.
            if (iconResource == 0 && TextUtils.isEmpty(iconLottieJson)) {
                blankIcon = BlankIconHelper.fromDrawable(context, iconDrawable, tintIcon);
            } else {
                blankIcon = BlankIconHelper.fromResource(context, iconResource, iconLottieJson);
            }

            // 设置SVG相关配置
            if (svgPaths != null) {
                blankIcon.setSvgPaths(svgPaths);
            }
            if (svgPathMap != null) {
                blankIcon.setSvgPathMap(svgPathMap);
            }

            // 设置Lottie相关配置
            if (lottieKeyPathMap != null) {
                blankIcon.setLottieKeyPathMap(lottieKeyPathMap);
            }
            if (lottieKeyPaths != null) {
                blankIcon.setLottieKeyPaths(lottieKeyPaths);
            }

            // The SVG and Lottie settings above reach the icon only while it is being built.
            // setSvgPaths and the other setters therefore take effect at the next rebuild, not on
            // the current icon.
            iconView.setImageDrawable(blankIcon.getDrawable());
            // Because the flag is static, setting it here also keeps other instances that already
            // hold an icon from rebuilding until the flag is cleared again.
            iconInitialized = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the setup once per instance. Builder.build runs three of these steps but does not
        // set initialized, so a view built before it is attached repeats the full sequence on
        // first attach.
        if (!initialized) {
            // setSpringEffect does nothing unless springEnabled was set before attach.
            setSpringEffect(true);
            disableNightMode();
            updateTextWeight();
            initDimens();
            updateContent();
            applySystemColor();
            initialized = true;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration goes to configHelper first. Colours are then reapplied, which has
        // an effect only on overseas builds.
        configHelper.onConfigurationChanged(newConfig);
        applySystemColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the static flag makes the next initIconDrawable on any instance build a new
        // icon. The callbacks are cleared so the looping restart is removed from this icon.
        iconInitialized = false;
        if (blankIcon != null) {
            blankIcon.clearAnimationCallbacks();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        VLogUtils.d("VBaseBlankView",
                "onLayout-mPageCenterVertical:" + pageCenterVertical + " centerBottom is "
                        + bottomSpace);

        // 适配全面屏页面中央位置
        if (pageCenterVertical && !pictureMode) {
            // 获取高度
            int contentHeight = centerLayout.getHeight();
            // freeSpace is the height left after the reserved top and bottom space; the block can
            // be placed freely only if it is larger than the content.
            int layoutHeight = b - t;
            int freeSpace = layoutHeight - bottomSpace - topSpace;

            // --- 核心逻辑：是否需要“窗口居中”布局 ---
            if (freeSpace > contentHeight) {
                // 获取整个屏幕的高度
                int windowCenter = getFullScreenHeight() / 2;

                // 获取此控件在屏幕上的绝对坐标
                int[] layoutLocation = new int[]{0, 0};
                // Example: layoutHeight 2000, topSpace 0, bottomSpace 200 and content 600 give
                // freeSpace 1800. On a 2400 px display windowCenter is 1200. With this view at
                // screen y 300 it spans the centre, so centerMarginTop = 1200 - 300 - 300 = 600,
                // which lies between 0 and 1800 - 600, and the block centres on the display.
                getLocationOnScreen(layoutLocation);
                // A negative screen y means the view starts above the screen top; the layout
                // params are then left as they are.
                if (layoutLocation[1] < 0) {
                    VLogUtils.d("VBaseBlankView",
                            "onLayout layoutLocation[1] is " + layoutLocation[1]);
                    return;
                }
                if (layoutLocation[1] < windowCenter
                        && layoutLocation[1] + layoutHeight > windowCenter) {
                    // 控件跨越了全屏中心
                    int[] pageLocation = new int[]{0, 0};
                    centerLayout.getLocationOnScreen(pageLocation);
                    // 该页面中心y
                    int pageCenterY = windowCenter - contentHeight / 2;
                    int centerMarginTop = windowCenter - layoutLocation[1] - contentHeight / 2;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VBaseBlankView",
                                "windowCenter : " + windowCenter + " layoutHeight : " + layoutHeight
                                        + " contentHeight : " + contentHeight + " layoutScreenY : "
                                        + layoutLocation[1] + " | contentScreenY : " + pageLocation[1]
                                        + " pageCenterY : " + pageCenterY + " centerMarginTop : "
                                        + centerMarginTop + "_vblank_6.0.1.15");
                    }
                    // The display-centred margin is used only if the whole block then fits between
                    // the top and the reserved bottom; otherwise the block is centred inside this
                    // view.
                    if (centerMarginTop > 0 && centerMarginTop < freeSpace - contentHeight) {
                        // 内容按屏幕中心对齐
                        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                            // Params are reassigned only when the top margin changes, so repeated
                            // layout passes with the same numbers do not each request a new
                            // layout.
                            if (centerParams.topMargin != centerMarginTop + topSpace) {
                                centerParams.bottomMargin = bottomSpace;
                                centerParams.topMargin = centerMarginTop + topSpace;
                                centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(centerParams);
                            }
                        }
                    } else {
                        // 居中
                        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                            // Example: layoutHeight 800, content 500 and bottomSpace 200 give (800
                            // - 500) / 2 = 150. That is not above bottomSpace, so the margin
                            // becomes 800 - 500 - 200 = 100 and the block ends right above the
                            // reserved space.
                            int marginTop = (layoutHeight - contentHeight) / 2;
                            if (marginTop <= bottomSpace) {
                                marginTop = layoutHeight - contentHeight - bottomSpace;
                            }
                            if (centerParams.topMargin != marginTop + topSpace) {
                                centerParams.bottomMargin = bottomSpace;
                                centerParams.topMargin = marginTop + topSpace;
                                centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(centerParams);
                            }
                        }
                    }
                } else {
                    // 控件未跨越屏幕中心，在控件内居中。
                    ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                        // Same centring rule as the fallback above, used when the view does not
                        // span the display centre.
                        int marginTop = (layoutHeight - contentHeight) / 2;
                        if (marginTop <= bottomSpace) {
                            marginTop = layoutHeight - contentHeight - bottomSpace;
                        }
                        if (centerParams.topMargin != marginTop + topSpace) {
                            centerParams.bottomMargin = bottomSpace;
                            centerParams.topMargin = marginTop + topSpace;
                            centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(centerParams);
                        }
                    }
                }
            } else {
                // 剩余空间不足，内容顶部按topSpace对齐。
                ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                    // With no spare room, the block starts directly below topSpace.
                    if (centerParams.topMargin != topSpace) {
                        centerParams.bottomMargin = bottomSpace;
                        centerParams.topMargin = topSpace;
                        centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(centerParams);
                    }
                }
            }
        } else {
            // 该控件根据bottomSpace来进行控件的垂直方向的居中显示。
            if (bottomSpace > 0) {
                int contentHeight = centerLayout.getHeight();
                int layoutHeight = b - t;

                int freeSpace = layoutHeight - contentHeight;
                // The content is centred only when the spare height holds bottomSpace twice, once
                // above and once below. Example: layoutHeight 1000 and content 600
                // leave 400. bottomSpace 150 needs 300, so the content is centred. bottomSpace 250
                // needs 500, so the margin becomes max(400 - 250, 0) = 150.
                if (freeSpace >= bottomSpace * 2) {
                    ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                        // A top margin of -1 marks the rule-centred state, so a later pass with
                        // the same outcome skips setLayoutParams.
                        if (centerParams.topMargin != -1) {
                            centerParams.bottomMargin = bottomSpace;
                            centerParams.topMargin = -1;
                            centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(centerParams);
                        }
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                        // The margin is clamped at 0 so a tall content block never gets a negative
                        // top margin. In that case it simply starts at the top of this view.
                        int marginTop = Math.max(freeSpace - bottomSpace, 0);
                        if (centerParams.topMargin != marginTop) {
                            centerParams.bottomMargin = bottomSpace;
                            centerParams.topMargin = marginTop;
                            centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(centerParams);
                        }
                    }
                }
            } else {
                // Applies only in free-window picture mode with forcePictureModeCenter set.
                // computeFreeModeOffset returns -1 when no data is found, which makes the margin
                // topSpace - 1.
                if (pictureMode && forcePictureModeCenter && isFreeformMode()) {
                    int margin = computeFreeModeOffset() + topSpace;
                    ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
                        if (centerParams.topMargin != margin) {
                            centerParams.bottomMargin = bottomSpace;
                            centerParams.topMargin = margin;
                            centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(centerParams);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With spring on, touches go to NestedScrollView as usual. With it off, a view whose
        // content fits returns false, so the touch is not consumed here and goes to other views.
        if (springEnabled) {
            return super.onTouchEvent(event);
        } else {
            if (isContentScrollable()) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Leaving VISIBLE stops the icon and cancels a running fade-in; the cancel listener then
        // restores full alpha.
        if (visibility != VISIBLE) {
            if (blankIcon != null) {
                blankIcon.stop();
            }
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
        }

        // followSystemColor is pushed to the icon on every visibility change, whether the view is
        // becoming visible or not.
        if (blankIcon != null) {
            blankIcon.setFollowSystemColor(followSystemColor);
        }
    }

    /**
     * 使用组件的当前属性更新内容。
     */
    protected void updateContent() {
        // Everything built from texts is discarded first. Each call rebuilds the buttons and
        // bottomSpace from the current fields, and the old button views are removed from their
        // containers.
        centerOperate.removeAllViews();
        bottomOperate.removeAllViews();
        centerOperate.setVisibility(GONE);
        bottomOperate.setVisibility(GONE);
        firstCenterButton = null;
        secondCenterButton = null;
        bottomButton = null;
        bottomSpace = 0;
        if (!overseas) {
            // Domestic builds give the icon view a minimum width and height of iconMinSize.
            VViewUtils.setMinimumHeight(iconView, iconMinSize);
            VViewUtils.setMinimumWidth(iconView, iconMinSize);
        }
        contentDescription.setLength(0);
        // Null or empty text hides the title. Otherwise size, font cap, text, colour and, on
        // domestic builds, the top margin are applied in that order.
        if (!TextUtils.isEmpty(blankText)) {
            if (textSizeOverride != -1) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeOverride);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // A maxFontLevel of -1 means no cap on system font scaling.
            if (maxFontLevel != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, titleView, maxFontLevel);
            }
            titleView.setText(blankText);
            blankTexts.put("blank_text", blankText);
            contentDescription.append(blankText);
            titleView.setVisibility(VISIBLE);
            if (textColor != -1) {
                titleView.setTextColor(textColor);
            } else if (!overseas) {
                titleView.setTextColor(
                        context.getResources().getColor(R.color.torviria_vblank_text_color_rom13_5));
            }
            if (!overseas) {
                VViewUtils.setMarginTop(titleView, (int) textMarginTop);
            }
        } else {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(blankAssistText)) {
            assistTextView.setText(blankAssistText);
            blankTexts.put("blank_assist_text", blankAssistText);
            // The description joins the title and the assist text with a newline, in that order.
            contentDescription.append("\n").append(blankAssistText);
            if (assistTextSizeOverride != -1) {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSizeOverride);
            } else {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSize);
            }
            if (maxFontLevel != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(context, assistTextView, maxFontLevel);
            }
            if (assistTextColor != -1) {
                assistTextView.setTextColor(assistTextColor);
            } else if (!overseas) {
                assistTextView.setTextColor(context.getResources()
                        .getColor(R.color.torviria_vblank_assist_text_color_rom13_5));
            }

            assistTextView.setVisibility(VISIBLE);
        } else {
            assistTextView.setVisibility(GONE);
        }
        if (contentDescription.length() > 0) {
            iconTextLayout.setContentDescription(contentDescription.toString());
        }
        // The bottom button is built only when both centre texts are empty, bottom text is set and
        // the build is domestic. Centre buttons take priority whenever either centre text is set.
        if (TextUtils.isEmpty(firstButtonText) && TextUtils.isEmpty(secondButtonText)) {
            if (!TextUtils.isEmpty(bottomButtonText) && !overseas) {
                // Example: with a minimum height of 44 px and a bottom margin of 32 px,
                // bottomSpace becomes 76, and the centre block keeps 76 px clear below it.
                bottomSpace =
                        context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5)
                                + context.getResources()
                                .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
                bottomOperate.setVisibility(VISIBLE);
                VViewUtils.setMarginBottom(bottomOperate, bottomButtonMargin);
                VViewUtils.setMarginTop(bottomOperate, bottomButtonMarginTop);
                bottomButton = BlankButton.create(context, 4);
                bottomButton.setButtonStyle(bottomButtonColor,
                        context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5),
                        roundedButtons);
                bottomButton.setMinHeight(context.getResources()
                        .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
                // Minimum width, maximum width and the layout width below all use the same
                // dimension, so the bottom button always has that fixed width.
                bottomButton.setMinWidth(context.getResources()
                        .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                bottomButton.setMaxWidth(context.getResources()
                        .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
                bottomButton.setText(bottomButtonText);
                bottomButton.getView().setOnClickListener(bottomClickListener);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The button is pinned to the bottom edge of bottomOperate.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomOperate.addView(bottomButton.getView(), params);
            }
        } else {
            centerOperate.setVisibility(VISIBLE);
            if (!overseas) {
                VViewUtils.setMarginTop(centerOperate, buttonMarginTop);
            }
            centerOperate.setOrientation(centerButtonOrientation);
            if (!TextUtils.isEmpty(firstButtonText)) { // 首个button
                // The style argument to BlankButton.create is 5 on a domestic pad, 3 on a domestic
                // phone and 0 on overseas builds; the second button uses the same choice.
                firstCenterButton = BlankButton.create(context,
                        !overseas ?
                                VDeviceUtils.isPad() ? 5 : 3
                                : 0);

                firstCenterButton.setUseDefaultColor(useDefaultButtonColor);
                firstCenterButton.setButtonStyle(centerButtonColor,
                        context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), roundedButtons);
                if (!overseas) {
                    firstCenterButton.setMinHeight(centerButtonMinHeight);
                    firstCenterButton.setMinWidth(centerButtonMinWidth);
                }
                firstCenterButton.setText(firstButtonText);
                firstCenterButton.getView().setOnClickListener(firstCenterClickListener);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A vertical stack caps the button at centerButtonMaxWidth and lets it fill the
                // width. A horizontal row wraps the width, fills the height and uses the narrower
                // horizontal cap.
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    firstCenterButton.setMaxWidth(centerButtonMaxWidth);
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    firstCenterButton.setMaxWidth(context.getResources().getDimensionPixelSize(
                            !overseas ? R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5
                                    : R.dimen.torviria_blank_center_button_horizontal_max_width_vos6_0));
                    centerOperate.setMinimumHeight(centerButtonMinHeight);
                }
                firstCenterButton.getView().setLayoutParams(params);
                centerOperate.addView(firstCenterButton.getView());
            }
            if (!TextUtils.isEmpty(secondButtonText)) { // 第二个button
                secondCenterButton = BlankButton.create(context,
                        !overseas ?
                                VDeviceUtils.isPad() ? 5 : 3
                                : 0);
                secondCenterButton.setUseDefaultColor(useDefaultButtonColor);
                secondCenterButton.setButtonStyle(centerButtonColor,
                        context.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), roundedButtons);
                if (!overseas) {
                    secondCenterButton.setMinHeight(centerButtonMinHeight);
                    secondCenterButton.setMinWidth(centerButtonMinWidth);
                }
                secondCenterButton.setText(secondButtonText);
                secondCenterButton.getView().setOnClickListener(secondCenterClickListener);
                // Two equivalent param sets are prepared because the one used depends on the app's
                // targetSdkVersion below; every size and margin change is made on both.
                ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int marginSpace = context.getResources().getDimensionPixelSize(
                        !overseas ? R.dimen.torviria_blank_button_margin_left_rom13_5
                                : R.dimen.torviria_blank_button_margin_left_vos6_0);
                int leftMarginInWeight = context.getResources().getDimensionPixelSize(
                        !overseas ? R.dimen.torviria_blank_margin_rom13_5
                                : R.dimen.torviria_blank_margin_vos6_0);
                if (centerButtonOrientation == LinearLayout.VERTICAL) {
                    // In a vertical stack the second button sits secondButtonMarginTop below the
                    // first. Its width cap applies only with the domestic style.
                    params.topMargin = marginParams.topMargin = secondButtonMarginTop;
                    if (VRomVersionUtils.isDomesticStyle(context)) {
                        secondCenterButton.setMaxWidth(centerButtonMaxWidth);
                    }
                } else {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    marginParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    marginParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    centerOperate.setMinimumHeight(centerButtonMinHeight);
                    // The gap between the two buttons goes on the start side of the second button:
                    // the right side in RTL and the left side otherwise.
                    if (isRtl()) {
                        params.rightMargin = marginSpace;
                        marginParams.rightMargin = marginSpace;
                    } else {
                        params.leftMargin = marginSpace;
                        marginParams.leftMargin = marginSpace;
                    }
                    if (!overseas) {
                        secondCenterButton.setMaxWidth(context.getResources().getDimensionPixelSize(
                                R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                    }

                    // The listener compares both buttons, so it is added only when a first button
                    // exists.
                    if (firstCenterButton != null) {
                        secondCenterButton.getView().getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (firstCenterButton != null && secondCenterButton != null) {
                                            View button0 = firstCenterButton.getView();
                                            View button1 = secondCenterButton.getView();
                                            // 获取两个按钮的当前宽度
                                            int button0Width = button0.getWidth();
                                            int button1Width = button1.getWidth();

                                            // The listener removes itself after the first pass
                                            // that measures either button wider than 0. Earlier
                                            // passes where both widths are 0 leave it in place.
                                            if (button0Width > 0 || button1Width > 0) {
                                                int totalOccupiedWidth = (leftMarginInWeight * 2) + marginSpace
                                                        + button0Width + button1Width;

                                                VLogUtils.d("VBaseBlankView",
                                                        "=== blank_operate Layout Info ===\n" + "mCenterOperate width    : "
                                                                + button0Width + "\n"
                                                                + "mCenterOperate1 width   : " + button1Width
                                                                + "\n"
                                                                + "mBlankCenterLayout width: "
                                                                + rootLayout.getWidth() + "\n"
                                                                + "parent getWidth()       : " + getWidth() + "\n"
                                                                + "totalOccupiedWidth      : "
                                                                + totalOccupiedWidth + "_vblank_6.0.1.15");

                                                // Example: margins of 24 on each side, a 16 px gap
                                                // and buttons 300 and 200 wide in a 1000 px root
                                                // give totalOccupiedWidth 564. The widths differ, so
                                                // newMaxWidth = (1000 - 48 - 16) / 2 = 468. Both
                                                // widths are below 468, so both buttons become 300
                                                // wide. In a 600 px root, newMaxWidth is 268, below
                                                // 300, so both are capped and sized to 268.
                                                if (button0Width > 0 && (button1Width
                                                        != button0Width
                                                        || totalOccupiedWidth
                                                        > rootLayout.getWidth())) {
                                                    // 计算新的最大宽度：(父容器宽度 - 约束边距 - 大按钮间距) / 2
                                                    int newMaxWidth = (rootLayout.getWidth()
                                                            - (leftMarginInWeight * 2) - marginSpace)
                                                            / 2;

                                                    if (newMaxWidth > button0Width
                                                            && newMaxWidth > button1Width) {
                                                        int finalFixedWidth = Math.max(button0Width,
                                                                button1Width);

                                                        ViewGroup.LayoutParams layoutParams1 = button1
                                                                .getLayoutParams();
                                                        layoutParams1.width = finalFixedWidth;
                                                        button1.setLayoutParams(layoutParams1);

                                                        ViewGroup.LayoutParams layoutParams0 = button0
                                                                .getLayoutParams();
                                                        layoutParams0.width = finalFixedWidth;
                                                        button0.setLayoutParams(layoutParams0);
                                                    } else {
                                                        firstCenterButton.setMaxWidth(newMaxWidth);
                                                        secondCenterButton.setMaxWidth(newMaxWidth);

                                                        ViewGroup.LayoutParams layoutParams0 = button0
                                                                .getLayoutParams();
                                                        layoutParams0.width = newMaxWidth;
                                                        button0.setLayoutParams(layoutParams0);

                                                        ViewGroup.LayoutParams layoutParams1 = button1
                                                                .getLayoutParams();
                                                        layoutParams1.width = newMaxWidth;
                                                        button1.setLayoutParams(layoutParams1);
                                                    }
                                                }
                                                button1.getViewTreeObserver()
                                                        .removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    }
                                });
                    }
                }
                // Apps targeting an API level above 23 get the plain MarginLayoutParams, others
                // the LinearLayout params. Both carry the same size and margins.
                if (this.getContext().getApplicationInfo().targetSdkVersion > 23) {
                    secondCenterButton.getView().setLayoutParams(marginParams);
                } else {
                    secondCenterButton.getView().setLayoutParams(params);
                }
                centerOperate.addView(secondCenterButton.getView());
            }

        }
        // Both margins start at bottomSpace. In page-centre mode outside picture mode, the rule is
        // dropped and the top margin zeroed because onLayout sets the real margin. Otherwise the
        // block is centred by rule with equal top and bottom margins.
        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) layoutParams;
            centerParams.bottomMargin = bottomSpace;
            centerParams.topMargin = bottomSpace;
            if (pageCenterVertical && !pictureMode) {
                centerParams.topMargin = 0;
                centerParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                centerParams.topMargin = bottomSpace;
                centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            centerLayout.setLayoutParams(centerParams);
        }
        // configHelper.bind receives this view on every content update, after the layout above has
        // been rebuilt.
        configHelper.bind(this);
    }

    /**
     * 海外版本按系统颜色设置文字与背景颜色。
     */
    protected void applySystemColor() {
        // Only overseas builds change colours here. VThemeIconUtils.setSystemColorOS4 decides
        // which of the three callbacks to call.
        if (getContext() != null && overseas) {
            VThemeIconUtils.setSystemColorOS4(getContext(), followSystemColor,
                    new VThemeIconUtils.ISystemColorRom14() {
                        @Override
                        public void setMyDynamicColor() {
                            applyDynamicColors();
                        }

                        @Override
                        public void setMyDynamicColorNightMode() {
                            applyDefaultColors();
                        }

                        @Override
                        public void setViewDefaultColor() {
                            applyBackgroundColor();
                        }
                    });
        }
    }

    public boolean isContentScrollable() {
        // Example: a height of 1000 with a 950 px child and 30 px top and bottom padding gives
        // 1010, which is more than 1000, so the content scrolls.
        View contentView = getChildAt(0);
        if (contentView != null) {
            int childHeight = contentView.getHeight();
            return getHeight() < childHeight + getPaddingTop() + getPaddingBottom();
        }
        return false;
    }


    protected boolean isRtl() {
        // True when either the default locale reads right to left or this view's own layout
        // direction is RTL.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void disableNightMode() {
        // 关闭夜间模式资源加载与强制深色
        VReflectionUtils.setNightMode(this, 0);
        // Also keeps the platform's automatic dark conversion from recolouring this view.
        setForceDarkAllowed(false);
    }

    public void setBackgroundFollowSystemColor(boolean followSystemColor) {
        // The colours are reapplied at once, which has a visible effect only on overseas builds.
        backgroundFollowSystem = followSystemColor;
        applySystemColor();
    }

    /**
     * 设置空白 assist 的新文本。
     *
     * @param blankAssistText 要设置的空白区域文本。
     */
    public void setBlankAssistText(CharSequence blankAssistText) {
        this.blankAssistText = blankAssistText;
        // 检查新文本是否不为空
        if (!TextUtils.isEmpty(blankAssistText)) {
            assistTextView.setText(this.blankAssistText);
            assistTextView.setVisibility(View.VISIBLE);
            // The description is rebuilt from the cached title with a leading space, then a
            // newline and the new assist text. Empty text only hides the view and leaves the
            // description and cache unchanged.
            contentDescription.setLength(0);
            contentDescription.append(blankTexts.get("blank_text") != null ? " " + blankTexts.get("blank_text") : "")
                    .append("\n").append(blankAssistText);
            blankTexts.put("blank_assist_text", blankAssistText);
            // 设置图标文本布局的内容描述（如果布局存在）
            if (iconTextLayout != null && contentDescription.length() > 0) {
                iconTextLayout.setContentDescription(contentDescription.toString());
            }
        } else {
            assistTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 使用提供的内容更新空白文本。
     *
     * @param blankText 要设置的空白文本。
     */
    public void setBlankText(CharSequence blankText) {
        this.blankText = blankText;
        // Empty text does not hide the title view here; the view keeps whatever visibility it had.
        titleView.setText(blankText);
        if (!TextUtils.isEmpty(blankText)) {
            titleView.setVisibility(View.VISIBLE);
        }
        contentDescription.setLength(0);
        // The cached assist text, if any, is appended after a space. The title view is shown
        // when the new text is non-empty.
        contentDescription.append(blankText)
                .append(blankTexts.get("blank_assist_text") != null ? " " + blankTexts.get("blank_assist_text") : "");
        blankTexts.put("blank_text", blankText);
        if (iconTextLayout != null && contentDescription.length() > 0) {
            iconTextLayout.setContentDescription(contentDescription.toString());
        }
    }

    public void setBlankViewListener(BlankViewListener listener) {
    }

    /**
     * 设置底部按钮的点击监听器。
     */
    public void setBottomButtonClickListener(OnClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
        // The listener is stored so updateContent uses it on the next rebuild, and it is set on
        // the current bottom button at once if one exists.
        if (bottomButton != null && bottomButton.getView() != null) {
            bottomButton.getView().setOnClickListener(this.bottomClickListener);
        }
    }

    /**
     * 设置强制显示标志，即使空白屏幕已经显示。
     */
    public void setForceShow(boolean forceShow) {
        // When true, showAnimated restarts the fade even while one is already running.
        this.forceShow = forceShow;
    }

    /**
     * 设置 Lottie 关键路径映射。
     */
    public void setLottieKeyPathMap(HashMap<String[], Integer> lottieKeyPathMap) {
        // Stored only; it reaches the icon the next time initIconDrawable rebuilds it, as with the
        // other SVG and Lottie setters.
        this.lottieKeyPathMap = lottieKeyPathMap;
    }

    /**
     * 设置整个列表的自定义 Lottie 关键路径。
     */
    public void setLottieKeyPaths(List<String[]> lottieKeyPaths) {
        this.lottieKeyPaths = lottieKeyPaths;
    }

    /**
     * 设置所有文本元素的最大字体级别。
     */
    public void setMaxFontLevel(int maxFont) {
        // Stored only; updateContent applies it to both texts on the next rebuild. A value of -1
        // turns the cap off.
        this.maxFontLevel = maxFont;
    }

    /**
     * 设置启用对象缩放动效
     */
    public void setNeedDismissAnim(boolean isNeedDismissAnim) {
        this.needDismissAnim = isNeedDismissAnim;
    }

    public void setNeedSpring(boolean needSpring) {
        // Read by onTouchEvent on every touch, and by setSpringEffect on first attach.
        springEnabled = needSpring;
    }

    /**
     * 设置再空白屏内容不足一页的情况是否允许嵌套滑动，触发弹性动画
     */
    public void setNestedScrollEnable(boolean enable) {
        setNeedSpring(enable);
    }

    /**
     * 设置页面中央的垂直位置。
     */
    public void setPageCenterVertical(boolean pageCenterVertical) {
        // Read by onLayout, updatePictureMode and updateContent; setting it does not itself
        // request a new layout.
        this.pageCenterVertical = pageCenterVertical;
    }

    /**
     * 设置根视图布局的点击监听器。
     */
    public void setRootViewOnClickListener(OnClickListener listener) {
        // The listener is kept in a field and set directly on the inflated root view.
        rootViewOnClickListener = listener;
        if (blankRootView != null) {
            blankRootView.setOnClickListener(rootViewOnClickListener);
        }
    }

    /**
     * 启用或禁用弹性效果。
     */
    protected void setSpringEffect(Boolean enabled) {
        // Runs only when springEnabled is set. It looks up a public setSpringEffect that takes a
        // primitive boolean on the runtime class and calls it. This overload takes Boolean, so it
        // is not that method, and any exception from the lookup or call is ignored.
        if (springEnabled) {
            Class<? extends VBlankView> view = this.getClass();
            try {
                Method mNeedSpring = view.getMethod("setSpringEffect", boolean.class);
                if (mNeedSpring != null) {
                    mNeedSpring.setAccessible(true);
                    mNeedSpring.invoke(this, enabled);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置 SVG 路径映射。
     */
    public void setSvgPathMap(HashMap<String, Integer> svgPathMap) {
        this.svgPathMap = svgPathMap;
    }

    /**
     * 设置整个列表的自定义 SVG 路径。
     */
    public void setSvgPaths(List<String> svgPaths) {
        this.svgPaths = svgPaths;
    }

    /**
     * Use this method to set a custom top margin for the VBlank view.
     */
    public void setTopSpace(int space) {
        if (!pageCenterVertical) {
            // Outside page-centre mode, the space becomes this view's own top margin. In
            // page-centre mode, onLayout adds it to the centre block's margin instead. The value
            // is stored in both cases.
            VViewUtils.setMarginTop(this, space);
        }
        topSpace = space;
    }

    /**
     * 设置是否使用默认的按钮颜色。
     */
    public void setUseDefaultButtonColor(boolean useDefault) {
        this.useDefaultButtonColor = useDefault;
    }

    public interface BlankViewListener {
    }

    /**
     * Setters only write fields of the wrapped view and skip the write when that view is null.
     * build then applies them by running initDimens, updateContent and applySystemColor in that
     * order.
     */
    public static class Builder {
        private VBlankView blankView;

        public Builder(VBlankView blankView) {
            this.blankView = blankView;
        }

        public VBlankView build() {
            blankView.initDimens();
            blankView.updateContent();
            blankView.applySystemColor();
            return blankView;
        }

        /**
         * 将 VBlank 视图的所有配置属性重置为默认值，包括图标、文本、按钮、颜色及显示模式。
         */
        public Builder resetDefaults() {
            // The icon setters clear the icon and the shared flag only when their value actually
            // changes, except iconDrawable, which always clears them.
            iconLottieJson("");
            iconResource(0);
            blankText("");
            assistText("");
            centerButtons("", "", null, null);
            centerButtonOrientation(LinearLayout.VERTICAL);
            pageCenterVertical(false);
            centerButtonColor(0);
            bottomButton("", null);
            bottomButtonColor(0);
            roundedButtons(true);
            iconDrawable(null);
            textColor(-1);
            assistTextColor(-1);
            // -1 makes updateContent use the style-derived sizes instead of an override.
            textSize(-1);
            assistTextSize(-1);
            loopIcon(false);
            // isVivoPhone is static, so this default comes from whichever constructor ran last.
            useDefaultButtonColor(VBlankView.isVivoPhone);
            maxFontLevel(-1);
            followSystemBackground(true);
            return this;
        }

        /**
         * 设置图标是否需要循环动画。
         *
         * @param looping 如果为 true，图标将循环播放动画；如果为 false，则不循环。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder loopIcon(boolean looping) {
            if (blankView != null) {
                blankView.iconLooping = looping;
            }
            return this;
        }

        /**
         * 设置辅助文本的内容。
         *
         * @param text 要设置的辅助文本。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder assistText(CharSequence text) {
            if (blankView != null) {
                blankView.blankAssistText = text;
            }
            return this;
        }

        /**
         * 设置背景是否跟随系统。
         *
         * @param follow 如果为 true，背景将跟随系统；如果为 false，则不跟随。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder followSystemBackground(boolean follow) {
            if (blankView != null) {
                blankView.backgroundFollowSystem = follow;
            }
            return this;
        }

        /**
         * 设置辅助文本的颜色。
         *
         * @param color 要设置的颜色值。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder assistTextColor(@ColorInt int color) {
            if (blankView != null) {
                blankView.assistTextColor = color;
            }
            return this;
        }

        /**
         * 设置辅助文本 (assist text) 的字体大小。
         *
         * @param textSize 要设置的文本大小，单位为像素。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder assistTextSize(int textSize) {
            if (blankView != null) {
                blankView.assistTextSizeOverride = textSize;
            }
            return this;
        }

        /**
         * 设置用于显示图标的 Drawable。
         *
         * @param drawable 要设置的图标 Drawable。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder iconDrawable(Drawable drawable) {
            if (blankView != null) {
                blankView.iconDrawable = drawable;
                // Clearing the icon and the shared static flag makes the next initIconDrawable
                // build a new icon from this drawable.
                blankView.blankIcon = null;
                iconInitialized = false;
            }
            return this;
        }

        /**
         * 设置主要文本的颜色。
         *
         * @param color 要设置的颜色值。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder textColor(@ColorInt int color) {
            if (blankView != null) {
                blankView.textColor = color;
            }
            return this;
        }

        /**
         * 设置文本的字体大小。
         *
         * @param textSize 文本的字体大小，以像素为单位。
         * @return 返回 Builder 实例以便进行方法链式调用。
         */
        public Builder textSize(int textSize) {
            if (blankView != null) {
                blankView.textSizeOverride = textSize;
            }
            return this;
        }

        /**
         * 设置底部按钮的文本和点击事件。
         *
         * @param buttonText    按钮的文本内容。
         * @param clickListener 按钮的点击事件监听器。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder bottomButton(CharSequence buttonText,
                                    OnClickListener clickListener) {
            if (blankView != null) {
                blankView.bottomButtonText = buttonText;
                blankView.bottomClickListener = clickListener;
            }
            return this;
        }

        /**
         * 设置底部按钮的颜色。
         *
         * @param color 要设置的底部按钮的颜色（ARGB 值）。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder bottomButtonColor(int color) {
            if (blankView != null) {
                blankView.bottomButtonColor = color;
            }
            return this;
        }

        /**
         * 设置按钮是否使用圆角，仅在跟随系统颜色时生效。
         *
         * @param roundedButtons 如果为 true，则按钮使用圆角；如果为 false，则不使用圆角。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        @Deprecated
        public Builder roundedButtons(boolean roundedButtons) {
            // The value changes only while followSystemColor is true; otherwise the call has no
            // effect.
            if (blankView != null && blankView.followSystemColor) {
                blankView.roundedButtons = roundedButtons;
            }
            return this;
        }


        /**
         * 设置中心按钮的排列方向。
         *
         * @param orientation 中心按钮的排列方向，使用 LinearLayout.HORIZONTAL 或 LinearLayout.VERTICAL 。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder centerButtonOrientation(int orientation) {
            if (blankView != null) {
                blankView.centerButtonOrientation = orientation;
            }
            return this;
        }

        /**
         * 设置两个中心按钮并添加点击事件监听器。
         *
         * @param firstButtonText        第一个中心按钮显示的文字内容。
         * @param secondButtonText       第二个中心按钮显示的文字内容。
         * @param firstClickListener     第一个按钮的点击事件监听器。
         * @param secondClickListener    第二个按钮的点击事件监听器。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder centerButtons(CharSequence firstButtonText, CharSequence secondButtonText,
                                     OnClickListener firstClickListener,
                                     OnClickListener secondClickListener) {
            if (blankView != null) {
                blankView.firstButtonText = firstButtonText;
                blankView.secondButtonText = secondButtonText;
                blankView.firstCenterClickListener = firstClickListener;
                blankView.secondCenterClickListener = secondClickListener;
            }
            return this;
        }

        /**
         * 设置中心按钮的颜色。
         *
         * @param color 要设置的按钮颜色（以整型值表示，例如 0xFF6200EE）。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder centerButtonColor(int color) {
            if (blankView != null) {
                blankView.centerButtonColor = color;
            }
            return this;
        }

        /**
         * 设置图标资源。
         *
         * @param resourceId 图标资源的 ID。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder iconResource(int resourceId) {
            // Only a different id resets the icon; setting the same id keeps the current icon and
            // its animation.
            if (blankView != null && blankView.iconResource != resourceId) {
                blankView.iconResource = resourceId;
                blankView.blankIcon = null;
                iconInitialized = false;
            }
            return this;
        }

        /**
         * 设置图标的 Lottie JSON 动画文件。
         *
         * @param lottieJson 图标的 Lottie JSON 字符串。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder iconLottieJson(String lottieJson) {
            // String equality decides the reset, so equal JSON keeps the current icon.
            if (blankView != null && !lottieJson.equals(blankView.iconLottieJson)) {
                blankView.iconLottieJson = lottieJson;
                blankView.blankIcon = null;
                iconInitialized = false;
            }
            return this;
        }

        /**
         * 设置最大字体等级。
         *
         * @param level 字体的最大等级。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder maxFontLevel(int level) {
            if (blankView != null) {
                blankView.maxFontLevel = level;
            }
            return this;
        }

        /**
         * 是否使中心内容垂直居中显示。
         *
         * @param verticalCenter 如果为 true，则内容将垂直居中；如果为 false，则内容不居中。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder pageCenterVertical(boolean verticalCenter) {
            if (blankView != null) {
                blankView.pageCenterVertical = verticalCenter;
            }
            return this;
        }


        /**
         * 设置文本内容。
         *
         * @param text 要设置的文本内容，类型为 CharSequence。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder blankText(CharSequence text) {
            if (blankView != null) {
                blankView.blankText = text;
            }
            return this;
        }

        /**
         * 设置是否使用默认按钮颜色。
         *
         * @param useDefault 如果为 true，则使用默认按钮颜色；否则使用自定义颜色。
         * @return 返回当前的 Builder 对象，以便进行链式调用。
         */
        public Builder useDefaultButtonColor(boolean useDefault) {
            if (blankView != null) {
                blankView.useDefaultButtonColor = useDefault;
            }
            return this;
        }


    }
    private final View blankRootView;
    private View.OnClickListener rootViewOnClickListener;

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a global theme applied, the resource-mapped context also loads the isolated
        // resource map. Either way, this.context, not the raw context, serves the resources from
        // here on.
        if(VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            this.context = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_vblank);
        } else {
            this.context = ResMapManager.byRomVer(context);
        }
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.15");
        this.activity = findActivity(this.context);
        isVivoPhone = VDeviceUtils.isVivoPhone();
        if (attrs != null) {
            // Each attribute missing from the XML keeps the default passed to its getter.
            TypedArray typedArray = ResMapManager.obtainTypedArray(this.context, attrs,
                    R.styleable.VBlankView, defStyleAttr, 0);
            iconResource = typedArray.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            iconLottieJson = typedArray.getString(R.styleable.VBlankView_iconLottieJson);
            blankText = typedArray.getString(R.styleable.VBlankView_blankText);
            blankAssistText = typedArray.getString(R.styleable.VBlankView_blankAssistText);
            firstButtonText = typedArray.getString(R.styleable.VBlankView_firstCenterButtonText);
            secondButtonText = typedArray.getString(R.styleable.VBlankView_secondCenterButtonText);
            centerButtonOrientation = typedArray.getInteger(R.styleable.VBlankView_centerButtonOrientation, LinearLayout.VERTICAL);
            pageCenterVertical = typedArray.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            centerButtonColor = typedArray.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            bottomButtonColor = typedArray.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            forcePictureModeCenter = typedArray.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            inPanel = typedArray.getBoolean(R.styleable.VBlankView_isInPanel, false);
            followSystemColor = typedArray.getBoolean(R.styleable.VBlankView_followSystemColor, true);
            typedArray.recycle();
        }
        // Makes the single child at least as tall as this view, so the child fills the height even
        // when its content is short.
        setFillViewport(true);
        // overseas must be set before inflation, because createThemedContext picks the inflation
        // theme from it.
        overseas = VReflectionUtils.isOverSeas();
        LayoutInflater inflater = LayoutInflater.from(createThemedContext(context));
        rootLayout = inflater.inflate(R.layout.vigour_default_blank_layout, this, true);
        blankRootView = rootLayout.findViewById(R.id.blank_root_view);
        centerLayout = rootLayout.findViewById(R.id.blank_center);
        iconTextLayout = rootLayout.findViewById(R.id.blank_icon_text_layout);
        iconView = rootLayout.findViewById(R.id.blank_icon);
        titleView = rootLayout.findViewById(R.id.blank_text);
        assistTextView = rootLayout.findViewById(R.id.blank_assist_text);
        centerOperate = rootLayout.findViewById(R.id.blank_operate);
        bottomOperate = rootLayout.findViewById(R.id.blank_bottom_operate);
        // Both animators use 250 ms and the same cubic curve (0.33, 0, 0.67, 1). The show animator
        // runs from 0 to 1 and the hide animator from 1 to 0.
        showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        showAnimator.setDuration(250);
        showAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
        showAnimator.addUpdateListener(fadeInUpdater);
        showAnimator.addListener(fadeInListener);
        hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        hideAnimator.setDuration(250);
        hideAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
        hideAnimator.addUpdateListener(fadeOutUpdater);
        hideAnimator.addListener(fadeOutListener);
        // The view starts hidden; showAnimated or showNow must be called to reveal it.
        setVisibility(GONE);
        VLogUtils.d("VBaseBlankView", "vblank_6.0.1.15");

        // Set last, after inflation. initDimens, getBlankTextMarginTop and
        // getOperationButtonMargin read it later.
        vos7Style = VRomVersionUtils.isGreaterThanVos6_0(this.context);
    }

    private ValueAnimator.AnimatorUpdateListener fadeInUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame copies the animated value to the alpha of both texts and of every button
            // that exists, the bottom button included; the icon is not faded.
            float value = (float) animation.getAnimatedValue();
            titleView.setAlpha(value);
            assistTextView.setAlpha(value);
            if (firstCenterButton != null) {
                firstCenterButton.getView().setAlpha(value);
            }
            if (secondCenterButton != null) {
                secondCenterButton.getView().setAlpha(value);
            }
            if (bottomButton != null) {
                bottomButton.getView().setAlpha(value);
            }
        }
    };

    private ValueAnimator.AnimatorUpdateListener fadeOutUpdater = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The fade-out covers the texts, the icon and the centre buttons, but not the bottom
            // button.
            float value = (float) animation.getAnimatedValue();
            titleView.setAlpha(value);
            assistTextView.setAlpha(value);
            if (iconView != null) {
                iconView.setAlpha(value);
            }
            if (firstCenterButton != null) {
                firstCenterButton.getView().setAlpha(value);
            }
            if (secondCenterButton != null) {
                secondCenterButton.getView().setAlpha(value);
            }
        }
    };


    private Animator.AnimatorListener fadeInListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            // showing stays true for the whole run, which is what the guard in showAnimated
            // checks. The icon is made fully opaque at once, since a fade-out can leave it at 0.
            showing = true;
            if (iconView != null) {
                iconView.setAlpha(1);
            }
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Both end and cancel restore full alpha, so the content is never left part-faded.
            showing = false;
            restoreContentAlpha();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            showing = false;
            restoreContentAlpha();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            hiding = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            hiding = false;
            // After a fade-out, the content is left transparent and the view GONE; a later showNow
            // or fade-in restores the alpha.
            clearContentAlpha();
            setVisibility(View.GONE);
            getBlankViewListener();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            hiding = false;
            clearContentAlpha();
            setVisibility(View.GONE);
            getBlankViewListener();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
}
