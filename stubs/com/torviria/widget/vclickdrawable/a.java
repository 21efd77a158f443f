// Stand-in for the phone maker's click colour helper: the pressed-state colour of a text colour.
package com.torviria.widget.vclickdrawable;

import android.content.Context;

public class a {
    /** The colour shown while pressed; the colour itself here. */
    public static int a(Context context, int color) {
        return color;
    }
}
