/*
 * Volume row holding a level that starts at 4 and changes through setVolume.
 */
package app.alarm2;

import com.android.BBKClock.R;

import app.item.LayoutItem;

public class VolumeOption implements LayoutItem {
    private int volume = 4;

    @Override
    public int getLayoutId() {
        return R.layout.alarm_settings_item_volume;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int value) {
        this.volume = value;
    }
}
