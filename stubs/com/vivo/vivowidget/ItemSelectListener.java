// Stand-in for the phone maker's listener of a selectable item (the "more" item) of its older LinearMenuView: marks the
// item selected and opens the menu's popup anchored on it.
package com.vivo.vivowidget;

import android.view.View;
import android.widget.ImageButton;

public class ItemSelectListener implements View.OnClickListener {
    private final LinearMenuView menu;

    public ItemSelectListener(LinearMenuView p0, ImageButton p1) {
        menu = p0;
    }

    @Override
    public void onClick(View v) {
        menu.clearSelection();
        v.setSelected(true);
        if (menu.getPopupWindow() != null) {
            menu.getPopupWindow().setAnchorView(v);
            menu.getPopupWindow().show();
        }
    }
}
