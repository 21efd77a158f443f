package com.android.BBKClock.alarmclock;

import android.content.Context;

/**
 * Background task that updates the alarm and the next alert after skip-once.
 */
class RescheduleAlarmRunnable implements Runnable {
    final AlarmItemViewManager manager;
    final Context context;
    final Alarm alarm;

    RescheduleAlarmRunnable(AlarmItemViewManager m, Context ctx, Alarm a) {
        manager = m;
        context = ctx;
        alarm = a;
    }

    @Override
    public void run() {
        AlarmHelper.updateAlarm(context, alarm);
        AlarmHelper.setNextAlert(context, true);
    }
}
