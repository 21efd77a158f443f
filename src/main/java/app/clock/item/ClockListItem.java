/*
 * Wraps a LayoutItem as an adapter row whose view type is whatever layout id that item carries.
 */
package app.clock.item;

import app.item.LayoutItem;

import com.android.BBKClock.base.AdapterItem;

public class ClockListItem extends AdapterItem<LayoutItem> {

    public ClockListItem(LayoutItem layoutItem, long itemId) {
        super(layoutItem, itemId);
    }

    @Override
    public int getViewType() {
        return data.getLayoutId();
    }
}
