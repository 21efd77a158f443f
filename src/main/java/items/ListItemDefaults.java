/*
 * Adapter row whose boxed Boolean data is the add button's enabled flag; its view type is chosen
 * by whoever builds it.
 */
package items;

import com.android.BBKClock.base.AdapterItem;

/**
 * The add button row of the timer list; data tells whether the button is enabled.
 */
public class ListItemDefaults extends AdapterItem<Boolean> {
    private final int viewType;

    public ListItemDefaults(boolean enabled, long id, int viewType) {
        super(enabled, id);
        this.viewType = viewType;
    }

    /**
     * Unboxes data, which the constructor filled from a primitive boolean.
     */
    public boolean isEnabled() {
        return data;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
