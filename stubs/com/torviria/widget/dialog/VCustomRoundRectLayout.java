// Stand-in for the phone maker's VCustomRoundRectLayout: the dialog's content layout.
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VCustomRoundRectLayout extends LinearLayout {
    private boolean disableEditDialogCalculation;

    public VCustomRoundRectLayout(Context context) {
        super(context);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableEditDialogCalculation(boolean disable) {
        disableEditDialogCalculation = disable;
    }
}
