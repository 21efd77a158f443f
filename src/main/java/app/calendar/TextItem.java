/*
 * Layout item with a single text value whose getLayoutId always returns the same layout resource
 * id.
 */
package app.calendar;

import app.item.LayoutItem;

public class TextItem implements LayoutItem {
    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override // app.item.LayoutItem
    public int getLayoutId() {
        // layout resource id
        return 2131492979;
    }

    public String getText() {
        return this.text;
    }
}
