/*
 * Holds one content view, its optional header and footer, the top and bottom padding each view had
 * when it was set, and flags saying which edges to pad. SystemBarManager adds bar heights and
 * header or footer heights to these saved baselines. Because the baselines stay fixed, repeated
 * inset passes recompute the padding from scratch rather than stacking it.
 */
package app.insets;

import android.view.View;

public class PaddingState {
    private View footerView;
    private View contentView;
    private View headerView;
    /**
     * Baseline paddings are captured by the setters. They stay 0 for a view passed as null, and
     * passing null later keeps the values already stored.
     */
    private int headerPaddingBottom;
    private int headerPaddingTop;
    private int footerPaddingBottom;
    private int footerPaddingTop;
    private int contentPaddingBottom;
    private int contentPaddingTop;
    /**
     * One-shot bottom offset. When it is nonzero, the content padding pass adds it instead of the
     * footer's measured height and then resets it to 0.
     */
    private int extraOffset;
    /**
     * All three flags start true, but only the content flag has a setter. The content flag also
     * decides whether the header is brought to the front.
     */
    private boolean contentPaddingEnabled = true;

    private boolean footerPaddingEnabled = true;

    private boolean headerPaddingEnabled = true;
    /**
     * These flags choose the edges to pad. Top alignment places the content below the header or
     * status bar, and bottom alignment places it above the footer or navigation bar.
     */
    private boolean topAligned;
    private boolean bottomAligned;

    /**
     * Views are set before the flags. Each setter reads the view's current padding, so construct
     * this before any inset padding is applied to the views.
     */
    public PaddingState(View contentView, View headerView, View footerView, boolean topAligned, boolean bottomAligned){
        setContentView(contentView);
        setHeaderView(headerView);
        setFooterView(footerView);
        this.topAligned = topAligned;
        this.bottomAligned = bottomAligned;
    }

    public View getFooterView() {
        return footerView;
    }

    public int getExtraOffset() {
        return extraOffset;
    }
    public int getFooterPaddingBottom() {
        return footerPaddingBottom;
    }

    public int getFooterPaddingTop() {
        return footerPaddingTop;
    }

    public View getContentView() {
        return contentView;
    }

    public int getContentPaddingBottom() {
        return contentPaddingBottom;
    }

    public int getContentPaddingTop() {
        return contentPaddingTop;
    }

    public View getHeaderView() {
        return headerView;
    }

    public int getHeaderPaddingBottom() {
        return headerPaddingBottom;
    }

    public int getHeaderPaddingTop() {
        return headerPaddingTop;
    }

    public boolean isFooterPaddingEnabled() {
        return footerPaddingEnabled;
    }

    public boolean isBottomAligned() {
        return bottomAligned;
    }

    public boolean isTopAligned() {
        return topAligned;
    }

    public boolean isContentPaddingEnabled() {
        return contentPaddingEnabled;
    }

    public boolean isHeaderPaddingEnabled() {
        return headerPaddingEnabled;
    }

    /**
     * Padding is read at call time. Setting a view after padding was applied would capture the
     * already padded values as the new baseline.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        if(footerView != null) {
            this.footerPaddingTop = footerView.getPaddingTop();
            this.footerPaddingBottom = footerView.getPaddingBottom();
        }
    }

    public void setExtraOffset(int extraOffset) {
        this.extraOffset = extraOffset;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        if(contentView != null) {
            this.contentPaddingTop = contentView.getPaddingTop();
            this.contentPaddingBottom = contentView.getPaddingBottom();
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        if(headerView != null) {
            this.headerPaddingTop = headerView.getPaddingTop();
            this.headerPaddingBottom = headerView.getPaddingBottom();
        }
    }

    public void setContentPaddingEnabled(boolean contentPaddingEnabled) {
        this.contentPaddingEnabled = contentPaddingEnabled;
    }
}
