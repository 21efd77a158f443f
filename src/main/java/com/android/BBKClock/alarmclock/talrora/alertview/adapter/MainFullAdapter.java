/*
 * Feeds a RecyclerView from a Vector of VoiceItem entries, inflating activity_main_full_item for
 * every row. Binding passes the row's VoiceItem and the shared PositionListener to
 * MainFullViewHolder.initChildAdapters. The view type comes from the item itself, with 0 for a
 * null entry.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import callback.PositionListener;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.talrora.alertview.view.MainFullViewHolder;

import java.util.Vector;

import app.util2.LogUtils;

import voice.VoiceItem;

public class MainFullAdapter extends RecyclerView.Adapter<MainFullViewHolder>
{
    private static final String TAG = "MainFullAdapter";
    private Context context;

    private Vector<VoiceItem> items;
    private PositionListener listener;

    public MainFullAdapter(Context context, Vector<VoiceItem> items, PositionListener listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public MainFullViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LogUtils.logDebug(TAG, "onCreateViewHolder:" + viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main_full_item, parent, false);
        return new MainFullViewHolder(context ,view);
    }

    @Override
    public void onBindViewHolder(MainFullViewHolder holder, int position)
    {
        // Binding is skipped entirely while the list is empty.
        if (items.size() > 0) {
            holder.initChildAdapters(context, items.get(position), listener);
        }
    }

    /**
     * Only swaps the reference; no notify call is made here, so the caller has to tell the adapter
     * about the change.
     */
    public void setItems(Vector<VoiceItem> items)
    {
        this.items = items;
    }


    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: a null entry yields view type 0; otherwise the type is whatever getViewType
        // returns.
        return items.get(position) == null ? 0 : items.get(position).getViewType();
    }
}
