// Stand-in for the phone maker's VMenuItemImpl, an internal part of its UI library used by VToolBarMergeOSTitleLayout: makes
// the menu item (id, order, clicked view, title) that a title-bar button click reports, on AndroidX's ActionMenuItem.
package androidx.appcompat.widget.view;

import android.view.MenuItem;
import android.view.View;

import android.content.Context;
import androidx.appcompat.view.menu.ActionMenuItem;

public class VMenuItemImpl {
    private final Context context;

    public VMenuItemImpl(Context p0) {
        context = p0;
    }

    public MenuItem initActionView(int p0, int p1, View p2, String p3) {
        return new ActionMenuItem(context, 0, p0, 0, p1, p3).setActionView(p2);
    }
}
