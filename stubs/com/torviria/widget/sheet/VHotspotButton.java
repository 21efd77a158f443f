// Stand-in for the phone maker's VHotspotButton (the bottom sheet's icon buttons): a frame holding the icon
// view, clickable over its whole area.
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VHotspotButton extends FrameLayout {
    private final ImageView buttonIcon;

    public VHotspotButton(Context context) {
        this(context, null);
    }

    public VHotspotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonIcon = new ImageView(context);
        addView(buttonIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public ImageView getButtonIcon() {
        return buttonIcon;
    }
}
