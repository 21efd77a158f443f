/*
 * Holds the views of a generic schedule row and routes its taps to ScheduleAdapter, which fills
 * the row through the setters. An icon tap requests a toggle of the enabled flag. A row tap first
 * reports position, view type and the event id text from describeSchedule to the ScheduleHelper,
 * then forwards the click. Unlike the flight and train holders, it has no city text or status
 * image.
 */
package com.android.BBKClock.alarmclock.talrora.schedule;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import app.util2.FontUtils;

import helper.ScheduleHelper;

public class ScheduleViewHolder extends RecyclerView.ViewHolder {
    private ScheduleAdapter adapter;
    private ImageView iconImage;
    private View itemView;
    private ScheduleHelper listener;
    private TextView noteText;
    private TextView stationText;
    private TextView timeText;
    private TextView titleText;

    public ScheduleViewHolder(Context context, View view, ScheduleHelper helper, ScheduleAdapter scheduleAdapter) {
        super(view);
        this.itemView = view;
        // The title goes into message_content_tv and the note into message_title; the setter names
        // follow the adapter's data, not these view ids.
        this.iconImage = (ImageView) view.findViewById(R.id.messageBurst);
        this.titleText = (TextView) view.findViewById(R.id.message_content_tv);
        this.timeText = (TextView) view.findViewById(R.id.message_schedule_period);
        this.stationText = (TextView) view.findViewById(R.id.message_schedule_item);
        this.noteText = (TextView) view.findViewById(R.id.message_title);
        this.listener = helper;
        this.adapter = scheduleAdapter;
        // Only station and note are bolded, with no font-type check; title and time keep the
        // layout typeface.
        this.stationText.setTypeface(FontUtils.getBoldTypeface());
        this.noteText.setTypeface(FontUtils.getBoldTypeface());
        // Bound once per holder, so each tap resolves the current item through getAdapterPosition.
        bindClickListeners();
    }

    private void bindClickListeners() {
        this.iconImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (ScheduleViewHolder.this.adapter != null) {
                    // Any position is passed on, and ScheduleAdapter drops NO_POSITION itself.
                    ScheduleViewHolder.this.adapter.onItemToggle(ScheduleViewHolder.this.getAdapterPosition());
                }
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leaves early when the holder is unbound, before reporting or forwarding.
                if (ScheduleViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (ScheduleViewHolder.this.listener != null) {
                    // Reporting precedes onItemClick. describeSchedule casts the item to
                    // ScheduleItem, which holds because this holder is created for every type code
                    // except 3 and 4.
                    ScheduleViewHolder.this.listener.report(ScheduleViewHolder.this.getAdapterPosition(), ScheduleViewHolder.this.adapter.getItemViewType(ScheduleViewHolder.this.getAdapterPosition()), ScheduleViewHolder.this.adapter.describeSchedule(ScheduleViewHolder.this.getAdapterPosition()));
                }
                if (ScheduleViewHolder.this.adapter != null) {
                    ScheduleViewHolder.this.adapter.onItemClick(ScheduleViewHolder.this.getAdapterPosition());
                }
            }
        });
    }

    public ImageView getIconImage() {
        return this.iconImage;
    }

    /**
     * Used on bind for enabled items; clearBackground is used for disabled ones.
     */
    public void setBackgroundRes(int resId) {
        this.itemView.setBackgroundResource(resId);
    }

    public void setNote(String text) {
        this.noteText.setText(text);
    }

    public void setStation(String text) {
        this.stationText.setText(text);
    }

    public void setTime(String text) {
        this.timeText.setText(text);
    }

    public void setTitle(String text) {
        this.titleText.setText(text);
    }

    public void clearBackground() {
        this.itemView.setBackground(null);
    }
}
