/*
 * Holds the views of one train row and connects its taps to the ScheduleAdapter that created it.
 * The adapter writes the train's number, time, city, route and gate note through the setters and
 * toggles the status image through its getter. An icon tap asks the adapter to report the flipped
 * enabled flag. A row tap reports position, view type and describeTrain's key and gate text to the
 * ScheduleHelper, then forwards the click.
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

public class TrainViewHolder extends RecyclerView.ViewHolder {
    private ScheduleAdapter adapter;
    private ImageView iconImage;
    /**
     * Shadows the inherited itemView field with the same view that is passed to super.
     */
    private View itemView;
    /**
     * Holds the ScheduleHelper, despite its name; it is used only for reporting row taps.
     */
    private ScheduleHelper listener;
    private TextView cityText;
    private TextView noteText;
    private ImageView statusImage;
    private TextView stationText;
    private TextView timeText;
    private TextView titleText;

    public TrainViewHolder(Context context, View view, ScheduleHelper helper, ScheduleAdapter scheduleAdapter) {
        super(view);
        this.itemView = view;
        // Every view id carries the train_ prefix, so this holder fits only train_item_layout, the
        // layout created for view type 4.
        this.iconImage = (ImageView) view.findViewById(R.id.train_item_icon_iv);
        this.statusImage = (ImageView) view.findViewById(R.id.train_itemMessageStatus);
        this.titleText = (TextView) view.findViewById(R.id.train_item_title);
        this.timeText = (TextView) view.findViewById(R.id.train_riqi_text);
        this.cityText = (TextView) view.findViewById(R.id.train_chufachengshi_text);
        this.stationText = (TextView) view.findViewById(R.id.train_target_city_text);
        this.noteText = (TextView) view.findViewById(R.id.train_content_text);
        this.listener = helper;
        this.adapter = scheduleAdapter;
        // City, station and note are bolded on every device, with no font-type check.
        this.cityText.setTypeface(FontUtils.getBoldTypeface());
        this.stationText.setTypeface(FontUtils.getBoldTypeface());
        this.noteText.setTypeface(FontUtils.getBoldTypeface());
        // Bound once per holder rather than per bind, so taps read the current position at click
        // time.
        bindClickListeners();
    }

    private void bindClickListeners() {
        this.iconImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (TrainViewHolder.this.adapter != null) {
                    // Passes the position even when it is NO_POSITION, which onItemToggle ignores.
                    TrainViewHolder.this.adapter.onItemToggle(TrainViewHolder.this.getAdapterPosition());
                }
            }
        });
        this.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // An unbound holder returns here before anything is reported.
                if (TrainViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (TrainViewHolder.this.listener != null) {
                    // Runs before onItemClick. describeTrain casts to TrainItem, which holds
                    // because only type 4 creates this holder.
                    TrainViewHolder.this.listener.report(TrainViewHolder.this.getAdapterPosition(), TrainViewHolder.this.adapter.getItemViewType(TrainViewHolder.this.getAdapterPosition()), TrainViewHolder.this.adapter.describeTrain(TrainViewHolder.this.getAdapterPosition()));
                }
                if (TrainViewHolder.this.adapter != null) {
                    TrainViewHolder.this.adapter.onItemClick(TrainViewHolder.this.getAdapterPosition());
                }
            }
        });
    }

    public ImageView getIconImage() {
        return this.iconImage;
    }

    public ImageView getStatusImage() {
        return this.statusImage;
    }

    /**
     * Set for enabled items on bind, with clearBackground covering the disabled case.
     */
    public void setBackgroundRes(int resId) {
        this.itemView.setBackgroundResource(resId);
    }

    public void setCity(String text) {
        this.cityText.setText(text);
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
