/*
 * Opens the fragment's edit mode from a long press on a city card, with that city preselected.
 * Presses on other items, or while edit mode is already on, do nothing.
 */
package com.android.BBKClock.worldclock.view;

import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.worldclock.data.CityObject;

/**
 * A long press on a city card outside edit mode: edit mode opens with that city selected.
 */
final class ItemLongClickHandler implements ItemAdapter.ItemClickListener {
    private final WorldTimeFragment fragment;

    ItemLongClickHandler(WorldTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(ItemViewHolder<?> holder, int position) {
        AdapterItem<?> item = holder.getItem();
        if (item != null && item.data instanceof CityObject && !fragment.adapter.getEditMode()) {
            // The edit title is shown before the mode switch, and pageSource is set to 1 only
            // after it.
            fragment.showEditTitle();
            fragment.changeToEditMode(((CityObject) item.data).getId());
            fragment.pageSource = 1;
        }
    }
}
