/*
 * Binds a TimePickerItem to a TimerScrollPicker row. The constructor forwards the picker's hour,
 * minute and second changes to the listener the factory supplies. onBindItem sizes the picker's
 * text for the activity's screen mode and then sets the time from the item's TimerTimePickBean.
 * The nested factory inflates the layout named by the view type and hands its listener to each
 * holder it creates.
 */
package com.android.BBKClock.timer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.TimerTimePickBean;
import com.android.BBKClock.timer.view.TimerScrollPicker;

import items.TimePickerItem;

import app.util2.DisplayModeUtils;

/**
 * 时间选择器
 *
 */
public class TimerTimePickerViewHolder extends ItemViewHolder<TimePickerItem> {

    private final Context context;

    private TimerScrollPicker picker;
    private TimerScrollPicker.NumberChangedListener listener;

    public TimerTimePickerViewHolder(View itemView, TimerScrollPicker.NumberChangedListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        picker = itemView.findViewById(R.id.scroller);
        // The wrapper checks the stored listener for null at each change, so a holder built with a
        // null listener just drops changes.
        picker.setNumberChangedListener(new TimerScrollPicker.NumberChangedListener() {
            @Override
            public void onNumberChanged(int hour, int min, int second) {
                if (TimerTimePickerViewHolder.this.listener != null) {
                    TimerTimePickerViewHolder.this.listener.onNumberChanged(hour, min, second);
                }
            }
        });
    }

    @Override
    protected void onBindItem(TimePickerItem item) {
        super.onBindItem(item);
        TimerTimePickBean timerTimePickBean = item.time;
        // Text size is set only when the view's context is an Activity; otherwise the picker keeps
        // whatever size it already had.
        if (context instanceof Activity) {
            int screenMode = DisplayModeUtils.getScreenMode((Activity) context);
            picker.setTextSizeByMode(screenMode);
        }

        // Assumes item.time is non-null; the bean's hour, minute and second go straight to the
        // picker.
        picker.setTime(timerTimePickBean.getHour(),
                timerTimePickBean.getMinute(),
                timerTimePickBean.getSecond());
    }

    public static class TimePickerViewHolderFactory implements ViewHolderFactory {

        private final LayoutInflater inflater;
        private TimerScrollPicker.NumberChangedListener listener;

        public TimePickerViewHolderFactory(LayoutInflater inflater,
                                           TimerScrollPicker.NumberChangedListener listener) {
            this.inflater = inflater;
            this.listener = listener;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // The view type doubles as the layout resource id to inflate.
            return new TimerTimePickerViewHolder(inflater.inflate(viewType, parent, false), listener);
        }
    }
}
