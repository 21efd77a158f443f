// Stand-in for the phone maker's UI library part SwitchViewFactory.
package com.torviria.widget.listitem;

import android.content.Context;
import android.view.View;

public class SwitchViewFactory {
    public View createSwitchView(Context p0) {
        return null;
    }

    public void setFollowSystemColor(View p0, boolean p1) {
    }
}
