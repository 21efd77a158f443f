/*
 * Shows a fixed array of strings as tappable dialog rows and reports taps by adapter position to
 * an optional listener. onCreateViewHolder inflates each row and prepares its container once, and
 * onBindViewHolder sets the title, a fresh click handler and a new SkipOnceBackgroundDrawable. The
 * items array and context are held for the adapter's lifetime.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.R;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ReflectUtils;

import t4.SkipOnceBackgroundDrawable;

public class SkipOnceDialogAdapter extends RecyclerView.Adapter<SkipOnceDialogAdapter.DialogItemViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private String[] items;
    private LayoutInflater inflater;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;
    public SkipOnceDialogAdapter(Context context, String[] items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final DialogItemViewHolder holder, int position) {
        // The title is looked up by the holder's current adapter position rather than the bind
        // argument.
        holder.setTitle(items[holder.getAdapterPosition()]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // Each bind builds a new drawable instead of sharing one, so no drawable state is shared
        // between rows.
        SkipOnceBackgroundDrawable drawable = new SkipOnceBackgroundDrawable(context);
        holder.itemView.setBackground(drawable);
    }

    @NonNull
    @Override
    public DialogItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DialogItemViewHolder(inflater.inflate(2131492995, parent, false));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // items must be non-null; an empty array gives an empty list.
        return items.length;
    }

    static class DialogItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View container;

        DialogItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            // Runs once per holder, at creation, not on every bind.
            container = itemView.findViewById(2131297088);
            ReflectUtils.setNightMode(container, 0);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }
}
