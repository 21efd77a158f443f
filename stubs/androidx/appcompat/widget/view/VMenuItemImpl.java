// Stand-in for the phone maker's UI library part VMenuItemImpl.
package androidx.appcompat.widget.view;

import android.view.View;

import android.content.Context;

public class VMenuItemImpl {
    public VMenuItemImpl(Context p0) {
    }

    public void initActionView(int p0, int p1, View p2, String p3) {
    }
}
