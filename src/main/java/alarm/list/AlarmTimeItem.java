/*
 * Entry wrapping a ListItem that takes both its adapter id and its view type from that item, so
 * the row layout is chosen per item.
 */
package alarm.list;

import app.alarm2.ListItem;
import com.android.BBKClock.base.AdapterItem;

public class AlarmTimeItem extends AdapterItem<ListItem> {

    private ListItem source;


    public AlarmTimeItem(ListItem alarm) {
        super(alarm, alarm.getItemId());
        this.source = alarm;
    }

    @Override
    public int getViewType() {
        return source.getLayoutId();
    }
}
