/*
 * Adapter row for the settings list that wraps any itemdata bean and reports the layout id it was
 * built with as its view type.
 */
package item;

import com.android.BBKClock.base.AdapterItem;

/**
 * Settings row whose data is one of the itemdata beans; the view type is its layout id.
 */
public class SettingItem extends AdapterItem<Object> {
    private final int layoutId;

    public SettingItem(Object data, long id, int layoutId) {
        super(data, id);
        this.layoutId = layoutId;
    }

    @Override
    public int getViewType() {
        return layoutId;
    }
}
