/*
 * Shows one repeat option as a preference row whose XML flag selects a mode in the static
 * SetRepeat.repeatMode. A click on the row writes the mode for its flag (1→3, 2→2, 3→1, 4→0, 5→5)
 * and notifies the change listener. The row's icon is visible only when SetRepeat.repeatMode
 * equals the mode mapped from its own flag.
 */
package com.android.BBKClock.AlertClock;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;

public class WorkRepeatPreference extends Preference implements View.OnClickListener {
    Context context;
    private ImageView mIcon;
    private View mRootView = null;
    private LinearLayout mParentPanel;
    public boolean[] mRepeatFlags = new boolean[4];
    private int mFlag = -1;

    public WorkRepeatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.work_repeatpreference);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RepeatPreference);
        // This reads the first attribute of the RepeatPreference styleable. A missing attribute
        // gives -1, which matches no case, so clicking that row leaves repeatMode unchanged.
        this.mFlag = array.getInt(0, -1);
        array.recycle();
    }

    /**
     * Views are rebound on each call, so the icon state follows the current repeatMode every time
     * the row is drawn.
     */
    public View getView(View convertView, ViewGroup parent) {
        this.mRootView = super.getView(convertView, parent);
        if (this.mRootView != null) {
            this.mIcon = (ImageView) this.mRootView.findViewById(R.id.icon);
            // The whole row is the panel that onClick answers.
            this.mParentPanel = (LinearLayout) this.mRootView;
            this.mParentPanel.setOnClickListener(this);
            this.mIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.full_rom9));
            updateIconVisibility();
        }
        return this.mRootView;
    }

    public void onClick(View v) {
        Logger.debug("WorkRepeatPreference", (Object) ("onClick = mFlag:" + this.mFlag));
        // Only clicks on the row panel act. A flag outside 1 to 5 still reaches callChangeListener
        // without changing repeatMode.
        if (v.getId() == this.mParentPanel.getId()) {
            switch (this.mFlag) {
                case 1:
                    SetRepeat.repeatMode = 3;
                    break;
                case 2:
                    SetRepeat.repeatMode = 2;
                    break;
                case 3:
                    SetRepeat.repeatMode = 1;
                    break;
                case 4:
                    SetRepeat.repeatMode = 0;
                    break;
                case 5:
                    SetRepeat.repeatMode = 5;
                    break;
            }
            // The new value is an empty string, and the chosen mode is held only in
            // SetRepeat.repeatMode.
            callChangeListener("");
        }
    }

    /**
     * Uses the same flag-to-mode pairs as onClick: 0 is View.VISIBLE and 8 is View.GONE. For
     * example, flag 4 shows its icon only while repeatMode is 0.
     */
    public void updateIconVisibility() {
        if (SetRepeat.repeatMode == 3 && this.mFlag == 1) {
            this.mIcon.setVisibility(0);
        } else if (SetRepeat.repeatMode == 2 && this.mFlag == 2) {
            this.mIcon.setVisibility(0);
        } else if (SetRepeat.repeatMode == 1 && this.mFlag == 3) {
            this.mIcon.setVisibility(0);
        } else if (SetRepeat.repeatMode == 0 && this.mFlag == 4) {
            this.mIcon.setVisibility(0);
        } else if (SetRepeat.repeatMode == 5 && this.mFlag == 5) {
            this.mIcon.setVisibility(0);
        } else {
            this.mIcon.setVisibility(8);
        }
    }
}
