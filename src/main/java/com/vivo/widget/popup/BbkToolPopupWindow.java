/*
 * A PopupWindow whose look and content come from styled attributes. The constructor chain reads
 * corner, arrow, stroke, colour, size, elevation, orientation and position values into a
 * ToolPopupUtil. setup then inflates the container layout, places the content layout inside it,
 * and applies the background and window animation style. Subclasses can change the container
 * layout and its layout params through getLayoutId and adjustLayoutParams. When animationEnabled
 * is false, the window animation is switched off and the popup runs ToolPopupUtil view animations
 * on show and dismiss instead. When it is true, the animation style resource is used.
 */
package com.vivo.widget.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class BbkToolPopupWindow extends PopupWindow {

    private int popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    protected Context context;

    private int contentLayoutId;

    protected ViewGroup contentContainer;

    protected ToolPopupUtil popupUtil;

    protected float layoutMargin = 10;

    protected View popupView;

    private boolean dirty = false;

    /**
     * True from the start to the end of the dismiss animation. dismissAnimated ignores requests
     * while it is set, so one dismiss animation runs at a time.
     */
    private boolean animating = false;

    /**
     * Read from toolwindowAnimationEnable. Chooses between the window animation style and the view
     * animations driven by ToolPopupUtil.
     */
    private boolean animationEnabled = false;

    private int animationStyle = 0;

    /**
     * Delegates with the BbkToolPopupWindowStyle theme attribute, and the next constructor falls
     * back to the BbkToolPopupWindow_Vigour style resource.
     */
    public BbkToolPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.BbkToolPopupWindowStyle);
    }

    /**
     * Inflates with contentContainer as the parent only to get layout params. attachContent then
     * replaces whatever the container held, so it ends up with this single child.
     */
    private View inflateContent(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(context.getResources().getLayout(layoutResId),
                contentContainer, false);
        attachContent(contentView);
        return contentView;
    }

    private View attachContent(View contentView) {
        contentContainer.removeAllViews();
        contentContainer.addView(contentView);
        return contentView;
    }

    /**
     * initView must run before applyStyle, because applyBackground and setContentView use the
     * contentContainer and popupView it creates.
     */
    private void setup(Context context) {
        this.context = context;
        initView();
        applyStyle();
    }

    private void applyStyle() {
        applyBackground();
        setContentView(popupView);
        if (animationEnabled) {
            setAnimationStyle(animationStyle);
        } else {
            setAnimationStyle(0);
        }
    }

    /**
     * The end callback calls BbkToolPopupWindow.super.dismiss rather than dismiss, since the
     * override would route back into dismissAnimated and start another animation.
     */
    private void animateDismiss(View v) {
        Animation animation = popupUtil.createAnimation();
        animation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        BbkToolPopupWindow.super.dismiss();
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        v.startAnimation(animation);
    }

    private void startToolAnimation(View anchor) {
        popupUtil.playAnimations(anchor);
    }

    public BbkToolPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.BbkToolPopupWindow_Vigour);
    }

    /**
     * All attributes are read before setup runs, because initView uses the orientation and size
     * values and applyStyle uses the animation and background values. Unset attributes keep the
     * field defaults, for example WRAP_CONTENT for width and height.
     */
    public BbkToolPopupWindow(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BbkToolPopupWindow, defStyleAttr, defStyleRes);

        popupUtil = new ToolPopupUtil();
        popupUtil.cornerSize = typedArray.getDimension(
                R.styleable.BbkToolPopupWindow_toolCornerSize, popupUtil.cornerSize);
        popupUtil.arrowSize = typedArray.getDimension(
                R.styleable.BbkToolPopupWindow_toolArrowSize, popupUtil.arrowSize);
        popupUtil.strokeWidth =
                typedArray.getDimension(
                        R.styleable.BbkToolPopupWindow_toolStrokeWidth, popupUtil.strokeWidth);
        popupUtil.strokeColor =
                typedArray.getColor(
                        R.styleable.BbkToolPopupWindow_toolStrokeColor, popupUtil.strokeColor);
        popupUtil.backgroundColor =
                typedArray.getColor(
                        R.styleable.BbkToolPopupWindow_toolBackgroundColor,
                        popupUtil.backgroundColor);

        contentLayoutId =
                typedArray.getResourceId(
                        R.styleable.BbkToolPopupWindow_toolPopupContentLayout,
                        R.layout.vigour_tool_popup_content_text);

        popupWidth =
                typedArray.getLayoutDimension(
                        R.styleable.BbkToolPopupWindow_android_layout_width, popupWidth);
        popupHeight =
                typedArray.getLayoutDimension(
                        R.styleable.BbkToolPopupWindow_android_layout_height, popupHeight);
        layoutMargin =
                typedArray.getDimension(
                        R.styleable.BbkToolPopupWindow_toolLayoutMargin, layoutMargin);
        animationEnabled =
                typedArray.getBoolean(
                        R.styleable.BbkToolPopupWindow_toolwindowAnimationEnable, animationEnabled);
        animationStyle =
                typedArray.getResourceId(
                        R.styleable.BbkToolPopupWindow_android_windowAnimationStyle, animationStyle);

        // elevation
        popupUtil.elevation =
                typedArray.getDimension(
                        R.styleable.BbkToolPopupWindow_toolElevation, popupUtil.elevation);
        popupUtil.elevationEnabled =
                typedArray.getBoolean(R.styleable.BbkToolPopupWindow_toolElevationEnable, false);

        // orientation
        switch (typedArray.getInt(
                R.styleable.BbkToolPopupWindow_toolOrientation,
                ToolPopupUtil.Orientation.ORIENTATION_NONE.getIndex())) {
            // Maps the enum ints 1 to 4 onto left, top, right and bottom, and any other value
            // gives ORIENTATION_NONE. Example: 3 selects ORIENTATION_RIGHT, while 7 falls to the
            // default.
            case 0x1:
                popupUtil.orientation = ToolPopupUtil.Orientation.ORIENTATION_LEFT;
                break;
            case 0x2:
                popupUtil.orientation = ToolPopupUtil.Orientation.ORIENTATION_TOP;
                break;
            case 0x3:
                popupUtil.orientation = ToolPopupUtil.Orientation.ORIENTATION_RIGHT;
                break;
            case 0x4:
                popupUtil.orientation = ToolPopupUtil.Orientation.ORIENTATION_BOTTOM;
                break;
            default:
                popupUtil.orientation = ToolPopupUtil.Orientation.ORIENTATION_NONE;
        }

        // position
        popupUtil.position =
                typedArray.getFloat(
                        R.styleable.BbkToolPopupWindow_toolPosition,
                        ToolPopupUtil.Position.POSITION_FOUR_EIGHTH.getFraction());

        // Recycled before setup, since nothing after this point reads the typed array.
        typedArray.recycle();
        setup(context);
    }

    @Override
    public float getElevation() {
        // Reports 0 when toolElevationEnable is false, whatever toolElevation holds.
        return popupUtil.elevationEnabled ? popupUtil.elevation : 0f;
    }

    public ViewGroup getContentLayout() {
        return contentContainer;
    }

    public Context getContext() {
        return context;
    }

    protected void initView() {
        // Inflated with a null root, and popupView becomes the window's content later in
        // applyStyle.
        popupView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        contentContainer = (ViewGroup) popupView.findViewById(R.id.tool_popup_content);
        // ensure the size
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        // The subclass hook runs first, so the width and height set right after it override any
        // size it chooses.
        adjustLayoutParams(layoutParams, popupUtil.orientation);
        layoutParams.width = popupWidth;
        layoutParams.height = popupHeight;
        contentContainer.setLayoutParams(layoutParams);
        contentContainer.setPadding(0, 0, 0, 0);
        // Content is added only after the container's size has been fixed.
        inflateContent(contentLayoutId);

        setWidth(popupWidth);
        setHeight(popupHeight);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    protected int getLayoutId() {
        return R.layout.vigour_tip_popup_container;
    }

    /**
     * Empty hook that lets subclasses change the content element's RelativeLayout rules for each
     * orientation.
     */
    protected void adjustLayoutParams(RelativeLayout.LayoutParams layoutParams,
            ToolPopupUtil.Orientation orientation) {
    }

    protected void applyBackground() {
        // If the reflective call succeeds, the window gets a flat background colour and elevation.
        // Otherwise the content container gets a drawable built by ToolPopupUtil.
        if (trySetCornerSize(popupUtil.cornerSize)) {
            setBackgroundDrawable(new ColorDrawable(popupUtil.backgroundColor));
            setElevation(popupUtil.elevation);
        } else {
            contentContainer.setBackground(popupUtil.createBackgroundDrawable());
        }
    }

    /**
     * Looks up a public setCornerSize(float) on the runtime class, including inherited methods,
     * and invokes it. Any exception, such as a missing method or one that throws, is logged and
     * returns false, which makes applyBackground use the drawn background instead.
     */
    public boolean trySetCornerSize(float cornerSize) {
        boolean set = false;
        Class<?> popupWindowClass = this.getClass();
        try {
            Method method = popupWindowClass.getMethod("setCornerSize", float.class);
            method.invoke(this, cornerSize);
            set = true;
        } catch (Exception e) {
            Log.d("ToolPopupWindow", "setCornerSize " + e.getMessage() + " " + e.getCause());
        }
        return set;
    }

    @Override
    public void dismiss() {
        // With window animations disabled, the popup runs its own dismiss animation. With them
        // enabled, the platform dismiss runs and the window animation style plays.
        if (!animationEnabled) {
            dismissAnimated(true);
        } else {
            super.dismiss();
        }
    }

    /**
     * With anim false, the popup closes at once. With anim true, the view animation starts unless
     * one is already running, in which case the call does nothing.
     */
    public void dismissAnimated(boolean anim) {
        if (anim) {
            if (animating) {
                return;
            }
            animateDismiss(popupView);
        } else {
            super.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);

        // Plays ToolPopupUtil's show animations on the popup view only when the window animation
        // style was set to 0, so the two are not combined.
        if (!animationEnabled) {
            startToolAnimation(popupView);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Same show rule as showAsDropDown.
        super.showAtLocation(parent, gravity, x, y);
        if (!animationEnabled) {
            startToolAnimation(popupView);
        }
    }

}
