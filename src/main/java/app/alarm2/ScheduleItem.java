/*
 * Checkable schedule row with a title, subtitle and type, shown with the image item layout.
 */
package app.alarm2;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;

public class ScheduleItem extends AdapterItem<String> {

    private int index;
    private int type;
    private String title;
    private String subtitle;
    private boolean checked;

    /**
     * The index argument goes to the superclass with an empty string and is also kept as type. The
     * index field is not set here and stays 0 until setIndex is called.
     */
    public ScheduleItem(int index, String title, String subtitle) {
        super("", index);
        this.type = index;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int getViewType() {
        return R.layout.item_image;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
