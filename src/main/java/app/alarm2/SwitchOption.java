/*
 * Switch row for the volume setting. It holds an on/off state taken from the constructor and a
 * value that starts at 4 until setValue changes it.
 */
package app.alarm2;

import com.android.BBKClock.R;

import app.item.LayoutItem;

public class SwitchOption implements LayoutItem {
    private int value = 4;
    private boolean enabled;

    public SwitchOption(boolean on) {
        enabled = on;
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_settings_item_switch_volume;
    }

    public int getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
