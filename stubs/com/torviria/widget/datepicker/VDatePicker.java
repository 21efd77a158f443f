// Stand-in for the phone maker's calendar-style date picker (the month grid that the wheel VDatePicker shows in
// calendar style): a CalendarView that keeps the selected day and tells its selection listeners.
package com.torviria.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VDatePicker extends FrameLayout {
    private final CalendarView calendarView;
    private final DateSelector<Long> dateSelector = new DateSelector<>();
    private final List<OnSelectionChangedListener<Long>> listeners = new ArrayList<>();
    private Month currentMonth;

    public VDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar today = Calendar.getInstance();
        select(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), false);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                select(year, month, dayOfMonth, true);
            }
        });
    }

    private void select(int year, int month, int dayOfMonth, boolean notify) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        dateSelector.setSelection(calendar.getTimeInMillis());
        currentMonth = new Month(year, month);
        if (notify) {
            for (OnSelectionChangedListener<Long> listener : new ArrayList<>(listeners)) {
                listener.onSelectionChanged(dateSelector.getSelection());
            }
        }
    }

    public void init(int year, int month, int dayOfMonth) {
        select(year, month, dayOfMonth, false);
        calendarView.setDate(dateSelector.getSelection(), false, true);
    }

    public void addOnSelectionChangedListener(OnSelectionChangedListener<Long> listener) {
        listeners.add(listener);
    }

    public Month getCurrentMonth() {
        return currentMonth;
    }

    public DateSelector<Long> getDateSelector() {
        return dateSelector;
    }

    /** Sizes the calendar to the dialog's width. */
    public void adaptiveDialogWidth(int width) {
        calendarView.setMinimumWidth(width);
    }

    public void setIsOneThirdDisplay(boolean oneThird) {
    }

    /** Whether the day grid is shown. */
    public boolean isDayFrameVisibility() {
        return calendarView.getVisibility() == VISIBLE;
    }

    /** The view of the selected day. */
    public View getCalendarCurrentSelectedItem() {
        return calendarView;
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
