/*
 * Binds rows of expired timers. On each bind it sets the end margin of the row's name label from
 * the fold state: the global margin while the device reports a foldable state, and a narrower
 * sub-page margin otherwise.
 */
package com.android.BBKClock.timer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.R;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;

import gartario.FoldDeviceStateManager;

public class ExpiredTimerAdapter extends ItemAdapter<AdapterItem> {

    private final int wideMargin, narrowMargin;

    public ExpiredTimerAdapter(Context context) {
        super();
        wideMargin = context.getResources().getDimensionPixelSize(R.dimen.global_margin);
        narrowMargin = context.getResources().getDimensionPixelSize(R.dimen.BBKClock700_sub_page_name_margin_end);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every holder this adapter binds must be an ExpiredTimerViewHolder, or this cast throws.
        ExpiredTimerViewHolder viewHolder = (ExpiredTimerViewHolder) holder;
        final View label = viewHolder.getNameView();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
        final int margin;
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            margin = wideMargin;
        } else {
            margin = narrowMargin;
        }

        // The layout params are written back only when the margin differs, so rebinding a row
        // whose margin is already correct requests no new layout.
        if (layoutParams.getMarginEnd() != margin) {
            layoutParams.setMarginEnd(margin);
            label.setLayoutParams(layoutParams);
        }
    }
}
