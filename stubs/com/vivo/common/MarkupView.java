// Stand-in for the phone maker's MarkupView: the bottom bar shown in a list's edit mode, holding a button.
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

public class MarkupView extends LinearLayout {
    private Button leftButton;

    public MarkupView(Context context) {
        this(context, null);
    }

    public MarkupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Builds the delete layout: one button filling the bar. */
    public void initDeleteLayout() {
        if (leftButton == null) {
            leftButton = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
            addView(leftButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public Button getLeftButton() {
        return leftButton;
    }
}
