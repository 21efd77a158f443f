// Stand-in for the phone maker's NavItemEvent: the id and title of a clicked operation item.
package com.torviria.widget.navigation.navigation;

public class NavItemEvent {
    private int itemId;
    private CharSequence title;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
