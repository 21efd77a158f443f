// Stand-in for the phone maker's VRadioButton: a plain radio button.
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class VRadioButton extends AppCompatRadioButton {
    public VRadioButton(Context context) {
        super(context);
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadioBackgroundColor(int color) {
        setButtonTintList(ColorStateList.valueOf(color));
    }
}
