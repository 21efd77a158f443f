/*
 * Hooks into ItemAdapter through the ItemBinder bind call rather than a click listener. On each
 * call it reads the holder's item and, for a city, passes the id to the activity's selectCity. How
 * often that runs depends on when the adapter invokes bind.
 */
package com.android.BBKClock.worldclock;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.worldclock.data.CityObject;

/**
 * A tap or long press on a converter card makes its city the one the chosen time is set for.
 */
final class CitySelectCallback implements ItemAdapter.ItemBinder {
    private final WorldTimeConverterActivity activity;

    CitySelectCallback(WorldTimeConverterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bind(ItemViewHolder<?> holder, int position) {
        AdapterItem<?> item = holder.getItem();
        // Items without a CityObject payload are skipped, so bind does nothing for them.
        if (item != null && item.data instanceof CityObject) {
            activity.selectCity(((CityObject) item.data).getId());
        }
    }
}
