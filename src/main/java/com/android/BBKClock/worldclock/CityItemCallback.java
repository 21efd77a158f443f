/*
 * A click listener for converter cards that reads the holder's bound item and passes a city's id
 * to the activity's selectCity.
 */
package com.android.BBKClock.worldclock;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.worldclock.data.CityObject;

/**
 * A click on a converter card selects its city, the same as CitySelectCallback.
 */
final class CityItemCallback implements ItemAdapter.ItemClickListener {
    private final WorldTimeConverterActivity activity;

    CityItemCallback(WorldTimeConverterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(ItemViewHolder<?> holder, int position) {
        AdapterItem<?> item = holder.getItem();
        // A holder without an item, or one whose data is not a CityObject, is ignored silently.
        if (item != null && item.data instanceof CityObject) {
            // The activity receives only the id, not the CityObject.
            activity.selectCity(((CityObject) item.data).getId());
        }
    }
}
