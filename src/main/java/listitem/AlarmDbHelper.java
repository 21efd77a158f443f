/*
 * Adapter row whose String data is the text shown when the timer list is empty; the caller picks
 * its view type.
 */
package listitem;

import com.android.BBKClock.base.AdapterItem;

/**
 * The empty-list row of the timer list, carrying the text it shows.
 */
public class AlarmDbHelper extends AdapterItem<String> {
    private final int viewType;

    public AlarmDbHelper(String text, long id, int viewType) {
        super(text, id);
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
