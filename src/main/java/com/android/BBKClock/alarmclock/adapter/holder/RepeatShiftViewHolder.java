/*
 * Shows one row of the shift repeat settings, whose text depends on the CountOption kind. Kind 0
 * shows the by-alarm-settings title with alarmId from the AlarmWeekdayManager singleton. Any other
 * kind shows the shift-repeat title with alarmMinute. Both numbers come from the singleton at bind
 * time rather than from the item, so the row must be rebound to show later changes. Clicking the
 * row forwards the item id to dispatchBind.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.view.AlarmWeekdayManager;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;

import app.alarm2.CountOption;
import app.clock.item.ClockListItem;

import app.util2.AlarmUtils;
import app.util2.FunctionUtils;
import app.util2.ViewThemeUtils;

public class RepeatShiftViewHolder extends ItemViewHolder<ClockListItem> {
    private final Context context;
    private final VListContent listItem;

    public RepeatShiftViewHolder(@NonNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        listItem = itemView.findViewById(R.id.list_item);
        // The compact style is used only when isContinueWithUnlockOs returns false.
        if (!FunctionUtils.isContinueWithUnlockOs()) {
            listItem.useCompactStyle();
        }
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchBind((int) getItem().id);
            }
        });
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        // item.data must be a CountOption; the kind picks the text and the count picks the card
        // style.
        CountOption countItem = (CountOption) item.data;
        if (countItem.getKind() == 0) {
            listItem.setTitle(context.getResources().getString(R.string.by_alarm_settings));
            listItem.setSummary(context.getString(R.string.alarm_shift_bar, AlarmUtils.formatNumber(AlarmWeekdayManager.getInstance().alarmId)));
        } else {
            listItem.setTitle(context.getResources().getString(R.string.alarm_shift_rep));
            listItem.setSummary(context.getString(R.string.shift_choice, AlarmUtils.formatNumber(AlarmWeekdayManager.getInstance().alarmMinute)));
        }
        // The item's count is passed as the card style argument, not shown as text.
        ViewThemeUtils.setListCardStyle(listItem, countItem.getCount());
    }

    public static class RepeatShiftFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public RepeatShiftFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new RepeatShiftViewHolder(view);
        }
    }
}
