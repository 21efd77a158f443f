/*
 * Row in the festival list that shows a holiday's name and the span of its free dates. Binding
 * parses the holiday's free-date strings into timestamps, sorts them, and shows the earliest and
 * latest as a month-day range. With no dates, the row becomes unclickable and shows a fixed
 * message instead. A click only forwards to dispatchBind with -1 and handles nothing locally.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;

import java.util.ArrayList;
import java.util.Collections;

import app.calendar.CalendarCellItem;
import app.calendar.HolidayDataBean;
import app.util2.AlarmUtils;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.ViewThemeUtils;

public class FestivalListViewHolder extends ItemViewHolder<CalendarCellItem> {
    private final Context context;
    private final VListContent listContent;

    /**
     * The inflated root itself must be a VListContent, or the cast fails.
     */
    public FestivalListViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        listContent = (VListContent) itemView;
        // The compact style is applied only when the unlock-OS flag is off.
        if (!FunctionUtils.isContinueWithUnlockOs()){
            listContent.useCompactStyle();
        }
        listContent.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        // Passes -1 to the base dispatch; whatever handles it there decides what that value means.
        dispatchBind(-1);
    }

    /**
     * Returns the timestamps in ascending order. A null array yields an empty list, which the bind
     * treats as no free dates. Duplicate days are kept, which does not change the first and last
     * picks.
     */
    private ArrayList<Long> parseFreeDates(String[] freeDates) {
        ArrayList<Long> result = new ArrayList<>();
        if (freeDates != null) {
            for (String day : freeDates) {
                long ts = AlarmUtils.getInstance(context).transformDayStringToLong(day);
                result.add(ts);
            }
        }
        // Sorting lets the bind take the range from the first and last elements instead of
        // scanning for the minimum and maximum.
        Collections.sort(result);
        return result;
    }

    @Override
    protected void onBindItem(CalendarCellItem item) {
        super.onBindItem(item);
        HolidayDataBean holidayDataBean = item.data.getHoliday();
        ArrayList<Long> freeDates = parseFreeDates(holidayDataBean.getFreeDates());

        LogUtils.logDebug("FestivalListViewHolder", "onBindItemView = freeDates:" + freeDates);
        ViewThemeUtils.setListCardStyle(listContent, item.data.getSpanCount());
        // With an empty list there is no range to show, so the row is made unclickable and shows
        // the no-free-date text with widget type 1.
        if (freeDates.isEmpty()) {
            listContent.setClickable(false);
            listContent.setWidgetType(1);
            listContent.setSummary(context.getString(R.string.no_free_date));
        } else {
            // Example: dates for the 3rd, 1st and 5th of a month sort to 1st, 3rd, 5th, giving the
            // range 1st to 5th. A single date shows the same day on both sides.
            Long minDate = freeDates.get(0);
            Long maxDate = freeDates.get(freeDates.size() - 1);
            // Both ends of the range leave out the year, so a range crossing a year boundary shows
            // only month and day.
            String minDateStr = DateUtils.formatDateTime(context, minDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            String maxDateStr = DateUtils.formatDateTime(context, maxDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            LogUtils.logDebug("FestivalListViewHolder", "onBindItemView = minDate:" + minDateStr + ",maxDate:" + maxDateStr);
            // The separator comes from a string resource, so its form can follow the locale.
            String dateRangeStr = minDateStr + context.getString(R.string.symbol_line) + maxDateStr;
            listContent.setClickable(true);
            listContent.setWidgetType(2);
            listContent.setSummary(dateRangeStr);

        }

        listContent.setTitle(holidayDataBean.getName());
    }

    public static class FestivalListViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public FestivalListViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutRes) {
            // Like the top-row factory, it ignores layoutRes and inflates a fixed row layout.
            return new FestivalListViewHolder(inflater.inflate(R.layout.setting_festival_list_row_layout, parent, false));
        }
    }
}
