// Stand-in for the phone maker's click background drawable: clear, translucent grey while pressed.
package com.torviria.widget.vclickdrawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class ClickBackgroundDrawable extends StateListDrawable {
    public ClickBackgroundDrawable(Context context) {
        addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x1f000000));
        addState(new int[]{}, new ColorDrawable(0x00000000));
    }
}
