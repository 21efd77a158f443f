// Stand-in for the phone maker's VMoveBoolButton: a switch that keeps its checked state and reports the changes
// the user makes (a tap or a drag); setChecked from code tells no one.
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public class VMoveBoolButton extends SwitchCompat {
    public interface OnBBKCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean checked);
    }

    private OnBBKCheckedChangeListener checkedListener;
    private boolean touchIntercept = true;
    private boolean byUser;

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
                if (checkedListener != null && byUser) {
                    checkedListener.onCheckedChanged(VMoveBoolButton.this, isChecked);
                }
            }
        });
    }

    public void setOnBBKCheckedChangeListener(OnBBKCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /** Whether the switch takes touches itself (the default); when not, they go to the row holding it. */
    public void setTouchIntercept(boolean intercept) {
        touchIntercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchIntercept) {
            return false;
        }
        // One tap toggles, also when the switch is focusable in touch mode (where a plain view's first
        // tap would only take the focus).
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isFocusableInTouchMode()) {
            requestFocus();
        }
        byUser = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            byUser = false;
        }
    }

    @Override
    public boolean performClick() {
        byUser = true;
        try {
            return super.performClick();
        } finally {
            byUser = false;
        }
    }

    /** Sets the thumb and track colour lists; null entries keep the current ones. */
    public void setSwitchColors(ColorStateList thumbBorder, ColorStateList thumb, ColorStateList trackBorder,
                   ColorStateList track, ColorStateList loadingColor, ColorStateList disabledColor) {
        if (thumb != null) {
            setThumbTintList(thumb);
        }
        if (track != null) {
            setTrackTintList(track);
        }
    }
}
