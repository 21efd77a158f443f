// Stand-in for the phone maker's VCheckBox: a check box that also keeps a multi status (0 unchecked,
// 1 checked, other values partly checked) and reports its changes.
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import checkstatus.MultiStatusChangeListener;

public class VCheckBox extends AppCompatCheckBox {
    private int multiStatus;
    private MultiStatusChangeListener multiStatusListener;

    public VCheckBox(Context context) {
        super(context);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void changeCheckMultiStatus(int status) {
        multiStatus = status;
        setChecked(status != 0);
        if (multiStatusListener != null) {
            multiStatusListener.onStatusChanged(this, status);
        }
    }

    public int getCurrentCheckMultiStatus() {
        return multiStatus;
    }

    public void setCheckMultiStatusChangeListener(MultiStatusChangeListener listener) {
        multiStatusListener = listener;
    }

    /** Frame colour for the given check type. */
    protected int resolveFrameColor(int checkType) {
        return 0;
    }

    public void setCheckFrameColor(int color) {
        setButtonTintList(ColorStateList.valueOf(color));
    }

    public void setCheckBackgroundColor(int color) {
    }

    public void setFollowSystemColor(boolean follow) {
    }

    /** Largest font level the label follows. */
    public void setFontLimit(int level) {
    }
}
