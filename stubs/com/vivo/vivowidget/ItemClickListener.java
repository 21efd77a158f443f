// Stand-in for the phone maker's UI library part ItemClickListener.
package com.vivo.vivowidget;

import android.view.View;

public class ItemClickListener {
    public ItemClickListener(LinearMenuView p0, int p1, View p2) {
    }
}
