// Stand-in for the phone maker's UI library part ItemSelectListener.
package com.vivo.vivowidget;

import android.widget.ImageButton;

public class ItemSelectListener {
    public ItemSelectListener(LinearMenuView p0, ImageButton p1) {
    }
}
