/*
 * Holds one page of the pager: a three-column grid RecyclerView with item spacing. Its page
 * adapter and item animator are created once per holder and reused across binds, and
 * TimerViewPagerAdapter fills the page adapter through the public itemAdapter field in
 * onBindViewHolder.
 */
package com.android.BBKClock.timer.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.animation.recyclerview.TimerItemAnimator;
import com.torviria.widget.recyclerview.VRecyclerView;

public class TimerViewPagerViewHolder extends RecyclerView.ViewHolder {
    public TimerPageAdapter itemAdapter;
    public TimerItemAnimator itemAnimator;
    private VRecyclerView recyclerView;

    public TimerViewPagerViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler);
        GridLayoutManager layoutMgr = new GridLayoutManager(itemView.getContext(), 3);
        recyclerView.setLayoutManager(layoutMgr);
        recyclerView.addItemDecoration(new ItemSpaceDecoration(itemView.getContext()));
        itemAdapter = new TimerPageAdapter(itemView.getContext());
        // Stable ids are enabled before setAdapter because RecyclerView rejects changing this flag
        // once the adapter has observers.
        itemAdapter.setHasStableIds(true);
        itemAnimator = new TimerItemAnimator();
        recyclerView.setItemAnimator(this.itemAnimator);
        recyclerView.setAdapter(this.itemAdapter);
    }
}
