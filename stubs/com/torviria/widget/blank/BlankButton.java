// Stand-in for the phone maker's blank page button (used by VBlankView): a VButton of the given kind.
package com.torviria.widget.blank;

import android.content.Context;
import android.view.View;

import com.torviria.widget.button.VButton;

public class BlankButton {
    private final VButton button;

    private BlankButton(Context context) {
        button = new VButton(context);
    }

    /** A button of the given kind (bottom, centre, pad ...); every kind is a plain VButton here. */
    public static BlankButton create(Context context, int kind) {
        return new BlankButton(context);
    }

    public View getView() {
        return button;
    }

    public void setText(CharSequence text) {
        button.setText(text);
    }

    /** Fill colour (0 keeps the default), corner radius and whether the corners are rounded. */
    public void setButtonStyle(int color, int cornerRadius, boolean rounded) {
        if (color != 0) {
            button.setFillColor(color);
        }
        button.setFillet(rounded ? cornerRadius : 0);
    }

    public void setMinWidth(int width) {
        button.setMinimumWidth(width);
    }

    public void setMinHeight(int height) {
        button.setMinimumHeight(height);
    }

    public void setMaxWidth(int width) {
        button.setTextMaxWidth(width);
    }

    public void setUseDefaultColor(boolean useDefault) {
    }
}
