/*
 * Runs boot-time alarm work as a foreground service. Each start goes foreground and then runs
 * beforeBootCheck, handleBoot and afterBootCheck in that order before leaving foreground. When the
 * boot-reason property is not "1", handleBoot resets two system settings and rings the stored
 * power-off alarm if the device came up less than five minutes after its time. Otherwise it
 * reschedules the next alarm, unless the static FeatureFlags.alarmBootInProgress is already set.
 * launchPoweroffAlarm sets that flag and FeatureFlags.pendingAlarmId, and passes the alarm to the
 * lock-screen service and to the alert service.
 */
package com.android.BBKClock.AlertClock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

public class TimerBootService extends Service {
    public void onCreate() {
        super.onCreate();
        Logger.debug("TimerBootService", (Object) "onCreate");
        // startServiceForeground runs here and again at the top of every onStartCommand.
        AlarmHelper.startServiceForeground((Service) this);
        Logger.debug("TimerBootService", (Object) "onCreate startServiceForeground");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmHelper.startServiceForeground((Service) this);
        Logger.debug("TimerBootService", (Object) "onStartCommand = Timer service start");
        int reVal = 1;
        // A null intent stops the service and returns 2 (START_NOT_STICKY). Any other intent does
        // the boot work and returns 1 (START_STICKY).
        if (intent == null) {
            Logger.debug("TimerBootService", (Object) "onStartCommand = intent is null");
            stopSelf();
            stopForeground(true);
            reVal = 2;
        } else {
            AlarmHelper.beforeBootCheck(getApplicationContext());
            handleBoot();
            AlarmHelper.afterBootCheck(getApplicationContext());
            stopForeground(true);
        }
        return reVal;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void handleBoot() {
        // When sys.boot.reason reads "1", the whole body is skipped.
        if (!isAlarmBootReason()) {
            Settings.System.putInt(getContentResolver(), "video_record_status", -1);
            Settings.System.putInt(getContentResolver(), "snooze_notify", -1);
            long diffTime = 0;
            long time = AlarmHelper.getPowerTime(this);
            Logger.debug("TimerBootService", (Object) ("startFromBoot = the power time is " + AlarmHelper.formatTime(time)));
            if (time != -1) {
                Alarm alarm = AlarmHelper.getPowerOffAlarm(this);
                long nowTime = System.currentTimeMillis();
                // A positive difference means the current time is after the stored power time. For
                // example, booting 120000 ms later falls inside the 0 to 300000 window, so the
                // alarm rings and rescheduling is skipped.
                diffTime = nowTime - time;
                Logger.debug("TimerBootService", (Object) ("startFromBoot = time:" + time + ",now:" + nowTime + ",diff:" + diffTime));
                // Ring the alarm that powered the device on if it is less than five minutes late
                if (alarm != null && 0 < diffTime && diffTime < 300000L) {
                    launchPoweroffAlarm(getApplicationContext(), alarm);
                    return;
                }
            }
            // This flag is set by launchPoweroffAlarm, and while it is set the next alarm is not
            // rescheduled here.
            if (!FeatureFlags.alarmBootInProgress) {
                Logger.debug("TimerBootService", (Object) "startFromBoot = set next alarm");
                SettingsHelper.getInstance(this).setNextAlarm();
                AlarmHelper.setPowerOffAlarmBoot(this, false);
                AlarmHelper.updateAlarmState(getApplicationContext());
            }
        }
    }

    /**
     * Returns true only when the property equals "1". A null value, any other value or an
     * exception gives false.
     */
    public boolean isAlarmBootReason() {
        boolean result = false;
        try {
            String Reason = SettingsHelper.getSystemProperty("sys.boot.reason");
            Logger.debug("TimerBootService", (Object) ("the boot Reason is " + Reason));
            if (Reason != null && Reason.equals("1")) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception Exce) {
            Exce.printStackTrace();
        }
        return result;
    }

    private void launchPoweroffAlarm(Context context, Alarm alarm) {
        Logger.debug("TimerBootService", (Object) "lanughPoweroffAlarm");
        // The power-off alarm is marked as launched and system dialogs are closed before any alert
        // service starts.
        AlarmHelper.setPowerOffAlarmLaunched(context, true);
        context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        Intent lockScreenIntent = new Intent(context, LockScreenBitmapIntentService.class);
        Parcel out = Parcel.obtain();
        // The alarm is flattened to raw bytes with a Parcel. marshall copies the bytes into an
        // array, so the parcel can be recycled right after.
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        lockScreenIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm_raw", out.marshall());
        out.recycle();
        context.startForegroundService(lockScreenIntent);
        // These static fields are shared state: handleBoot reads alarmBootInProgress to skip
        // rescheduling.
        FeatureFlags.alarmBootInProgress = true;
        FeatureFlags.pendingAlarmId = alarm.alarmId;
        AlarmController.prepareAlarmAlert(context);
        // The alert service receives the Alarm itself plus isAlarmBoot set to true, and is started
        // as a foreground service.
        Intent intent = new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock");
        intent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
        intent.putExtra("isAlarmBoot", true);
        context.startForegroundService(intent);
        AlarmHelper.updateAlarmState(getApplicationContext());
    }
}
