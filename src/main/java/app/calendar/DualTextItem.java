/*
 * Layout item holding a title and a subtitle plus a span that starts at 4 and can be changed with
 * setItemSpan; getLayoutId returns a fixed layout resource id.
 */
package app.calendar;

import app.item.LayoutItem;

public class DualTextItem implements LayoutItem {
    private int itemSpan;
    private String subtitle;
    private String title;

    public DualTextItem(String title, String subtitle) {
        this.itemSpan = 4;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override // app.item.LayoutItem
    public int getLayoutId() {
        // layout resource id
        return 2131492991;
    }

    public int getItemSpan() {
        return this.itemSpan;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public void setItemSpan(int itemSpan) {
        this.itemSpan = itemSpan;
    }
}
