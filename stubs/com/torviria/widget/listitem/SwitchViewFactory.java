// Stand-in for the phone maker's SwitchViewFactory: makes the switch a list item shows.
package com.torviria.widget.listitem;

import android.content.Context;
import android.view.View;

import com.torviria.widget.components.switches.VMoveBoolButton;

public class SwitchViewFactory {
    public static View createSwitchView(Context context) {
        return new VMoveBoolButton(context);
    }

    /** Whether the switch follows the system colour; looks only. */
    public static void setFollowSystemColor(View switchView, boolean follow) {
    }
}
