/*
 * Check box preference that, when TalkBack is on, gives its row a spoken description of title,
 * summary and an on/off word. The on/off state comes from a field updated by the setChecked
 * override, which onBindView reads.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.preference.VivoCheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.AccessibilityHelper;

public class TimerCheckBoxPreference extends VivoCheckBoxPreference {

    private Context context;
    /**
     * Holds only values passed through setChecked; until the first call it is false.
     */
    private boolean checked;

    public TimerCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public TimerCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TimerCheckBoxPreference(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (AccessibilityHelper.getInstance().isTalkBackEnabled()) {
            // Without both a title and a summary, no description is set and the view keeps
            // whatever it already had.
            if (getTitle() != null && getSummaryEx() != null) {
                view.setContentDescription(getTitle() + "," + getSummaryEx().toString()
                        + "," + (checked ? context.getResources().getString(R.string.TalkBack_Statu_ON) : context.getResources().getString(R.string.TalkBack_Statu_OFF)));
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        this.checked = checked;
    }

}
