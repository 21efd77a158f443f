/*
 * Turns a list of items into rows that each show a count with a plural label, and gives enabled
 * rows a selector background. One MessageReporter is built per adapter and handed, with the
 * PositionListener, to every row holder the adapter creates; row clicks use both.
 */
package com.android.BBKClock.alarmclock.talrora.express;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import callback.PositionListener;

import app.alarm.model.ItemData;

import com.android.BBKClock.R;

import report.MessageReporter;

import express.ExpressItem;

import java.util.Vector;

/**
 * Jovi取件提醒适配器
 *
 */
public class JoviExpressAdapter extends RecyclerView.Adapter<JoviExpressViewHolder> {
    private Context context;
    private Vector<ItemData> items;
    private MessageReporter helper;
    private PositionListener listener;

    public JoviExpressAdapter(Context context, Vector<ItemData> items,
                              PositionListener listener) {
        this.context = context;
        helper = new MessageReporter(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(JoviExpressViewHolder viewHolder, int position) {
        // Each row binds the item at its own position. That item must be an
        // ExpressItem or the cast throws.
        ExpressItem item = (ExpressItem) items.get(position);

        // A null item leaves the row showing whatever a previous bind put in it.
        if (item != null) {
            int count = item.getCount();

            // count both picks the plural form and fills the format argument; in English, count 1
            // selects the "one" form with 1 written into it.
            String contentRespStr = context.getResources().getQuantityString(R.plurals.sp_clock_voice_to_be_received, count, count);

            viewHolder.bindCountText(contentRespStr, count);

            // Disabled rows drop the background explicitly, since a recycled holder may still
            // carry the selector from an enabled item.
            if (item.isEnabled()) {
                viewHolder.setItemBackground(
                        com.vivo.common.R.drawable.torviria_card_item_bg_selector_rom15_0);
            } else {
                viewHolder.clearBackground();
            }

            if (item.isEnabled()) {
                viewHolder.setItemBackground(
                        com.vivo.common.R.drawable.torviria_card_item_bg_selector_rom15_0);
            } else {
                viewHolder.clearBackground();
            }

        }
    }

    @Override
    public JoviExpressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.sp_clock_express_broadcast_layout, parent, false);
        return new JoviExpressViewHolder(context, root, helper, listener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return (items == null) ? 0 : items.size();
    }
}
