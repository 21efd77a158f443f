/*
 * Spinner option row that holds a count and a kind. The count starts at 4 and can be changed,
 * while the kind is fixed at construction.
 */
package app.alarm2;

import com.android.BBKClock.R;

import app.item.LayoutItem;

public class CountOption implements LayoutItem {
    private int count = 4;
    private int kind;

    public CountOption(int kind) {
        this.kind = kind;
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_settings_item_spinner_repeat;
    }

    public int getCount() {
        return count;
    }

    public int getKind() {
        return kind;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
