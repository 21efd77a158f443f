/*
 * Builds the alarm cards on the home list. The nested factory inflates each card and hands every
 * holder it creates the same click listener. The constructor collects the card's child views into
 * a SparseArray, re-keyed under other ids, and gives it to one AlarmItemViewManager per holder.
 * From then on, each bind routes the item's label resource, icon resource and alarm through that
 * manager. release() lets the owner close any dialog the manager has open.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmItemViewManager;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.TextTime;
import com.torviria.widget.components.switches.VMoveBoolButton;

import alarm.list.AlarmLabelItem;

import app.util2.FontUtils;
import app.util2.ReflectUtils;
import app.util2.ViewThemeUtils;

/**
 * Binds AlarmLabelItem rows; the rendering itself happens in the AlarmItemViewManager built in the
 * constructor.
 */
public class AlarmHomeCardItemViewHolder extends ItemViewHolder<AlarmLabelItem> {
    /**
     * Created once in the constructor and reused across every bind of this holder; release()
     * reaches its dialog through it.
     */
    private AlarmItemViewManager cardAdapter;
    private Context context;

    public interface OnAlarmClickListener {
        void onAlarmClick(int position, Alarm alarm);
    }

    /**
     * One factory serves many holders, so the inflater and the listener passed in here are shared
     * by all of them.
     */
    public static class AlarmHomeCardItemViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private final OnAlarmClickListener listener;

        public AlarmHomeCardItemViewHolderFactory(LayoutInflater inflater, OnAlarmClickListener listener) {
            this.inflater = inflater;
            this.listener = listener;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutResId) {
            // Inflating with attachToRoot false gives the view the parent's layout params without
            // adding it to the parent.
            return new AlarmHomeCardItemViewHolder(
                    inflater.inflate(layoutResId, parent, false),
                    listener
            );
        }
    }

    public AlarmHomeCardItemViewHolder(View itemView, OnAlarmClickListener listener) {
        super(itemView);
        context = itemView.getContext();

        // The cache is keyed by the ids the manager looks its views up under. The item frame is
        // left out, so the manager sees only the card content and the switch.
        SparseArray<View> viewCache = new SparseArray<>();
        // The view is cast to TextTime but kept as a plain TextView, because this holder only sets
        // its font.
        TextView timeView = (TextTime) itemView.findViewById(R.id.time);
        View cardView = itemView.findViewById(R.id.alarmlist_card);
        TextView labelView = itemView.findViewById(R.id.label);
        TextView noteView = itemView.findViewById(R.id.alarm_note);
        TextView statusView = itemView.findViewById(R.id.alarm_status_mode);
        VMoveBoolButton switchView = itemView.findViewById(R.id.alarm_switch);
        FrameLayout switchContainer = itemView.findViewById(R.id.alarm_switchContainer);
        // The outer frame gets the click callback and the rounded background, but it is never
        // added to the cache.
        AnimFrameLayout item = itemView.findViewById(R.id.item);

        viewCache.put(R.id.time_set, timeView);
        viewCache.put(R.id.alarm_list_item_content, cardView);
        viewCache.put(R.id.title, labelView);
        viewCache.put(R.id.subtitle, noteView);
        viewCache.put(R.id.tip, statusView);
        viewCache.put(R.id.move_button_grow_and_shrink, switchView);
        viewCache.put(R.id.move_button_container_for_grow_and_shrink, switchContainer);

        // The click listener goes only to the manager; the holder itself never calls it.
        cardAdapter = new AlarmItemViewManager(
                context,
                viewCache,
                listener,
                1);

        ReflectUtils.setNightMode(timeView, 0);
        ReflectUtils.setNightMode(statusView, 0);
        timeView.setTypeface(FontUtils.getTypeface(context,
                650, 300, Typeface.DEFAULT_BOLD));
        // A tap on the frame sends the id of the currently bound item, cast to int, to
        // dispatchBind.
        item.setOnClickCallback(new AnimFrameLayout.OnClickCallback() {
            @Override
            public void onClick(View view) {
                dispatchBind((int) ((AlarmLabelItem) getItem()).id);
            }
        });
        ViewThemeUtils.applyRoundedBackgroundWithRadius(
                item, context.getResources().getDimensionPixelSize(R.dimen.item_corner_radius_m3));
    }

    /**
     * Closes whatever dialog the manager has open; does nothing if there is no manager.
     */
    public void release() {
        if (cardAdapter != null) {
            cardAdapter.dismissDialog();
        }
    }

    @Override
    protected void onBindItem(AlarmLabelItem item) {
        super.onBindItem(item);
        Alarm alarm = item.data;
        // Both values are set on every bind, before bind(alarm), so a recycled holder does not
        // keep the previous item's label or icon.
        cardAdapter.setStatusMode(item.getLabelRes());
        cardAdapter.setRepeatType(item.getIconRes());
        cardAdapter.bind(alarm);
    }
}
