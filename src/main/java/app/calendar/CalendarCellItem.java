/*
 * Wraps a CalendarCell as an adapter item whose view type is the cell's index, so cells with
 * different indexes report different view types.
 */
package app.calendar;

import com.android.BBKClock.base.AdapterItem;

public class CalendarCellItem extends AdapterItem<CalendarCell> {
    public CalendarCellItem(CalendarCell data, long id) {
        super(data, id);
    }

    @Override // com.android.BBKClock.base.AdapterItem
    public int getViewType() {
        return this.data.getIndex();
    }
}
