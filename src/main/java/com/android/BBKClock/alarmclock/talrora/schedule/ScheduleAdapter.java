/*
 * Lists at most three schedule entries of mixed kinds. Each item's type code picks a flight, train
 * or generic schedule layout, and the matching item class is bound into it. The holders call back
 * into the adapter: the describe methods supply the text they report to the shared ScheduleHelper,
 * and onItemClick and onItemToggle turn taps into PositionListener calls that carry the constant
 * 2. The enabled flag is never changed here; a toggle only reports the flipped value.
 */
package com.android.BBKClock.alarmclock.talrora.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import callback.PositionListener;

import app.alarm.model.ItemData;

import java.util.Vector;

import helper.ScheduleHelper;

import schedule.FlightItem;
import schedule.ScheduleItem;
import schedule.TrainItem;

public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * A single helper is built in the constructor and handed to every holder this adapter creates.
     */
    private ScheduleHelper helper;
    /**
     * Shared by reference with the caller; it is read on every count, type lookup and bind.
     */
    private Vector<ItemData> items;
    private PositionListener listener;

    public ScheduleAdapter(Context context, Vector<ItemData> items, PositionListener listener) {
        this.context = context;
        this.helper = new ScheduleHelper(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Joins key and gate as key:<key>,descity:<gate>, so key K1 with gate B2 gives
     * key:K1,descity:B2. A null item gives an empty string, and a position holding any other class
     * makes the cast throw.
     */
    public String describeFlight(int i) {
        FlightItem flightItem = (FlightItem) this.items.get(i);
        return flightItem != null ? "key:" + flightItem.getKey() + ",descity:" + flightItem.getGate() : "";
    }

    /**
     * Returns the event id as text, or an empty string for a null item; the position must hold a
     * ScheduleItem.
     */
    public String describeSchedule(int i) {
        ScheduleItem scheduleItem = (ScheduleItem) this.items.get(i);
        return scheduleItem != null ? String.valueOf(scheduleItem.getEventId()) : "";
    }

    /**
     * Same format as describeFlight, taken from a TrainItem.
     */
    public String describeTrain(int i) {
        TrainItem trainItem = (TrainItem) this.items.get(i);
        return trainItem != null ? "key:" + trainItem.getKey() + ",descity:" + trainItem.getGate() : "";
    }

    /**
     * Passes the constant 2 with the position unchanged; without a listener the tap is dropped.
     */
    public void onItemClick(int i) {
        PositionListener listener = this.listener;
        if (listener != null) {
            listener.onPositionChanged(2, i);
        }
    }

    public void onItemToggle(int i) {
        PositionListener listener = this.listener;
        // The NO_POSITION check matters because that value is -1 and would make the get below
        // throw.
        if (listener != null && i != RecyclerView.NO_POSITION) {
            listener.onRangeChanged(2, i, !this.items.get(i).isEnabled());
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count at three: 5 items show 3, 2 show 2, and an empty list shows none. Items
        // past index 2 are never bound.
        return this.items.size() <= 3 ? this.items.size() : 3;
    }

    @Override
    public int getItemViewType(int i) {
        // onCreateViewHolder maps 3 to the flight layout, 4 to the train layout, and every other
        // code to the schedule layout.
        return this.items.get(i).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the holder's class; that class already matches the item because it was
        // created from the same type code.
        if (viewHolder instanceof FlightViewHolder) {
            FlightViewHolder flightViewHolder = (FlightViewHolder) viewHolder;
            FlightItem flightItem = (FlightItem) this.items.get(i);
            if (flightItem != null) {
                flightViewHolder.setTitle(flightItem.getNumber());
                flightViewHolder.setTime(flightItem.getTimeText());
                flightViewHolder.setCity(flightItem.getCity());
                flightViewHolder.setStation(flightItem.getRoute());
                // An empty gate shows the default text with a leading space and hides the status
                // image. A null gate takes the other branch and leaves the image visible.
                if ("".equals(flightItem.getGate())) {
                    flightViewHolder.setNote(" " + this.context.getResources().getString(R.string.schedule_item_default_text));
                    flightViewHolder.getStatusImage().setVisibility(View.GONE);
                } else {
                    flightViewHolder.setNote(flightItem.getGate());
                    flightViewHolder.getStatusImage().setVisibility(View.VISIBLE);
                }
                // Enabled items get the enabled icon and a rounded background and return early.
                // Disabled items fall through to the disabled icon and a cleared background, so a
                // recycled holder never keeps the other state.
                if (flightItem.isEnabled()) {
                    flightViewHolder.getIconImage().setBackgroundResource(R.drawable.schedule_icon_enabled);
                    flightViewHolder.setBackgroundRes(R.drawable.item_round_corner_bg);
                    return;
                }
                flightViewHolder.getIconImage().setBackgroundResource(R.drawable.schedule_icon_disabled);
                flightViewHolder.clearBackground();
            }
        } else if (viewHolder instanceof TrainViewHolder) {
            TrainViewHolder trainViewHolder = (TrainViewHolder) viewHolder;
            TrainItem trainItem = (TrainItem) this.items.get(i);
            if (trainItem != null) {
                trainViewHolder.setTitle(trainItem.getNumber());
                trainViewHolder.setTime(trainItem.getTimeText());
                trainViewHolder.setCity(trainItem.getCity());
                trainViewHolder.setStation(trainItem.getRoute());
                if ("".equals(trainItem.getGate())) {
                    trainViewHolder.setNote(" " + this.context.getResources().getString(R.string.schedule_item_default_text));
                    trainViewHolder.getStatusImage().setVisibility(View.GONE);
                } else {
                    trainViewHolder.setNote(trainItem.getGate());
                    trainViewHolder.getStatusImage().setVisibility(View.VISIBLE);
                }
                if (trainItem.isEnabled()) {
                    trainViewHolder.getIconImage().setBackgroundResource(R.drawable.schedule_icon_enabled);
                    trainViewHolder.setBackgroundRes(R.drawable.item_round_corner_bg);
                    return;
                }
                trainViewHolder.getIconImage().setBackgroundResource(R.drawable.schedule_icon_disabled);
                trainViewHolder.clearBackground();
            }
        } else {
            // Every holder that is neither flight nor train is cast here, matching what
            // onCreateViewHolder returns for any code except 3 and 4. Schedule rows have no city
            // or status image: the day label goes into the station slot and the category into the
            // note.
            ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) viewHolder;
            ScheduleItem scheduleItem = (ScheduleItem) this.items.get(i);
            if (scheduleItem != null) {
                scheduleViewHolder.setTitle(scheduleItem.getTitle());
                scheduleViewHolder.setTime(scheduleItem.getTimeText());
                scheduleViewHolder.setStation(scheduleItem.getDayLabel());
                scheduleViewHolder.setNote(scheduleItem.getCategory());
                if (scheduleItem.isEnabled()) {
                    scheduleViewHolder.getIconImage().setBackgroundResource(R.drawable.schedule_icon_enabled);
                    scheduleViewHolder.setBackgroundRes(R.drawable.item_round_corner_bg);
                    return;
                }
                scheduleViewHolder.getIconImage().setBackgroundResource(R.drawable.schedule_icon_disabled);
                scheduleViewHolder.clearBackground();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Layouts are inflated with the parent's context, while the holders receive the adapter's
        // context.
        if (i == 3) {
            return new FlightViewHolder(this.context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feixing_item_layout, viewGroup, false), this.helper, this);
        } else if (i == 4) {
            return new TrainViewHolder(this.context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.train_item_layout, viewGroup, false), this.helper, this);
        } else {
            return new ScheduleViewHolder(this.context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.schedule_item_layout, viewGroup, false), this.helper, this);
        }
    }
}
