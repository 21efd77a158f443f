// Stand-in for the phone maker's VLoadingMoveBoolButton: a frame holding the switch it shows.
package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLoadingMoveBoolButton extends FrameLayout {
    private final VMoveBoolButton moveBoolButton;

    public VLoadingMoveBoolButton(Context context) {
        this(context, null);
    }

    public VLoadingMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        moveBoolButton = new VMoveBoolButton(context);
        addView(moveBoolButton);
    }

    public VMoveBoolButton getMoveBoolButton() {
        return moveBoolButton;
    }
}
