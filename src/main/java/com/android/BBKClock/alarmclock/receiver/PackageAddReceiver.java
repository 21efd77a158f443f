/*
 * After the app is replaced, decides whether an alarm that should have rung during the update must
 * ring now, and rebroadcasts it to the app's alert action if so. Two time windows are checked in
 * order: the scheduled alarm, then the alarm id and time saved in the "currentalarmtime"
 * preferences. If neither window matches, the next alarm is rescheduled instead.
 */
package com.android.BBKClock.alarmclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmDao;
import com.android.BBKClock.util.ClockUtils;
import com.android.BBKClock.utils.Logger;

public class PackageAddReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.log("PackageAddReceiver", (Object) "intent is null");
            return;
        }
        String action = intent.getAction();
        Logger.log("PackageAddReceiver", (Object) ("action:" + action));
        if ("android.intent.action.MY_PACKAGE_REPLACED".equals(action)) {
            Alarm alarm = AlarmDao.getScheduledAlarm(context);
            long time = AlarmDao.getScheduledAlarmTime(context);
            long now = System.currentTimeMillis();
            // A positive diff means the scheduled time has already passed; a zero or negative diff
            // means it is still ahead, so this branch is skipped.
            long diff = now - time;
            SharedPreferences preferences = ClockUtils.getInstance(context).getSharedPreferences("currentalarmtime", 0);
            // The default of -1 makes diffPre larger than now, so with no saved time the
            // three-minute branch never matches.
            long preAlarmTime = preferences.getLong("currenttime", -1);
            long diffPre = now - preAlarmTime;
            Logger.log("PackageAddReceiver", (Object) ("onReceive = time:" + time + ",now:" + now + ",diff:" + diff + ",preAlarmTime:" + preAlarmTime + ",diffPre:" + diffPre));
            // Matches a scheduled time less than five minutes (300000 ms) in the past, e.g. time =
            // now − 120000 gives diff 120000, which is in range.
            if (alarm != null && 0 < diff && diff < 300000) {
                Intent alertIntent = new Intent("com.cn.google.AlertClock.ALARM_ALERT");
                alertIntent.setPackage("com.android.BBKClock");
                Parcel parcel = Parcel.obtain();
                // The alarm is sent as its marshalled parcel bytes under the raw-alarm extra
                // rather than as a Parcelable extra.
                alarm.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                alertIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm_raw", parcel.marshall());
                context.sendBroadcast(alertIntent);
                parcel.recycle();
            } else if (diffPre < 180000) {
                int id = preferences.getInt("currentalarmid", -1);
                Alarm savedAlarm = AlarmDao.getAlarm(context.getContentResolver(), id);
                if (savedAlarm == null) {
                    Logger.log("PackageAddReceiver", (Object) "onReceive = alarm is null,return");
                    return;
                }
                // Stamping alertTime with the current time makes the replayed alarm appear to fire
                // now, not at its original time.
                savedAlarm.alertTime = now;
                Intent alertIntent = new Intent("com.cn.google.AlertClock.ALARM_ALERT");
                alertIntent.setPackage("com.android.BBKClock");
                Parcel parcel = Parcel.obtain();
                savedAlarm.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                alertIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm_raw", parcel.marshall());
                parcel.recycle();
                context.sendBroadcast(alertIntent);
            } else {
                AlarmDao.scheduleNextAlarm(context, true);
            }
        }
    }
}
