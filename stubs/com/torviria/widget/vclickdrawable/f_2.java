// Stand-in for the phone maker's click effect helper: the press effect is looks only.
package com.torviria.widget.vclickdrawable;

import android.view.View;

public class f_2 {
    /** Gives the view the press effect. */
    public static void i(View view) {
    }
}
