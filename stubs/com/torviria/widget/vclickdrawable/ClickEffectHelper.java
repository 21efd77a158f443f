// Stand-in for the phone maker's click effect helper: the press effect is looks only.
package com.torviria.widget.vclickdrawable;

import android.view.View;

public class ClickEffectHelper {
    /** Gives the view the press effect. */
    public static void applyPressEffect(View view) {
    }
}
