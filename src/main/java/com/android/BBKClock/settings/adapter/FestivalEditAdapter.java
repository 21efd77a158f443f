/*
 * Extends the shared item adapter so that the row whose item id is 3 turns a long press into a
 * normal click, and removes that long-press listener again when a row is recycled.
 */
package com.android.BBKClock.settings.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;

import app.clock.item.ClockListItem;

public class FestivalEditAdapter extends ItemAdapter<ClockListItem> {

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        long id = viewHolder.getItem().id;
        // Only id 3 gets the listener. Because holders are reused across ids, the recycle hook
        // below must clear it.
        if (id == 3L) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the layout position at press time, so the click reports the row's
                    // current place even if items moved after binding.
                    viewHolder.dispatchClick(viewHolder.getLayoutPosition());
                    return true;
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Without this, a recycled holder that is rebound to another id would still turn long
        // presses into clicks.
        holder.itemView.setOnLongClickListener(null);
    }
}
