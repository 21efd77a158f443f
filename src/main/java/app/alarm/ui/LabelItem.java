/*
 * Adapter item that holds a label string with view type label and a fixed item id, plus priority,
 * timestamp and enabled fields that are only stored and returned.
 */
package app.alarm.ui;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;

public class LabelItem extends AdapterItem<String> {
    private int priority;
    private long timestamp;
    private boolean enabled;

    public LabelItem(String content) {
        // Every LabelItem gets the same id, -200, so two label items cannot be told apart by id.
        super(content, -200);
    }

    @Override
    public int getViewType() {
        return R.layout.label;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
