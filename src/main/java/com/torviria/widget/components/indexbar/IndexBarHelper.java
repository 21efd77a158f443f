/*
 * Defines the helper API an index bar uses for layout, touch, hover, accessibility, drawing and
 * configuration. Each setter and lifecycle hook has an empty body. Each query returns a fixed
 * default of 0, 0f, false or null and ignores its arguments. Any behavior must therefore come from
 * subclasses that override these methods, as PopupThumbHelper does for several hooks.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import java.util.List;

public class IndexBarHelper {

    /**
     * None of the arguments are kept, including thumbView, so a subclass must store what it needs
     * itself.
     */
    public IndexBarHelper(Context context, AttributeSet attrs, int defStyleAttr, ImageView thumbView) {
    }

    public float getTouchSlop() {
        return 0f;
    }

    /**
     * Returns 0 whatever defSize is, so defSize does not act as a fallback size.
     */
    protected int getLayoutDimension(Context context, int defSize) {
        return 0;
    }

    public boolean isAnimating() {
        return false;
    }

    /**
     * Always false, so no content counts as hit at any coordinate.
     */
    public boolean hitTestContent(int x, int y, VIndexBarContent content) {
        return false;
    }

    /**
     * Package-private, so only classes in this package can query it; it reports false.
     */
    boolean isInitialized() {
        return false;
    }

    public int getItemCount() {
        return 0;
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    public void initAccessibilityInfo(AccessibilityNodeInfo info) {
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Returns null rather than an array, so a caller reading touch points must check for null
     * first.
     */
    protected float[] computeTouchPoints(int tipPos, int itemHeight) {
        return null;
    }

    /**
     * Returning false reports the touch event as not consumed.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returning false tells the accessibility framework that the action was not performed.
     */
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        return false;
    }

    public void setItemSpacing(int spacing) {
    }

    public void setTextSize(int sp) {
    }

    public void setPaddingTop(int paddingPx) {
    }

    public void setIconMargin(int marginPx) {
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
    }

    public void setIndexLabels(List<String> labels) {
    }

    public void setIndexContents(List<VIndexBarContent> indexContents) {
    }

    public void setVisibleToUser(boolean visibleToUser) {
    }

    public void setAnimationDuration(int animationDuration) {
    }

    public void setCurrentText(String currentText) {
    }

    public void setAutoHide(boolean autoHide) {
    }

    public void setShowPopup(boolean showPopup) {
    }

    public void setDragEnabled(boolean dragEnabled) {
    }

    public void setSelectedIndex(int selectedIndex) {
    }

    protected void onItemSelected(int position) {
    }

    public void setScrollOffset(float scrollOffset) {
    }

    public void clearState() {
    }

    public void setThumbAlpha(float alpha) {
    }

    protected void onIndexChanged(int position) {
    }

    public void setHapticEnabled(boolean hapticEnabled) {
    }

    public void setThumbShown(boolean show) {
    }

    /**
     * The listener is not stored, so it is never invoked from this class.
     */
    public void setThumbSelectorListener(VThumbSelector.SimpleChangedListener listener) {

    }

    protected void onStopTracking() {
    }

    protected void onCancelTouch() {
    }

    protected void onTouchMove(MotionEvent event, int firstTouchedIndex, int lastTouchedIndex, float rawY) {
    }

    protected void onTouchUp() {
    }

    public void setInteractionEnabled(boolean enabled) {
    }

    /**
     * Returns null for any width and height, so no icon bitmap is produced.
     */
    public Bitmap createIconBitmap(int width, int height) {
        return null;
    }

    public void setItemsVisible(boolean visible, boolean animated) {
    }

    public void setTextPadding(int paddingLeft, int paddingTop, int paddingRight) {
    }

    public void setThumbStyleListener(VThumbSelector.SlideListener slideListener) {
    }

    /**
     * Returning false means touch events are not intercepted.
     */
    protected boolean onInterceptTouch(MotionEvent event) {
        return false;
    }

    public void setShowDelay(int showDelay) {
    }

    /**
     * Returning false reports hover events as unhandled.
     */
    public boolean handleHover(MotionEvent event) {
        return false;
    }

    public void setTextScale(float textScale) {
    }

    public void drawIconAt(int position, Canvas canvas) {
    }

    protected void resetTouchState() {
    }

    public void drawText(int selectedIndex, Canvas canvas) {
    }

    protected void onSelectionChanged(int position) {
    }

    protected int getStartOffset() {
        return 0;
    }

    protected int getItemHeight() {
        return 0;
    }

    public void setItemHeight(int height) {
    }

    /**
     * Returns null, not an empty list, so callers iterating the result must guard against null;
     * getVisibleContents, getIconBitmaps, getThumbBitmaps and getTouchedIndexes return null the
     * same way.
     */
    public List<VIndexBarContent> getIndexContents() {
        return null;
    }

    public void setTypeface(Typeface typeface) {
    }

    public List<VIndexBarContent> getVisibleContents() {
        return null;
    }

    protected int getThumbTopOffset() {
        return 0;
    }

    /**
     * Returns 0 with no selection state kept, so it does not change after setSelectedIndex.
     */
    public int getCurrentIndex() {
        return 0;
    }

    public void clearSelection() {
    }

    protected float getScrollRatio() {
        return 0f;
    }

    public void refreshDrawing() {
    }

    public float getTextSizeValue() {
        return 0f;
    }

    public float getItemSpacingValue() {
        return 0f;
    }

    public float getStrokeWidth() {
        return 0f;
    }

    public List<Bitmap> getIconBitmaps() {
        return null;
    }

    public List<Bitmap> getThumbBitmaps() {
        return null;
    }

    public int[] getTouchedIndexes(MotionEvent event, int height, float centerY) {
        return null;
    }

    public int getIndexCount() {
        return 0;
    }

    /**
     * Returns 0f whether show is true or false.
     */
    public float getFadeRatio(boolean show) {
        return 0f;
    }
}
