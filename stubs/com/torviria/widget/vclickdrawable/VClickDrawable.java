// Stand-in for the phone maker's VClickDrawable: the list item click background (ClickBackgroundDrawable) with rounded corners.
package com.torviria.widget.vclickdrawable;

import android.content.Context;

public class VClickDrawable extends ClickBackgroundDrawable {
    private int radius;

    public VClickDrawable(Context context) {
        super(context);
    }

    /** Corner radius and which corners are rounded; looks only. */
    public void setRoundCorners(int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        this.radius = radius;
    }
}
