/*
 * Shows a floating popup bubble next to an index bar thumb that previews the header icon, alphabet
 * entry or footer icon being touched. When the ROM version check fails, it hands each operation to
 * a PopupThumbHelper instead. Touch events arrive through notifyTouchState, which records the
 * selected index and calls showToast or updateToastPosition. Both paths refresh the bubble through
 * updateToastContent, compute offsets relative to this view in computeToastLocation, then show or
 * update the PopupWindow. When auto-dismiss is on and no finger is down, a Handler posts
 * DismissTask after toastDelay, and each reposition cancels and re-posts it. The colour and radius
 * hooks pick panel and text colours and push them through the ToastContent interface.
 */
package com.torviria.widget.components.indexbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

public class VToastThumb extends VThumbSelector {

    private static final String TAG = "vindexbar_6.0.1.2_VToastThumb";

    private PopupWindow toastWindow = null;// 用于显示自定义弹窗的view
    private FrameLayout toastContainer = null;
    /**
     * Assigned only on the unsupported-ROM path, where almost every method forwards to it and
     * returns early; on the supported path it stays null.
     */
    protected PopupThumbHelper legacyThumb;
    private int alphabetPosition = 0;// 当前字母位置
    /**
     * Combined index across the header list, then the alphabet list, then the footer list, in that
     * order; updateToastContent splits it back into one of the three.
     */
    private int selectedIndex = 0;// 当前选中的索引
    // 用于计算toast偏移位置
    int toastWidth;
    /**
     * Replaced in the constructor with a density-scaled value, so the 30 here is only the value on
     * the legacy path.
     */
    private int horizontalMargin = 30;// 距离/滚动条的水平距离
    /**
     * Replaced in the constructor with density times 40; it is read only in fixed mode to pin the
     * toast's distance from the top.
     */
    private int toastOffset = 40;// 标准值40，距离边界的偏移固定值
    /**
     * Written in onLayout. viewHeight is the base of every vertical offset, because showAsDropDown
     * positions the popup relative to the anchor's bottom edge.
     */
    private int viewWidth = 0, viewHeight = 0;

    /**
     * Cleared at the start of updateToastContent and set again only when toastView implements
     * ToastContent; show and move paths dismiss the toast when it is false.
     */
    private boolean contentReady = false;// 用于标志Toast内容是否更新
    private Context context = null;
    /**
     * Cleared by setToastDelayedTime when given a non-positive delay; it also gates DismissTask at
     * run time.
     */
    private boolean autoDismiss = true;// 是否指示条时toast自动消失,默认是自动消失
    /**
     * True while a DOWN or MOVE with a valid position is in progress, so no dismiss is scheduled
     * while the finger is down; cleared on UP or CANCEL.
     */
    private boolean touching = false;// 是否正在Touch
    private long toastDelay = 2000;// 当前Toast的消失时间
    /**
     * A Handler made without a Looper binds to the constructing thread's Looper, so DismissTask
     * runs on that thread.
     */
    private Handler handler = new Handler();// 用于Toast消失的调度
    private DismissTask dismissTask = new DismissTask();
    private ValueAnimator translateAnimator;// 位移动画
    private PathInterpolator translateInterpolator;// 位移动画插值器
    /**
     * When true, the toast tracks the active item's centre instead of the raw touch Y, both while
     * dragging and on release.
     */
    private boolean newAnimation = false;// 选中动画
    /**
     * When true, isWindowOffscreen always reports false, so followActiveCenter never closes the
     * toast for leaving the screen.
     */
    private boolean forceDisplay = true;// 强制显示
    private int backgroundColorRes;// 当前toast颜色
    private View toastView;// toast视图
    /**
     * Vertical offset last applied to the popup; on release it is the start point of the slide
     * animation.
     */
    private int lastToastY;// 上一次Toast的Y值
    /**
     * Added to the window's decor view tree by setNewAnimation; on each scroll in the window it
     * re-anchors the toast to the active centre, but only while newAnimation is true.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "newAnimation " + newAnimation);
            }
            if(newAnimation)
                followActiveCenter(getActiveCenterY());
        }
    };
    /**
     * Kept so the scroll listener is registered at most once.
     */
    private ViewTreeObserver scrollObserver;


    /**
     * On an unsupported ROM it reuses compatDelegate when that is a PopupThumbHelper, otherwise
     * builds one, and returns before any popup objects are created. toastWindow and toastContainer
     * therefore stay null on that path, which is why every method checks the version first.
     */
    public VToastThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        VReflectionUtils.setNightMode(this, 0);
        this.context = ResMapManager.byRomVer(context);
        if (!isRomVersionSupported(this.context)) {
            if (compatDelegate instanceof PopupThumbHelper) {
                legacyThumb = (PopupThumbHelper) compatDelegate;
            } else {
                legacyThumb = new PopupThumbHelper(context, attrs, this);
            }
            return;
        }
        // The value returned here is handed back to DensityUtils.setDensityDpi as the
        // constructor's last step, bracketing all the sizing and styling in between; the listener
        // keeps dynamicScale current for dpToPx.
        int displayDensityDpi = DensityUtils.updateDensityDpi(this.context, new DensityUtils.DensityListener() {
            @Override
            public void onDensityChanged(float f) {
                dynamicScale = f;
            }
        });
        toastWidth = getScaledDimension(R.dimen.vigour_tmbtoast_width, getCurrentDensity());
        // Starts in touch-following mode; setToastFixed switches to the pinned mode.
        touchEnabled = false;
        // For example, at density 3 the gap to the bar is 33 px on overseas builds and 24 px
        // otherwise.
        if (VRomVersionUtils.isAarOverSeas()) {
            horizontalMargin = (int) (getCurrentDensity() * 11);
        } else {
            horizontalMargin = (int) (getCurrentDensity() * 8);
        }

        // At density 3 this is 120 px.
        toastOffset = (int) (getCurrentDensity() * 40);

        toastContainer = new FrameLayout(this.context);
        // The popup wraps its content, so its size comes from the child added in
        // setCustomToastView.
        toastWindow = new PopupWindow(toastContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        toastWindow.setAnimationStyle(R.style.Vigour_Widget_VToastThumb_PopupAnimation);

        toastView = new VToastView(this.context);
        // The background must be a VRoundedCornerDrawable, because VToastView applies panel colour
        // and corner radius only to that drawable type; the 13 dp starting radius matches the
        // default case of setThumbRadius.
        toastView.setBackground(new VRoundedCornerDrawable(DensityUtils.dpToPx(13, dynamicScale),
                R.color.torviria_vindexbar_tmbtoast_bground_color));
        // 默认不提供无障碍
        toastContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        VReflectionUtils.setNightMode(toastView, 0);
        applyTextStyle();
        // Needs toastContainer to exist already; it attaches toastView inside the container at the
        // dimension-resource size.
        setCustomToastView(toastView);
        applySystemColor();
        applyThumbRadius();
        DensityUtils.setDensityDpi(this.context, displayDensityDpi);
    }

    /*
     * 取消显示
     */
    private void dismissToast() {
        if (!isRomVersionSupported(context)) {
            legacyThumb.hidePopup();
            return;
        }
        if (toastWindow.isShowing() && !autoDismiss) {
            toastWindow.dismiss();
        }
    }

    /**
     * Overseas builds get Roboto at weight 500; otherwise romVersion 13 and above gets the
     * weight-60 helper, and older versions keep the view's own style. A custom view without a
     * TextView is left untouched.
     */
    private void applyTextStyle() {
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            TextView textView = toastContent.getTextView();
            if (textView == null) {
                return;
            }
            if (VRomVersionUtils.isAarOverSeas()) {
                textView.setTypeface(Typeface.create("Roboto", Typeface.NORMAL));
                VTextWeightUtils.setTextWeightCustom(textView, 500);
            } else if (romVersion >= 13) {
                VTextWeightUtils.setTextWeight60(textView);
            }
        }
    }

    /*
     * 判断是否超出边界
     */
    private boolean isWindowOffscreen(PopupWindow popupWindow) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();
        View contentView = popupWindow.getContentView();
        int height = contentView.getHeight();
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        int popupY = location[1];
        if (forceDisplay) {
            return false;
        } else {
            return popupY <= 0 || popupY + height >= screenHeight;
        }
    }

    /** The theme's contrast variant of a colour; without the maker's theme engine it is the colour itself. */
    private int getContrastColor(Context context, int color) {
        return color;
    }

    /* 根据背景颜色判断来判断是否提供降低对比度的颜色 */
    private boolean isColorMatched(Context context, int bgdColor, int textColor) {
        if (!isRomVersionSupported(this.context)) {
            return legacyThumb.showPopupAt(context, bgdColor, textColor);
        }
        return bgdColor == textColor;
    }

    /**
     * 弹出提示功能是否正在执行，弹窗是否正在显示
     *
     * @return
     */
    private boolean isToastShowing() {
        if (!isRomVersionSupported(this.context)) {
            return legacyThumb.isPopupShowing();
        }
        return toastWindow.isShowing();
    }

    /**
     * 更新Toast显示的内容
     */
    private void updateToastContent() {
        if (!isRomVersionSupported(context)) {
            legacyThumb.showPopup();
            return;
        }
        // Reset first, so a toastView that does not implement ToastContent leaves it false and
        // callers close the toast.
        contentReady = false;
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            if (selectedIndex >= 0 && selectedIndex < getHeader().size()) {
                // getHeader()
                toastContent.showIcon((Bitmap) getHeader().get(selectedIndex), true, selectedIndex);
            } else if (selectedIndex >= getAlphabetBackup().size() + getHeader().size()
                    && selectedIndex < getAlphabetBackup().size() + getHeader().size() + getFooter().size()) {
                // getFooter()
                int index = selectedIndex - (getAlphabetBackup().size() + getHeader().size());
                toastContent.showIcon((Bitmap) getFooter().get(index), false, index);
            } else if (selectedIndex >= getHeader().size()
                    && selectedIndex < getAlphabetBackup().size() + getHeader().size()) {
                try {
                    int index = selectedIndex - getHeader().size();// 为什么减去getHeader()的长度，因为在getAlphabetBackup()之前添加了getHeader()的数据
                    toastContent.showText(((VIndexBarContent) getAlphabetBackup().get(index)).getContent(), index);
                } catch (Exception e) {
                    if (VLogUtils.sIsDebugOn) {
                        // A failed lookup or cast is only logged, and only in debug, and
                        // contentReady still becomes true below.
                        VLogUtils.e(TAG, "getView exception=" + e.getStackTrace()[1]);
                    }
                }
            }
            contentReady = true;
        }
    }

    /*
     * 设置字体颜色
     */
    private void applyToastColor(int backgroundColor, boolean nightMode) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setThumbPosition(backgroundColor, nightMode);
            return;
        }
        if (toastView != null && toastView instanceof ToastContent) {
            int textColor;
            if (nightMode) {
                // 夜间模式，Toast显示黑色文字
                textColor = Color.parseColor("#000000");
            } else {
                if (VRomVersionUtils.isOS4_0(romVersion)) {
                    int defaultBackgroundColor = getContrastColor(context, VResUtils.
                            getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color_compare));
                    if (isColorMatched(context, backgroundColor, defaultBackgroundColor)) {
                        //降低对比度
                        textColor = VResUtils.getColor(context, R.color.vigour_tmbtoast_text_color_light);
                    } else {
                        textColor = Color.parseColor("#ffffff");
                    }
                } else {
                    textColor = Color.parseColor("#ffffff");
                }
            }
            ((ToastContent) toastView).setContentTextColor(textColor);
        }
    }

    /*
     * 显示Toast
     */
    private void showToast(float y) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setThumbScale(y);
            return;
        }
        int[] location = new int[2];
        updateToastContent();
        computeToastLocation(location, y);
        lastToastY = location[1];
        if (contentReady) {
            if (!isToastShowing()) {
                // The offsets are relative to this view's bottom-left corner, so negative Y values
                // move the popup up into the bar's span.
                toastWindow.showAsDropDown(VToastThumb.this, location[0], location[1]);
                if (toastContainer != null) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.torviria_indexbar_popup_view_show_rom14_0);
                    toastContainer.startAnimation(animation);
                }
            }

            if (autoDismiss && !touching) {
                handler.removeCallbacks(dismissTask);
                long hideDelay = toastDelay;
                handler.postDelayed(dismissTask, hideDelay);
            }
        } else {
            dismissToast();
        }
    }

    /**
     * 移动动画
     *
     * @param y               Thumb 的y
     * @param start           Toast开始位置
     * @param end             Toast结束位置
     */
    private void animateToastPosition(int y, int start, int end) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setThumbBounds(y, start, end);
            return;
        }
        if (translateInterpolator == null) {
            // Loaded once and cached; the cast requires the resource to produce a
            // PathInterpolator, otherwise it throws ClassCastException.
            translateInterpolator = (PathInterpolator) AnimationUtils.loadInterpolator(getContext(),
                    R.anim.torviria_indexbar_popup_translate_interpolar_rom14_0);
        }
        translateAnimator = ValueAnimator.ofFloat((float) start, (float) end);
        translateAnimator.setInterpolator(translateInterpolator);
        translateAnimator.setDuration(250);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float updateY = (float) animation.getAnimatedValue();
                int Y = Math.round(updateY);
                moveToast(y, Y, true);
            }
        });
        translateAnimator.start();
    }

    /**
     * 计算弹窗位置 此处的计算是基于当前指示条绘制的位置
     *
     * @param location
     */
    private void computeToastLocation(int[] location, float y) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setThumbGradient(location, y);
            return;
        }
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {// 判断当前是否是rtl即从右到左布局
            location[0] = Math.abs(horizontalMargin);
        } else {
            // measure(0, 0) passes an UNSPECIFIED spec, so the measured width is the child's
            // natural size.
            toastContainer.measure(0, 0);
            location[0] = -Math.abs(horizontalMargin) - toastContainer.getMeasuredWidth();
        }

        if (touchEnabled)// toast固定显示模式
        {
            // Pinned mode puts the toast top at toastOffset + topOffset below the view top; with
            // viewHeight 1000, offset 120 and topOffset 0 this gives -880.
            if (viewHeight >= toastOffset + topOffset)
                location[1] = (int) -(viewHeight - toastOffset - topOffset);
            else
                location[1] = (int) (toastOffset + topOffset - viewHeight);
        } else {
            if (isTouching) {
                // The int cast drops the fraction of the touch Y before it is clamped to the
                // centres of the first and last items.
                float yTouch = (int) lastTouchY;
                float pTop = topOffset + getPaddingTop();
                if (yTouch < pTop + itemHeight / 2f) {// 移动区域为：topOffset+itemHeight/2---- topOffset+(getItemCount() -
                    // 1)*itemHeight+itemHeight/2
                    yTouch = pTop + itemHeight / 2f;
                }
                if (yTouch > pTop + (getItemCount() - 1) * itemHeight + itemHeight / 2f) {
                    yTouch = pTop + (getItemCount() - 1) * itemHeight + itemHeight / 2f;
                }
                if (toastContainer != null) {
                    toastContainer.measure(0, 0);
                    // This centres the toast on yTouch: with viewHeight 1000, yTouch 400 and
                    // height 150, it gives -(1000 - 400 + 75) = -675, which puts the top at 325.
                    location[1] = (int) -(viewHeight - yTouch + toastContainer.getMeasuredHeight() / 2);
                } else {
                    location[1] = (int) -(viewHeight - yTouch);
                }
            } else {
                if (toastContainer != null) {
                    toastContainer.measure(0, 0);
                    location[1] = (int) -(viewHeight - y + toastContainer.getMeasuredHeight() / 2);
                } else {
                    location[1] = (int) -(viewHeight - y);
                }
            }
        }
    }

    /**
     * @param y         Thumb Y
     * @param locationY Toast开始位置
     */
    private void updateToastPosition(float y, int locationY) {
        moveToast(y, locationY, false);
    }

    /**
     * @param y Thumb Y
     * @param locationY Toast位置Y 非其中心点
     * @param animation  是否有动画
     */
    private void moveToast(float y, int locationY, boolean animation) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.updateThumbPosition(y, locationY, animation);
            return;
        }
        int[] location = new int[2];
        updateToastContent();
        computeToastLocation(location, y);
        if (locationY != -10000) {
            location[1] = locationY;
        }
        lastToastY = location[1];
        if (contentReady) {
            if (isToastShowing()) {
                toastWindow.update(VToastThumb.this, location[0], location[1], -1, -1);
                if (autoDismiss && !touching) {
                    handler.removeCallbacks(dismissTask);
                    long hideDelay = toastDelay - (animation ? 300 : 0);
                    handler.postDelayed(dismissTask, hideDelay);
                }
            }
        } else {
            dismissToast();
        }
    }

    /**
     * 跟随Active
     *
     * @param y Thumb Y偏移
     */
    private void followActiveCenter(float y) {
        int[] location = new int[2];
        computeToastLocation(location, y);
        lastToastY = location[1];
        if (contentReady) {
            if (isWindowOffscreen(toastWindow)) {
                handler.removeCallbacks(dismissTask);
                toastWindow.dismiss();
            } else if (toastWindow.isShowing()) {
                toastWindow.update(VToastThumb.this, location[0], location[1], -1, -1);
                if (autoDismiss && !touching) {
                    handler.removeCallbacks(dismissTask);
                    long hideDelay = toastDelay;
                    handler.postDelayed(dismissTask, hideDelay);
                }
            }
        }
    }

    /**
     * Checks the state when it runs, not when it was posted: if auto-dismiss has been turned off
     * in the meantime, the toast stays open. The legacy branch also requires the helper's enabled
     * flag.
     */
    public class DismissTask implements Runnable {
        @Override
        public void run() {
            if (!isRomVersionSupported(context)) {
                if (legacyThumb.popupWindow.isShowing() && legacyThumb.enabled) {
                    legacyThumb.popupWindow.dismiss();
                }
                return;
            }
            if (toastWindow.isShowing() && autoDismiss) {
                toastWindow.dismiss();
            }
        }
    }

    @Override
    protected void applyDynamicColor() {
        super.applyDynamicColor();
        if (!isRomVersionSupported(context)) {
            legacyThumb.updatePopupLayout();
            return;
        }
        int containerColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int textColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            toastContent.setContentTextColor(textColor);
            toastContent.setPanelColor(containerColor);
        }
    }

    @Override
    protected void applyNightDynamicColor() {
        if (!isRomVersionSupported(context)) {
            legacyThumb.applyNightDynamicColor();
            return;
        }
        super.applyNightDynamicColor();
        int containerColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int textColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            toastContent.setContentTextColor(textColor);
            toastContent.setPanelColor(containerColor);
        }
    }

    @Override
    protected void applyDefaultColor() {
        if (!isRomVersionSupported(context)) {
            legacyThumb.applyDefaultColor();
            return;
        }
        super.applyDefaultColor();
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            if (globalThemeApplied) {
                backgroundColorRes = R.color.torviria_vindexbar_tmbtoast_bground_color;
                toastContent.setPanelColor(VResUtils.getColor(context, backgroundColorRes));
                int textColorRes = R.color.torviria_vindexbar_tmbtoast_text_color;
                toastContent.setContentTextColor(VResUtils.getColor(context, textColorRes));
            } else if (hasToastBgColor) {
                applyToastColor(toastBgColor, false);
                toastContent.setPanelColor(toastBgColor);
            } else if (VThemeIconUtils.themeMainColorSet && VThemeIconUtils.getThemeMainColor(context) != -1) {
                applyToastColor(VThemeIconUtils.getThemeMainColor(context), false);
                toastContent.setPanelColor(VThemeIconUtils.getThemeMainColor(context));
            } else {
                int toastBgColor = VResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color_rom_15_0);
                if (!VReflectionUtils.isOverSeas() && VRomVersionUtils.isOS4_0(romVersion)) {
                    toastBgColor = getContrastColor(context, VResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color));
                }
                applyToastColor(toastBgColor, false);
                toastContent.setPanelColor(toastBgColor);
            }
        }
    }

    @Override
    protected void updateActivePosition(int activePosition) {

        if (!isRomVersionSupported(context)) {
            legacyThumb.updateActivePosition(activePosition);
            return;
        }
        super.updateActivePosition(activePosition);
        if (autoDismiss) {
            handler.removeCallbacks(dismissTask);
            if (toastWindow.isShowing()) {
                toastWindow.dismiss();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isRomVersionSupported(context)) {
            legacyThumb.dismissPopup();
            return;
        }
        if (autoDismiss) {
            handler.removeCallbacks(dismissTask);
            if (toastWindow.isShowing()) {
                toastWindow.dismiss();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.onLayout(changed, left, top, right, bottom);
            return;
        }
        viewHeight = bottom - top;
        viewWidth = right - left;
        super.onLayout(changed, left, top, right, bottom);
        updateToastPosition(getActiveCenterY(), -10000);
    }

    /**
     * 设置自定义的Toast view
     *
     * @param view 需实现ToastContent接口
     */
    public void setCustomToastView(View view) {
        if (!(view instanceof ToastContent)) {
            throw new IllegalArgumentException(
                    "The custom toast view must implement the interface OnToastShowListener");
        }
        if (!isRomVersionSupported(context)) {
            legacyThumb.attachToView(view);
            return;
        }
        toastView = view;
        if (toastContainer != null) {
            toastContainer.removeAllViews();
            float currentDensity = getCurrentDensity();
            toastContainer.addView(toastView, getScaledDimension(R.dimen.vigour_tmbtoast_width, currentDensity),
                    getScaledDimension(R.dimen.vigour_tmbtoast_height, currentDensity));
        }
    }

    /**
     * 设置是否强制显示 弹窗
     *
     * @param forceDisplay
     */
    public void setForceDisplay(boolean forceDisplay) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setAutoDismiss(forceDisplay);
            return;
        }
        this.forceDisplay = forceDisplay;
    }

    /**
     * 设置是否新动画 在手指按住不放时候跟随center位置
     *
     * @param newAnimation true 动画跟随中心 false 动画跟随触点位置
     */
    public void setNewAnimation(boolean newAnimation) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setAnimated(newAnimation);
            return;
        }
        this.newAnimation = newAnimation;
        if (this.newAnimation && this.scrollObserver == null) {
            this.scrollObserver = VViewUtils.getActivityFromContext(context).getWindow().getDecorView().getViewTreeObserver();
            scrollObserver.addOnScrollChangedListener(scrollListener);
        }
    }

    /*
     * 设置圆角
     */
    @Override
    protected void setThumbRadius(int radiusStyle) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setThumbRadius(radiusStyle);
            return;
        }
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            if (VRomVersionUtils.isDomesticStyle15(context)) {
                toastContent.setCornerRadius(VThemeIconUtils.getFilletByStyle(context, 100, followRadius));
            } else {
                if (toastView != null) {
                    switch (radiusStyle) {
                        case 0:
                            toastContent.setCornerRadius(DensityUtils.dpToPx(4, dynamicScale));
                            break;
                        case 2:
                        case 3:
                            toastContent.setCornerRadius(DensityUtils.dpToPx(17, dynamicScale));
                            break;
                        default:
                            toastContent.setCornerRadius(DensityUtils.dpToPx(13, dynamicScale));
                            break;
                    }
                }
            }

        }
    }

    /**
     * 日间模式下跟随系统色
     *
     * @param systemColors 系统色
     */
    @Override
    protected void setThumbSystemColorByDayModeRom14(int[] systemColors) {
        super.setThumbSystemColorByDayModeRom14(systemColors);
        // The third system colour serves as both the panel colour and the basis for the text
        // colour.
        int panelColor = systemColors[2];
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            applyToastColor(panelColor, false);
            toastContent.setPanelColor(panelColor);
        }
    }

    /**
     * 夜间模式下跟随系统色
     *
     * @param systemColors 系统色
     */
    @Override
    protected void setThumbSystemColorNightModeRom14(int[] systemColors) {
        super.setThumbSystemColorNightModeRom14(systemColors);
        // The panel is the third colour overlaid with white; text is derived from the second
        // colour, and a black system palette selects the night branch, which gives black text.
        int panelColor = VThemeIconUtils.overlayColorWhite(systemColors[2]);
        int textBaseColor = systemColors[1];
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            applyToastColor(textBaseColor, VThemeIconUtils.isBlackSystemColor(systemColors));
            toastContent.setPanelColor(panelColor);
        }
    }

    /**
     * 系统色13及以下跟随系统色
     *
     * @param systemColor 系统色
     */
    @Override
    protected void setThumbSystemColorRom13AndLess(float systemColor) {
        super.setThumbSystemColorRom13AndLess(systemColor);
        int currentSystemColor = VThemeIconUtils.getSystemPrimaryColor();
        // -1 means no system colour is available, so the current colours are kept.
        if (currentSystemColor == -1) {
            return;
        }
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            applyToastColor(currentSystemColor, false);
            toastContent.setPanelColor(currentSystemColor);
        }
    }

    /**
     * 设置指示条松开Toast消失的时间
     *
     * @param delayedTime
     */
    public void setToastDelayedTime(long delayedTime) {
        // 设置消失时间
        if (!isRomVersionSupported(context)) {
            legacyThumb.setHideDelay(delayedTime);
            return;
        }
        if (delayedTime > 0) {
            autoDismiss = true;
            toastDelay = delayedTime;
        } else {
            autoDismiss = false;
        }
    }

    /**
     * 设置 toast是否固定显示
     *
     * @param fixed
     */
    public void setToastFixed(boolean fixed) {
        if (!isRomVersionSupported(context)) {
            legacyThumb.setThumbVisible(fixed);
            return;
        }
        touchEnabled = fixed;
    }

    /**
     * 设置 自定义的图标皮肤的Padding间隙
     *
     * @param padding
     */
    public void setToastIconPadding(int padding) {
        if (!isRomVersionSupported(context) && compatDelegate != null) {
            legacyThumb.setThumbGravity(padding);
        }
        if (toastView != null && toastView instanceof ToastContent) {
            ToastContent toastContent = (ToastContent) toastView;
            View imageView = toastContent.getIconView();
            if (imageView != null) {
                imageView.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * 通知指示条toast 触摸状态属性
     *
     * @param event
     * @param pos
     * @param newSelectedIndex
     * @param y
     */
    @Override
    protected void notifyTouchState(MotionEvent event, int pos, int newSelectedIndex, float y) {
        super.notifyTouchState(event, pos, newSelectedIndex, y);
        if (!isRomVersionSupported(context)) {
            legacyThumb.notifyTouchState(event, pos, newSelectedIndex, y);
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "event.getAction() " + event.getAction() + "alphabetPos "
                    + pos + " ,isShow() " + isToastShowing());
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                if (pos >= 0) {
                    alphabetPosition = pos;
                    selectedIndex = newSelectedIndex;
                    touching = true;
                    if (!isToastShowing()) {
                        showToast(y);
                    } else {
                        if (newAnimation) {
                            updateToastPosition(getActiveCenterY(), -10000);
                        } else {
                            updateToastPosition(y, -10000);
                        }

                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "event.getAction() " + event.getAction() + "alphabetPos "
                            + pos + " ,isShow() " + isToastShowing());
                }
                if (newAnimation) {
                    // With the follow-centre option, the release point becomes the active item's
                    // centre rather than the finger position.
                    y = getActiveCenterY();
                }
                touching = false;
                if (autoDismiss) {
                    if (!isToastShowing()) {
                        showToast(y);
                    } else {
                        if (touchEnabled) {
                            updateToastPosition(y, -10000);
                        } else {
                            int[] locationLast = new int[2];
                            computeToastLocation(locationLast, y);
                            animateToastPosition((int) y, lastToastY, locationLast[1]);
                        }
                    }
                } else {
                    // With auto-dismiss off, the toast closes as soon as the finger lifts.
                    dismissToast();
                }
                break;
            default:
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "event.getAction() " + "nothing");
                }
                break;
        }
    }
}
