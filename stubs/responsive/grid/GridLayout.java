// Stand-in for the phone maker's GridLayout: a window's column grid (columns, margin and gutter in dp, window
// width in px) and the widths it gives a column or a span of columns.
package responsive.grid;

import android.content.res.Resources;

public class GridLayout {
    private int type = 2;
    private int spanCount = 4;
    private float marginDp = 16;
    private float gutterDp = 8;
    private int windowWidth;
    private int width;
    private boolean cardStyle;

    private static int px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int getType() {
        return type;
    }

    /** Size class 2, 4 or 8; sets 4, 8 or 12 columns. */
    public void setType(int type) {
        this.type = type;
        spanCount = type == 2 ? 4 : type == 4 ? 8 : 12;
    }

    public int getGridType() {
        return type;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public float getMarginDp() {
        return marginDp;
    }

    public void setMarginDp(int dp) {
        marginDp = dp;
    }

    public float getGutterDp() {
        return gutterDp;
    }

    public void setGutterDp(int dp) {
        gutterDp = dp;
    }

    public int getMargin() {
        return Math.round(marginDp);
    }

    public int getGutter() {
        return px(gutterDp);
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int width) {
        windowWidth = width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    /** One column's width in a window of the given width. */
    public int getColumnWidth(int windowWidth) {
        int free = windowWidth - 2 * px(marginDp) - (spanCount - 1) * px(gutterDp);
        return Math.max(0, free / spanCount);
    }

    /** The width of the given number of columns with the gutters between them. */
    public int getSpanWidth(int span) {
        return span * getColumnWidth(windowWidth) + Math.max(0, span - 1) * px(gutterDp);
    }

    @Override
    public String toString() {
        return "GridLayout{type=" + type + ", span=" + spanCount + ", margin=" + marginDp + ", gutter=" + gutterDp
            + ", windowWidth=" + windowWidth + "}";
    }
}
