/*
 * Layout item carrying one text string and reporting a fixed layout resource id from getLayoutId.
 */
package app.calendar;

import app.item.LayoutItem;

public class SingleTextItem implements LayoutItem {
    private String text;

    public SingleTextItem(String text) {
        this.text = text;
    }

    @Override // app.item.LayoutItem
    public int getLayoutId() {
        // layout resource id
        return 2131492981;
    }

    public String getText() {
        return this.text;
    }
}
