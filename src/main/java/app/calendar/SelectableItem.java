/*
 * Layout item holding a label and a span count that starts at 4; getLayoutId returns a fixed
 * layout resource id.
 */
package app.calendar;

import app.item.LayoutItem;

public class SelectableItem implements LayoutItem {
    private final String label;
    private int spanCount;

    public SelectableItem(String label) {
        this.spanCount = 4;
        this.label = label;
    }

    @Override // app.item.LayoutItem
    public int getLayoutId() {
        // layout resource id
        return 2131492998;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
