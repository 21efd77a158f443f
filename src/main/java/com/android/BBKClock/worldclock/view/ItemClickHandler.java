/*
 * Flips one city's selection in the world clock adapter when a card is bound as clicked in edit
 * mode, then refreshes the edit title count. Items that are not CityObject cards are ignored.
 */
package com.android.BBKClock.worldclock.view;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.worldclock.data.CityObject;

/**
 * A tap on a city card in edit mode: the card's checkbox has just flipped, so the city's
 * selection flips with it and the edit title shows the new count.
 */
final class ItemClickHandler implements ItemAdapter.ItemBinder {
    private final WorldTimeFragment fragment;

    ItemClickHandler(WorldTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void bind(ItemViewHolder<?> holder, int position) {
        AdapterItem<?> item = holder.getItem();
        if (item != null && item.data instanceof CityObject) {
            String cityId = ((CityObject) item.data).getId();
            // The new state is the inverse of the adapter's current one, so two taps on the same
            // card restore the original selection.
            fragment.adapter.setSelected(cityId, !fragment.adapter.isSelected(cityId));
            fragment.updateEditCount();
        }
    }
}
