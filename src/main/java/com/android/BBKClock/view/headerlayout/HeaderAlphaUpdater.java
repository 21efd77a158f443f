/*
 * Computes two fade values while a RecyclerView scrolls and reports them through HeaderCallback: a
 * top alpha from the scroll offset and header height, and a bottom alpha from the gap between the
 * last adapter item and an anchor view. Both fades run over a 6 dp band and are rounded to two
 * decimals. The top value is computed only when a stretch view is given, and the bottom value only
 * when an anchor view is given. Results are kept in fields between calls.
 */
package com.android.BBKClock.view.headerlayout;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;

import blur.HeaderCallback;
import headerscroll.HeaderScrollListener;

public class HeaderAlphaUpdater implements HeaderScrollListener<RecyclerView> {
    /**
     * Width of every fade band in pixels; a distance of 0 maps to one end of the fade and a
     * distance equal to this value maps to the other.
     */
    private static final float scrollThreshold = VPixelUtils.dp2Px(6f);
    private float headerAlpha = 0;
    private float bottomAlpha = 1f;
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Reused rectangles, so each scroll callback fills existing objects instead of allocating new
     * ones.
     */
    private Rect anchorRect = new Rect();
    private Rect lastItemRect = new Rect();
    @Override
    public void updateHeaderAlpha(RecyclerView scrollableView, View stretchView, View anchorView, float scrollY, int headerHeight, HeaderLayout headerLayout, HeaderCallback headerCallback) {
        if (headerLayout == null) {
            return;
        }
        if (stretchView != null) {
            if (headerLayout.getVisibility() == View.GONE) {
                headerAlpha = 0f;
            } else if (!headerLayout.isHeaderCanSlide() && !headerLayout.isIgnoreHeader()) {
                headerAlpha = 1f;
            } else if (headerLayout.isIgnoreHeader()){
                if (scrollY <= 0) {
                    float scrollDistance = headerHeight >= scrollThreshold ? headerHeight - Math.abs(scrollY) : Math.abs(scrollY);
                    double progress = Math.max(0.0, Math.min(1.0, 1.0 - scrollDistance / scrollThreshold));
                    headerAlpha = (float) (Math.round(progress * 100.0) / 100.0);
                } else {
                    headerAlpha = 0f;
                }
            } else {
                if (headerHeight >= scrollThreshold){
                    float scrollDistance = headerHeight - Math.abs(scrollY);
                    if (scrollY > 0) {
                        headerAlpha = 0f;
                    } else {
                        if (scrollDistance > scrollThreshold) {
                            headerAlpha = 0f;
                        } else if (scrollDistance >= 0 && scrollDistance <= scrollThreshold){
                            double progress = 1.0 - scrollDistance / scrollThreshold;
                            headerAlpha = (float) (Math.round(progress * 100.0) / 100.0);
                        } else if (scrollDistance < 0) {
                            headerAlpha = 1f;
                        }
                    }
                } else {
                    // Header shorter than the threshold: the fade follows the scroll offset
                    // itself, so scrollY -9 with an 18 px threshold gives 0.5, and anything past
                    // the threshold is fully opaque.
                    float scrollDistance = Math.abs(scrollY);
                    if (scrollY >= 0) {
                        headerAlpha = 0f;
                    } else {
                        if (scrollDistance >= 0 && scrollDistance <= scrollThreshold){
                            double progress = scrollDistance / scrollThreshold;
                            headerAlpha = (float) (Math.round(progress * 100.0) / 100.0);
                        } else {
                            headerAlpha = 1f;
                        }
                    }
                }
            }
            if (headerCallback != null) {
                headerCallback.onTopAlphaChanged(headerAlpha);
            }
        }
        if (anchorView != null) {
            anchorRect.setEmpty();
            lastItemRect.setEmpty();
            RecyclerView.LayoutManager layoutManager = scrollableView.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            if (itemCount == 0){
                if (headerCallback != null) {
                    bottomAlpha = 0;
                    headerCallback.onBottomAlphaChanged(0f);
                }
                return;
            }
            // Null means the last item has no laid-out view, so content still continues beyond the
            // visible area and the bottom alpha is full.
            View view = layoutManager.findViewByPosition(itemCount - 1);
            if (view == null){
                if (headerCallback != null) {
                    bottomAlpha = 1;
                    headerCallback.onBottomAlphaChanged(1f);
                }
                return;
            }
            anchorView.getGlobalVisibleRect(anchorRect);
            view.getGlobalVisibleRect(lastItemRect);
            // Gap between the anchor's top and the last item's bottom. A negative gap means the
            // item reaches under the anchor (alpha 1). A gap from 0 to the threshold fades
            // linearly, so 9 px with an 18 px threshold gives 0.5. A larger gap gives 0.
            int diff = anchorRect.top - lastItemRect.bottom;
            if (diff >= 0 && diff <= scrollThreshold) {
                double progress = 1.0 - Math.abs(diff) / scrollThreshold;
                bottomAlpha = (float) (Math.round(progress * 100.0) / 100.0);
            } else if (diff < 0){
                bottomAlpha = 1;
            } else {
                bottomAlpha = 0;
            }
            if (headerCallback != null) {
                headerCallback.onBottomAlphaChanged(bottomAlpha);
            }
        }
    }

}
