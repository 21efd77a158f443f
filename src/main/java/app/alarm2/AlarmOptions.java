/*
 * Alarm option values bound to the options layout. Every field has a getter and a setter except
 * repeatMode, which only the int constructor sets.
 */
package app.alarm2;

import com.android.BBKClock.R;

import app.item.LayoutItem;

public class AlarmOptions implements LayoutItem {
    private boolean enabled = true;
    /**
     * The constructor decides this value. The no-argument one sets it true, the repeatMode one
     * leaves it false, and the two-boolean one takes it as given.
     */
    private boolean active;
    private int snoozeCount = 4;
    private int repeatMode = 0;

    @Override
    public int getLayoutId() {
        return R.layout.app_alarm_options;
    }

    public int getSnoozeCount() {
        return snoozeCount;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public void setSnoozeCount(int value) {
        this.snoozeCount = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public AlarmOptions() {
        active = true;
    }

    public AlarmOptions(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public AlarmOptions(boolean enabled, boolean active) {
        this.enabled = enabled;
        this.active = active;
    }
}
