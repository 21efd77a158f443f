// Stand-in for the phone maker's click colour helper: the pressed-state colour of a text colour.
package com.torviria.widget.vclickdrawable;

import android.content.Context;

public class ClickColorHelper {
    /** The colour shown while pressed; the colour itself here. */
    public static int getPressedColor(Context context, int color) {
        return color;
    }
}
