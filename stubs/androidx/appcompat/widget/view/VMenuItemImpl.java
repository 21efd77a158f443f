// Stand-in for the phone maker's VMenuItemImpl, an internal part of its UI library used by VToolBarMergeOSTitleLayout: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package androidx.appcompat.widget.view;

import android.view.View;

import android.content.Context;

public class VMenuItemImpl {
    public VMenuItemImpl(Context p0) {
    }

    public void initActionView(int p0, int p1, View p2, String p3) {
    }
}
