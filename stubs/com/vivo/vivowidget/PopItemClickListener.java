// Stand-in for the phone maker's click listener of the "more" popup of its older LinearMenuView: reports the clicked
// item's position to the menu's action listener and closes the popup.
package com.vivo.vivowidget;

import android.view.View;
import android.widget.AdapterView;

public class PopItemClickListener implements AdapterView.OnItemClickListener {
    private final LinearMenuView menu;

    public PopItemClickListener(LinearMenuView p0) {
        menu = p0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (menu.actionListener != null && item instanceof MenuItem2) {
            menu.actionListener.onItemSelected(((MenuItem2) item).getPosition());
        }
        if (menu.getPopupWindow() != null) {
            menu.getPopupWindow().dismiss();
        }
        menu.clearSelection();
    }
}
