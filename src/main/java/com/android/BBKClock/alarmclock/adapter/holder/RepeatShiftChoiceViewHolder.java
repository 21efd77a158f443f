/*
 * Renders one shift as a switch row whose title is the shift number and whose subtitle is its
 * start time, and keeps the shift's label at "1" when the switch is on and "0" when it is off.
 * Every holder made by the nested factory shares one items list. canUncheckRepeat scans that list
 * to count shifts labelled "1". The touch listener and the checked-change listener both use that
 * count to keep the last remaining shift on, restoring the switch and showing a toast instead. A
 * row click passes the bound item's id to dispatchBind.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import app.alarm2.ShiftItemBean;
import app.clock.item.ClockListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.util2.AccessibilityUtils;
import app.util2.AlarmUtils;
import app.util2.LockScreenUtils;
import app.util2.SwitchStyleUtils;
import app.util2.TimeFormatUtils;
import app.util2.ViewThemeUtils;

public class RepeatShiftChoiceViewHolder extends ItemViewHolder<ClockListItem> {
    private final Context context;
    private final VListContent listContent;
    private final VMoveBoolButton moveSwitch;
    private Toast toast;
    /**
     * The factory's list of all shift rows, shared by every holder; labels written by one holder
     * are seen by the others' next count.
     */
    private final ArrayList<ClockListItem> items;

    public RepeatShiftChoiceViewHolder(@NonNull View itemView, ArrayList<ClockListItem> items) {
        super(itemView);
        this.items = items;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the item bound at click time, so this listener, set once
                // here, stays correct after the holder is rebound.
                dispatchBind((int) getItem().id);
            }
        });
        this.context = itemView.getContext();
        listContent = itemView.findViewById(R.id.list_item);
        listContent.setWidgetType(3);
        moveSwitch = SwitchStyleUtils.getMoveSwitch(listContent);
        //init switch accessibility
        moveSwitch.setFocusable(true);
        moveSwitch.setFocusableInTouchMode(true);
        moveSwitch.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        AccessibilityUtils.setSwitchAccessibility(context, listContent, moveSwitch, true);
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        // item.data must be a ShiftItemBean, and each element of the shared list is cast the same
        // way in canUncheckRepeat.
        ShiftItemBean shiftItem = (ShiftItemBean) item.data;
        listContent.setTitle(context.getString(R.string.shift_choice, AlarmUtils.formatNumber(shiftItem.getShiftId())));
        listContent.setSubtitle(formatTime(shiftItem.getStartHour(), shiftItem.getStartMinute()));
        // The old listener is cleared before setChecked, so restoring a recycled holder's state
        // does not run the previous item's listener.
        moveSwitch.setOnBBKCheckedChangeListener(null);
        moveSwitch.setChecked("1".equals(shiftItem.getLabel()));
        // On finger lift, if the switch is still checked and at most one shift is labelled "1"
        // (this one), the event is consumed by returning true. The switch is kept on, the label
        // stays "1", and a short toast is shown. Any earlier toast is cancelled first so repeated
        // taps do not queue messages. Other events return false and reach the switch.
        moveSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    VMoveBoolButton moveBoolButton = (VMoveBoolButton) v;
                    if (moveBoolButton.isChecked() && canUncheckRepeat()) {
                        moveBoolButton.setChecked(true);
                        shiftItem.setLabel("1");
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(context, context.getString(R.string.alarm_shift_least_alert_msg), Toast.LENGTH_SHORT);
                        toast.show();
                        return true;
                    }
                }
                return false;
            }
        });
        moveSwitch.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnBBKCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VMoveBoolButton moveBoolButton, boolean checked) {
                // This shift's label is still "1" when the uncheck arrives, so it is included in
                // the count. With labels "1","1","0", turning off the first one counts 2, and its
                // label becomes "0". Turning off the second then counts 1, so the switch is put
                // back on and a long toast is shown.
                if (!checked && canUncheckRepeat()) {
                    moveBoolButton.setChecked(true);
                    shiftItem.setLabel("1");
                    if (canUncheckRepeat()) {
                        Toast.makeText(context, context.getString(R.string.alarm_shift_least_alert_msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                    shiftItem.setLabel(checked ? "1" : "0");
                }
            }

        });
        ViewThemeUtils.setListCardStyle(listContent, shiftItem.getStyle());
    }

    /**
     * In 24-hour mode the pattern comes from getHmPattern; otherwise it comes from buildTimeSpan.
     * A fresh Calendar gets only its hour and minute set in UTC, so just those two fields carry
     * the shift time that is formatted.
     */
    private CharSequence formatTime(int hour, int min) {
        CharSequence pattern = LockScreenUtils.is24HourFormat(context) ? TimeFormatUtils.getHmPattern(false)
                : TimeFormatUtils.buildTimeSpan(0.6f, false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        return DateFormat.format(pattern, calendar);
    }

    /**
     * Counts shifts labelled "1" in the shared list and returns true for zero or one of them. A
     * null or empty list returns false, so neither listener blocks the change. Example: labels
     * "1","0","0" count 1 and return true, so that remaining shift is kept on.
     */
    private boolean canUncheckRepeat() {
        if (items == null || items.isEmpty()) {
            return false;
        }
        List<ClockListItem> targetList = items.stream()
                .filter(new Predicate<ClockListItem>() {
                    @Override
                    public boolean test(ClockListItem item) {
                        return "1".equals(((ShiftItemBean) item.data).getLabel());
                    }
                }).collect(Collectors.toList());
        return targetList.size() <= 1;
    }

    /**
     * Hands the same items list to every holder it creates, which is what lets canUncheckRepeat
     * see all rows. The view type is the layout resource inflated into the parent without
     * attaching it.
     */
    public static class RepeatShiftChoiceFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;
        private final ArrayList<ClockListItem> items;

        public RepeatShiftChoiceFactory(LayoutInflater inflater, ArrayList<ClockListItem> items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new RepeatShiftChoiceViewHolder(view, items);
        }
    }
}
