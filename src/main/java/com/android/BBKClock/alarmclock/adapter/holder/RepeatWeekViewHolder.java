/*
 * Binds a selector row for a weekly shift pattern. The view gets the localized entries and the
 * values "1" and "2". Its position comes from AlarmWeekdayManager's alarmHour, and its dialog is
 * built on the hosting Activity. Picking an option saves which + 1 to preferences and reloads it
 * into alarmHour, may reset the manager's id and mode, and records the time and week. It then
 * updates the week alarms on a pool thread. Because the constructor casts the view's context to
 * Activity, the holder needs an Activity-hosted list.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.AlarmWeekdayManager;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.BigSmallWeekView;

import app.alarm2.VolumeOption;
import app.clock.item.ClockListItem;
import app.prefs.AlarmPrefs;

import app.util2.LogUtils;
import app.util2.OnItemClickListener;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;
import app.util2.ViewThemeUtils;

public class RepeatWeekViewHolder extends ItemViewHolder<ClockListItem> {
    private static final String TAG = RepeatWeekViewHolder.class.getSimpleName();
    /**
     * Value per dialog position: position 0 stands for "1" and position 1 for "2", matching the
     * which + 1 written to preferences.
     */
    private static final String[] WEEK_VALUES = new String[]{"1", "2"};
    private final Context appContext;
    private final BigSmallWeekView weekView;
    /**
     * Kept for createDialog, which runs on each bind.
     */
    private Activity activity;

    public RepeatWeekViewHolder(@NonNull View view) {
        super(view);
        this.activity = (Activity) view.getContext();
        this.appContext = view.getContext().getApplicationContext();
        weekView = itemView.findViewById(R.id.weekSelectView);
        weekView.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                weekView.showDialog(view);
            }
        });
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        VolumeOption volumeItem = (VolumeOption) item.data;
        weekView.setEntries(appContext.getResources().getStringArray(R.array.bbk_alarm_textview_timer_weekly));
        weekView.setValues(WEEK_VALUES);
        // alarmHour holds the stored week here; for example 2 becomes "2", whose index 1
        // preselects the second entry.
        String value = String.valueOf(AlarmWeekdayManager.getInstance().alarmHour);
        int weekIndex = weekView.indexOfValue(value);
        weekView.setPosition(weekIndex);
        weekView.setDialogTitle(appContext.getResources().getString(R.string.shift_settings_repeats));
        // The dialog and its listener are recreated on every bind.
        weekView.createDialog(activity);
        weekView.setOnDialogListItemClickListener(new BigSmallWeekView.OnItemSelectedCallback() {
            @Override
            public void onItemSelected(int which) {
                Toast.makeText(appContext, appContext.getString(R.string.warn_tomorrow), Toast.LENGTH_SHORT).show();
                // The dialog index is zero-based, so the stored week is 1 or 2.
                AlarmPrefs.setTimerWeeks(appContext, which + 1);
                // alarmHour is read back from preferences rather than taken from which, so the
                // singleton matches what was saved.
                AlarmWeekdayManager.getInstance().alarmHour = AlarmPrefs.getTimerWeeks(appContext);
                // Id and mode are reset only while selectMode is 1: week 1 calls
                // setAlarmIdAndMode(31, 1) and week 2 calls setAlarmIdAndMode(63, 1).
                if (AlarmWeekdayManager.getInstance().alarmHour == 1 && AlarmWeekdayManager.getInstance().selectMode == 1) {
                    AlarmWeekdayManager.getInstance().setAlarmIdAndMode(31, 1);
                } else if (AlarmWeekdayManager.getInstance().alarmHour == 2 && AlarmWeekdayManager.getInstance().selectMode == 1) {
                    AlarmWeekdayManager.getInstance().setAlarmIdAndMode(63, 1);
                }
                long time = System.currentTimeMillis();
                // Records when the choice was made; the same week value is then written under a
                // second key and logged with that time.
                AlarmPrefs.setTimers(appContext, time);
                AlarmPrefs.setBbkTimerWeek(appContext, which + 1);
                LogUtils.logDebug(TAG, "saveAlarm = save set week time:" + TimeFormatUtils.formatDateTime(time) + ",week:" + (which + 1));
                // The alarm update runs on the thread pool so the dialog callback returns without
                // waiting; it is given the application context rather than the Activity.
                ThreadPoolUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AlarmHelper.updateCloseWeekAlarms(appContext);
                    }
                });
            }
        });
        // Card styling is skipped when getListContent returns null; the item's volume value is
        // passed as the style argument.
        if (weekView.getListContent() != null){
            ViewThemeUtils.setListCardStyle(weekView.getListContent(), volumeItem.getVolume());
        }
    }

    public static class RepeatWeekFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public RepeatWeekFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new RepeatWeekViewHolder(view);
        }
    }
}
