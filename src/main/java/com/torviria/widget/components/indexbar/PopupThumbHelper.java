/*
 * Extends the index bar helper with calls to show, position, style and dismiss a popup thumb. It
 * passes a VToastThumb to the base constructor as the thumb view. Its own methods and its
 * overrides of the layout, touch and selection hooks have empty bodies or return false. It holds a
 * PopupWindow field that starts null and an enabled flag that starts true.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * thumb助手类
 **/
public class PopupThumbHelper extends IndexBarHelper {
    protected PopupWindow popupWindow = null;
    protected boolean enabled = true;

    public PopupThumbHelper(Context context, AttributeSet attrs, VToastThumb thumbView) {
        // VToastThumb must be an ImageView subtype to be passed here; 0 means no default style
        // attribute.
        super(context, attrs, 0, thumbView);
    }


    public void showPopup() {
    }

    public void setHideDelay(long vThumbAutoHideDelay) {
    }

    public void setThumbVisible(boolean visible) {
    }

    public void setThumbGravity(int gravity) {
    }

    public void setThumbPosition(int x, boolean visible) {
    }

    public void setThumbScale(float scaleX) {
    }

    public void setThumbBounds(int position, int length, int itemHeight) {
    }

    public void setThumbGradient(int colors[], float  value) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    public void updateThumbPosition(float y, int itemHeight, boolean forceUpdate) {
    }

    @Override
    protected void onIndexChanged(int currentIndex) {
    }

    /**
     * Same parameter order as the base onTouchMove, but the parameters are named position, touchX
     * and touchY where the base uses firstTouchedIndex, lastTouchedIndex and rawY.
     */
    @Override
    protected void onTouchMove(MotionEvent event, int position, int touchX, float touchY) {
    }

    @Override
    protected void onSelectionChanged(int newIndex) {
    }

    @Override
    protected void onStopTracking() {
    }

    public void hidePopup() {
    }

    /**
     * Returns false for any position and top, so a caller sees the popup as not shown.
     */
    public boolean showPopupAt(Context context, int position, int top) { return false;}

    /**
     * Reports false, in line with showPopupAt never reporting success.
     */
    public boolean isPopupShowing() {
        return false;
    }

    protected void dismissPopup() {
    }


    public void attachToView(View updateEventSource) {
    }

    // === 配置接口 ===
    public void setAutoDismiss(boolean autoDismiss) {
    }

    public void setAnimated(boolean animated) {

    }

    protected void updatePopupLayout() {
    }

    public void applyNightDynamicColor() {
    }

    public void applyDefaultColor() {
    }

    public void updateActivePosition(int position) {
    }

    public void setThumbRadius(int radiusStyle) {
    }

    public void notifyTouchState(MotionEvent event, int pos, int selectedIndex, float y) {
    }
}
