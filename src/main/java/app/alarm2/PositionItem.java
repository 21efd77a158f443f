package app.alarm2;

import com.android.BBKClock.R;

import app.item.ImageItem;

/**
 * Uses the schedule group layout; position is only what setPosition stored.
 */
public class PositionItem extends ImageItem {

    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.app_alarm_schedule_group;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
