// Stand-in for the phone maker's VMoveBoolButton: a switch that keeps its checked state and reports the user's changes.
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class VMoveBoolButton extends SwitchCompat {
    public interface n {
        void b(VMoveBoolButton button, boolean checked);
    }

    private n checkedListener;
    private boolean touchIntercept;
    /** Only the user's toggles are reported; the callers set the state from code without a report. */
    private boolean fromUser;

    public VMoveBoolButton(Context context) {
        super(context);
        init();
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkedListener != null && fromUser) {
                    checkedListener.b(VMoveBoolButton.this, isChecked);
                }
            }
        });
    }

    public void setOnBBKCheckedChangeListener(n listener) {
        checkedListener = listener;
    }

    /** When set, touches are swallowed and the state only changes from code. */
    public void setTouchIntercept(boolean intercept) {
        touchIntercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchIntercept) {
            return true;
        }
        fromUser = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            fromUser = false;
        }
    }

    @Override
    public boolean performClick() {
        fromUser = true;
        try {
            return super.performClick();
        } finally {
            fromUser = false;
        }
    }

    /** Sets the thumb and track colour lists; null entries keep the current ones. */
    public void o0(ColorStateList thumbBorder, ColorStateList thumb, ColorStateList trackBorder,
                   ColorStateList track, ColorStateList loadingColor, ColorStateList disabledColor) {
        if (thumb != null) {
            setThumbTintList(thumb);
        }
        if (track != null) {
            setTrackTintList(track);
        }
    }
}
