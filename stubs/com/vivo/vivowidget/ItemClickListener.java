// Stand-in for the phone maker's item click listener of its older LinearMenuView: reports the item's index to the menu's
// action listener.
package com.vivo.vivowidget;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    private final LinearMenuView menu;
    private final int index;

    public ItemClickListener(LinearMenuView p0, int p1, View p2) {
        menu = p0;
        index = p1;
    }

    @Override
    public void onClick(View v) {
        if (menu.actionListener != null) {
            menu.actionListener.onItemSelected(index);
        }
    }
}
