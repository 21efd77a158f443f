/*
 * Handles the SET_ALARM broadcast. Without an hour extra it opens the alarm editor. Otherwise it
 * enables an existing non-repeating alarm with the same hour, minutes and label, or inserts a new
 * one, shows a countdown toast and schedules it.
 */
package com.android.BBKClock.AlertClock;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.AlarmClock;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.alarmclock.view.fragment.SetAlarmFragment;
import com.android.BBKClock.utils.Logger;

import java.util.Calendar;

public class HandelSetAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentResolver cr = context.getContentResolver();
        // With no resolver, intent or action, nothing is done.
        if (null == cr || null == intent) {
            return;
        }
        String action = intent.getAction();
        Logger.debug("HandelSetAlarmReceiver", "onReceiver action:" + action);
        if (action == null || "".equals(action)) {
            return;
        }
        if ("android.intent.action.SET_ALARM".equals(intent.getAction())) {
            //set alarm as no hour args jump to Alarm
            if (!intent.hasExtra(AlarmClock.EXTRA_HOUR)) {
                // New-task flag, because the activity is started from a receiver context.
                Intent setAlarmIntent = new Intent(context, SetAlarm.class);
                setAlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle extras = new Bundle();
                extras.putString("tag", SetAlarmFragment.TAG);
                setAlarmIntent.putExtra("extraBundle", extras);
                context.startActivity(setAlarmIntent);
            } else {
                // save data, notice UI change
                ContentValues values;
                int alarm_id;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                // A missing minutes extra falls back to the current minute; the hour is always
                // given on this path.
                int hour = intent.getIntExtra(AlarmClock.EXTRA_HOUR, c.get(Calendar.HOUR_OF_DAY));
                int minutes = intent.getIntExtra(AlarmClock.EXTRA_MINUTES, c.get(Calendar.MINUTE));
                String strMessage = intent.getStringExtra(AlarmClock.EXTRA_MESSAGE);
                String message = strMessage != null ? strMessage : "";
                // Computes the next occurrence of hour:minutes with no repeat days.
                Calendar cToTimeInMillis = AlarmHelper.computeAlarmCalendar(hour, minutes, new Alarm.DaysOfWeek(0), 0, null, false);
                long alarmTime = cToTimeInMillis.getTimeInMillis();

                Cursor cursor = null;
                try {
                    // Matches only non-repeating alarms; the label goes in as a bound argument,
                    // and a missing label is matched as the empty string.
                    cursor = cr.query(Alarm.AlarmColumns.CONTENT_URI,
                        new String[]{"_id"},
                        "hour=" + hour + " AND "
                            + "minutes=" + minutes + " AND "
                            + "daysofweek=" + 0 + " AND "
                            + "message=?",
                        new String[]{message},
                        null);

                    if (null != cursor) {
                        if (cursor.moveToFirst()) {
                            //alarm exist
                            alarm_id = cursor.getInt(0);
                            // An existing match is enabled again rather than duplicated; the
                            // finally block still closes the cursor after this return.
                            Alarm alarm = AlarmHelper.getAlarm(context, alarm_id);
                            alarm.enabled = true;
                            AlarmHelper.enableAlarm(context, alarm);
                            AlarmHelper.showCountdownToast(context, alarmTime);
                            return;
                        }
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                //add alarm
                values = new ContentValues();
                // Sets the system default alarm ringtone when one is available; otherwise no alert
                // value is stored.
                Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                if (null != alarmUri) {
                    values.put("alert", alarmUri.toString());
                }
                values.put("hour", hour);
                values.put("minutes", minutes);
                values.put("message", message);
                values.put("enabled", 1);
                values.put("remindway", 1);
                values.put("daysofweek", 0);
                values.put("alarmtime", alarmTime);
                values.put("snooze", 5);
                values.put("mglabel", "");
                // The toast and the scheduling of the next alert happen only when the insert
                // returns a row URI.
                Uri uri = cr.insert(Alarm.AlarmColumns.CONTENT_URI, values);
                if (null != uri) {
                    AlarmHelper.showCountdownToast(context, alarmTime);
                    AlarmHelper.setNextAlert(context, true);
                }
            }
        }
    }

}
