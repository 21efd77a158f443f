/*
 * Saves the manager's current alarm in the background, then shows a toast and reports the switch
 * change with the returned alarm. call enables or disables the alarm through AlarmHelper and, for
 * an enabled alarm before 20:00, asks FestivalUtils to schedule. It reads manager.alarm when it
 * runs, so a bind that happens before then changes what is saved.
 */
package com.android.BBKClock.alarmclock;

import java.util.Calendar;

import app.holiday.FestivalUtils;

import app.util2.ThreadPoolUtils;

/**
 * Background task that saves the alarm state and reports the switch change.
 */
class SaveAlarmTask extends ThreadPoolUtils.AsyncCallback {
    final AlarmItemViewManager manager;

    SaveAlarmTask(AlarmItemViewManager m) {
        manager = m;
    }

    @Override
    public Object call() {
        AlarmHelper.enableAlarm(manager.context, manager.alarm);
        if (manager.alarm.enabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Example: at 19:59 the hour is 19, so the festival alarm is scheduled.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 20) {
                FestivalUtils.getInstance(manager.context).scheduleNextAlarm();
            }
        }
        return manager.alarm;
    }

    @Override
    public void onResult(Object result) {
        Alarm alarm = (Alarm) result;
        if (alarm.enabled) {
            AlarmHelper.showToast(manager.context.getApplicationContext(), alarm.alarmTime, !manager.isTablet);
        }
        if (manager.isTablet) {
            manager.reportFlipCardClick(alarm);
        } else {
            manager.reportSwitchClick(alarm);
        }
    }
}
