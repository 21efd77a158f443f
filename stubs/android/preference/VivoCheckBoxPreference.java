// Stand-in for the phone maker's framework check-box preference (not in AOSP): a CheckBoxPreference
// whose getSummaryEx gives the summary shown for the current state.
package android.preference;

import android.content.Context;
import android.util.AttributeSet;

public class VivoCheckBoxPreference extends CheckBoxPreference {
    public VivoCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VivoCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VivoCheckBoxPreference(Context context) {
        super(context);
    }

    public CharSequence getSummaryEx() {
        if (isChecked() && getSummaryOn() != null) {
            return getSummaryOn();
        }
        if (!isChecked() && getSummaryOff() != null) {
            return getSummaryOff();
        }
        return getSummary();
    }
}
