/*
 * Handles the timer broadcasts: the single-timer ring, the kill action, shutdown, a hall unlock
 * action and the multi-timer alert. A ring silences other alarms and shows either a lock-screen
 * alert or a floating window, depending on the keyguard state. It then starts TimerKlaxon for
 * sound and posts the ongoing notification 10004. The kill action stops TimerKlaxon, clears the
 * static alertActive flag and repeatedTimerIds, resets the stored timer state and cancels that
 * notification. Static report fields hold the earliest ring start between a ring and the next
 * kill, so the ring length can be reported.
 */
package com.android.BBKClock.Timers;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.provider.AlarmClock;
import android.provider.Settings;

import com.android.BBKClock.AlertClock.AlarmController;
import com.android.BBKClock.AlertClock.LockScreenBitmapIntentService;
import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.floatwindow.FloatWindowManager;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.timer.TimerRingPageReportBean;
import com.android.BBKClock.utils.AlarmDataQuery;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.NotificationBuilders;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.ArrayList;

public class TimerReceiver extends BroadcastReceiver {
    /**
     * Static and shared by every receiver instance in the process. Once a lock-screen alert has
     * started, later locked rings launch FullScreenAlert directly instead of starting
     * LockScreenBitmapIntentService again. Cleared by the kill action.
     */
    public static boolean alertActive = false;
    /*
     * get the repeatedTimerIds which have send the alert broadcast
     */
    public static ArrayList<Integer> repeatedTimerIds = new ArrayList<Integer>();
    //Report
    private static long reportStartTime = 0L;
    /**
     * A reportStartTime of 0 means no ring has been recorded; the from and category codes, "1" or
     * "2", are set together with it in recordReportStart.
     */
    private static String reportFrom = "";
    private static String reportCategory = "";
    /**
     * Overwritten on every onReceive; none of the shown methods read it.
     */
    private Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        // Broadcasts with no intent or no action are ignored.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Logger.debug("TimerReceiver", "onReceiver = action:" + action);

        // Single-timer ring, as sent by TimerService with category 1.
        if ("com.cn.google.jishi.JISHI_ACTION".equals(action)) {
            int category = intent.getIntExtra("category", 0);
            Class c;
            // The jishi_time setting is read here only for the log and is reset to -1 once the
            // alert has started.
            long time = Settings.System.getLong(context.getContentResolver(),
                    "jishi_time", -1L);
            SharedPreferences sp = SettingsHelper.getInstance(context).getSharedPreferences("jishiqi", 0);
            // The isCTS flag is used only once: if it is set, or if the label is "Start Timer
            // Test", it is cleared and TimerAlert is launched instead of the lock-screen or float
            // flows.
            boolean isCTS = sp.getBoolean("isCTS", false);
            boolean floatView = false;
            Logger.debug("TimerReceiver", "onReceiver = category:" + category + ",time:" + time);
            String label = intent.getStringExtra(AlarmClock.EXTRA_MESSAGE);
            c = Timer.class;
            KeyguardManager km = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            int getPiTao = Settings.System.getInt(context.getContentResolver(),
                    "bbk_holster_state", -1);
            Logger.debug("TimerReceiver", "onReceiver = getPiTao:" + getPiTao);
            if ("Start Timer Test".equals(label) || isCTS) {
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("isCTS", false);
                edit.apply();
                c = TimerAlert.class;
                Intent alertIntent = new Intent();
                alertIntent
                        .setClass(context, c);
                alertIntent.putExtra(AlarmClock.EXTRA_MESSAGE, label);
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // getPiTao holds bbk_holster_state, which is -1 when absent; only 0 skips the
                // activity and just silences alarms.
                if (getPiTao != 0) {
                    context.startActivity(alertIntent);
                } else {
                    AlarmController.silenceAlarm(context);
                }
            } else {
                AlarmController.silenceAlarm(context);
                // Locked device: report from "1", category "1". The first ring starts the
                // lock-screen service, and rings that follow while alertActive is set open
                // FullScreenAlert with time_id 0.
                if (km.inKeyguardRestrictedInputMode()) {
                    recordReportStart("1", System.currentTimeMillis(), "1");
                    c = FullScreenAlert.class;
                    if (alertActive) {
                        Intent alertIntent = new Intent();
                        alertIntent.setClass(context, c);
                        alertIntent.putExtra(AlarmClock.EXTRA_MESSAGE, label);
                        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        alertIntent.putExtra("time_id", 0);
                        context.startActivity(alertIntent);
                    } else {
                        alertActive = true;
                        Intent i = new Intent(context,
                                LockScreenBitmapIntentService.class);
                        i.putExtra("time_id", 0);
                        context.startForegroundService(i);
                    }
                } else {
                    // Unlocked device: report from "2" and a floating window. Setting floatView
                    // makes TimerKlaxon check for video recording.
                    floatView = true;
                    recordReportStart("2", System.currentTimeMillis(), "1");
                    FloatWindowManager manager = FloatWindowManager
                            .getInstance(context);
                    if (manager != null) {
                        manager.showTimerView(0, context.getString(R.string.jishiqi));
                    }
                }
            }

            // Asks the system to close open system dialogs before the alert sound starts.
            context.sendBroadcast(new Intent(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            // No timer_uri is passed here, so TimerKlaxon uses the saved jishiqi_alert uri or the
            // default notification sound.
            Intent i = new Intent();
            i.setClass(context, TimerKlaxon.class);
            i.putExtra("float_view", floatView);
            context.startForegroundService(i);

            // The notification opens c, which is TimerAlert in the test path, FullScreenAlert when
            // locked and Timer otherwise; for example, an unlocked ring leaves c as Timer.
            showTimerNotification(context, c);

            Settings.System.putLong(context.getContentResolver(), "jishi_time", -1L);

            // Missing h, m or s extras default to 0 before being saved through TimerInitReceiver.
            int hour = intent.getIntExtra("h", 0);
            int minute = intent.getIntExtra("m", 0);
            int second = intent.getIntExtra("s", 0);
            TimerInitReceiver.savePreviousTime(context, hour, minute, second);
        } else if ("com.cn.google.jishi.JISHI_KILL_ACTION".equals(action)) {
            Logger.debug("TimerReceiver", "onReceiver = get broadcast JISHI_KILL_ACTION");
            // The duration is reported before any state is cleared, while reportStartTime still
            // holds the ring start.
            reportRingDuration();
            Intent i = new Intent();
            i.setClass(context, TimerKlaxon.class);
            context.stopService(i);

            // The static ring state is reset so that the next ring starts the lock-screen service
            // again and tracks ids afresh.
            alertActive = false;
            repeatedTimerIds.clear();
            SharedPreferences sp = SettingsHelper.getInstance(context).getSharedPreferences("jishiqi", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("begin", false);
            editor.putLong("time", -1L);
            editor.apply();
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Same id as showTimerNotification, so this removes the ongoing timer notification.
            nm.cancel(10004);
            AlarmController.restoreAlarm();
            Settings.System.putLong(context.getContentResolver(), "jishi_time", -1L);
        } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action) ||
                "com.vivo.BBKClock.action.ACTION_SHUTDOWN".equals(action)) {
            // On shutdown, send the data clean broadcast after a short delay
            Logger.debug("TimerReceiver", "onReceiver = timer receiver shutdown,so clear timer data.");
            // The Handler is bound to the receiving thread's looper; after 500 ms the kill action
            // is sent only to this package, so shutdown runs the same cleanup as the kill branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(new Intent("com.cn.google.jishi.JISHI_KILL_ACTION")
                            .setPackage("com.android.BBKClock"));
                }
            }, 500);
        } else if ("com.android.service.hallobserver.unlock".equals(action)) {
            // Relaunches TimerAlert after the hall sensor unlock, but only while an alert is
            // active.
            if (alertActive) {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                Intent i = new Intent();
                i.setClass(context, TimerAlert.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(i);
            }
        } else if ("vivo.intent.BBKClock.action.multitimer.alert".equals(action)) {
            Logger.debug("TimerReceiver", "onReceiver = receiver the MULTITIMER_ALERT_ACTION ");
            String from = intent.getStringExtra("from");
            // When the from extra matches this external sender, the timer arrives as plain label
            // and id extras, with id defaulting to -1. This path records no report start and does
            // no repeat check.
            if ("com.vivo.upslide".equals(from)) {
                Logger.debug("TimerReceiver", "from com.vivo.upslide");
                String label = intent.getStringExtra("label");
                int id = intent.getIntExtra("id", -1);
                boolean floatView = false;
                KeyguardManager km = (KeyguardManager) context
                        .getSystemService(Context.KEYGUARD_SERVICE);
                AlarmController.silenceAlarm(context);
                if (km.inKeyguardRestrictedInputMode()) {
                    if (alertActive) {
                        Intent alertIntent = new Intent();
                        alertIntent.setClass(context, FullScreenAlert.class);
                        alertIntent.putExtra("time_id", id);
                        alertIntent.putExtra("time_label", label);
                        alertIntent.setFlags(alertIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(alertIntent);
                    } else {
                        alertActive = true;
                        Intent intentLockActivity = new Intent(context, LockScreenBitmapIntentService.class);
                        intentLockActivity.putExtra("time_id", id);
                        intentLockActivity.putExtra("time_label", label);
                        context.startForegroundService(intentLockActivity);
                    }
                } else {
                    floatView = true;
                    FloatWindowManager manager = FloatWindowManager.getInstance(context);
                    if (manager != null) {
                        manager.showTimerView(id, label);
                    }
                }
                // This path passes the default notification ringtone as timer_uri in place of a
                // per-timer one.
                Intent i = new Intent();
                i.setClass(context, TimerKlaxon.class);
                i.putExtra("timer_uri", RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
                i.putExtra("float_view", floatView);
                context.startForegroundService(i);
            } else {
                Logger.debug("TimerReceiver", "from com.android.BBKClock");
                Class alert;
                boolean floatView = false;
                alert = Timer.class;
                MultiTimer multiTimer = null;
                // The timer comes as a marshalled Parcel byte array: it is unmarshalled, rewound
                // to position 0 before reading, rebuilt through MultiTimer.CREATOR, then recycled.
                // A missing extra leaves multiTimer null, and the method returns.
                byte[] multiTimerRaw = intent.getByteArrayExtra("com.vivo.BBKClock.multitimer_raw");
                if (multiTimerRaw != null) {
                    Parcel tmp = Parcel.obtain();
                    tmp.unmarshall(multiTimerRaw, 0, multiTimerRaw.length);
                    tmp.setDataPosition(0);
                    multiTimer = MultiTimer.CREATOR.createFromParcel(tmp);
                    tmp.recycle();
                }
                if (multiTimer == null) {
                    Logger.debug("TimerReceiver", "multiTimer is null,return");
                    return;
                }
                int id = multiTimer.getId();
                Logger.debug("TimerReceiver", "the timer id is " + id);
                AlarmDataQuery helper = AlarmDataQuery.getInstance(context);
                /* receive the multitimer alert action , return if receive multitimer repeatedly */
                if (helper.isRepeatedMultiTimerAlert(id) == true) {
                    Logger.debug("TimerReceiver", "isRepeatedMultiTimerAlert return");
                    return;
                }
                //add the multitimer-id into repeatedTimerIds
                Intent repeatedIntent = new Intent();
                // Broadcasts the out action with the timer id only to this package, and records
                // the id in repeatedTimerIds.
                repeatedIntent.setAction("vivo.intent.BBKClock.action.multitimer.out");
                repeatedIntent.setPackage("com.android.BBKClock");
                repeatedIntent.putExtra("time_id", id);
                context.sendBroadcast(repeatedIntent);
                repeatedTimerIds.add(id);

                KeyguardManager km = (KeyguardManager) context
                        .getSystemService(Context.KEYGUARD_SERVICE);
                AlarmController.silenceAlarm(context);
                // Locked device: report from "1", category "2". The lock-screen and full-screen
                // paths both carry the timer's id and label.
                if (km.inKeyguardRestrictedInputMode()) {
                    recordReportStart("1", System.currentTimeMillis(), "2");
                    alert = FullScreenAlert.class;
                    if (alertActive) {
                        Intent alertIntent = new Intent();
                        alertIntent.setClass(context, FullScreenAlert.class);
                        alertIntent.putExtra("time_id", id);
                        alertIntent.putExtra("time_label", multiTimer.getLabel());
                        alertIntent.setFlags(alertIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(alertIntent);
                    } else {
                        alertActive = true;
                        Intent intentLockActivity = new Intent(context, LockScreenBitmapIntentService.class);
                        intentLockActivity.putExtra("time_id", id);
                        intentLockActivity.putExtra("time_label", multiTimer.getLabel());
                        context.startForegroundService(intentLockActivity);
                    }
                } else {
                    // Unlocked device: report from "2", category "2", with a floating window for
                    // this timer.
                    recordReportStart("2", System.currentTimeMillis(), "2");
                    floatView = true;
                    FloatWindowManager manager = FloatWindowManager.getInstance(context);
                    if (manager != null) {
                        manager.showTimerView(id, multiTimer.getLabel());
                    }
                }
                // TimerKlaxon gets this timer's own ringtone uri; an empty value makes it fall
                // back to the saved or default sound.
                Intent i = new Intent();
                i.setClass(context, TimerKlaxon.class);
                i.putExtra("timer_uri", multiTimer.getRingtoneUri());
                i.putExtra("float_view", floatView);
                context.startForegroundService(i);

                // The timer is stored with status 2 through updateMultiTimer, and then saveTimers
                // writes back the whole list.
                multiTimer.setStatus(2);
                helper.updateMultiTimer(multiTimer);
                saveTimers(context);
                showTimerNotification(context, alert);
            }
        }
    }

    /**
     * Reads every multi-timer from AlarmDataQuery and writes the same list back through
     * saveMultiTimers.
     */
    public void saveTimers(final Context context) {
        ArrayList<MultiTimer> timers = AlarmDataQuery.getInstance(context).getMultiTimers();
        AlarmDataQuery.getInstance(context).saveMultiTimers(timers);
    }

    /**
     * Posts the ongoing notification 10004, shared with the kill branch's cancel, which opens the
     * given activity with tojishiqi set to true. With request code 0 and flags 0, an existing
     * PendingIntent for the same activity is reused.
     */
    public void showTimerNotification(Context context, Class alert) {
        Logger.debug("TimerReceiver", "sendTimerNotification:");
        Intent alertIntent = new Intent(context, alert);
        alertIntent.putExtra("tojishiqi", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, alertIntent, 0);
        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = NotificationBuilders.createBuilder(context, "com.android.BBKClock.normal.notification");
        // The new icon style also passes a summary icon resource in the notification extras.
        if (SettingsHelper.useNewNotificationIcon()) {
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.stat_notify_alarm_new);
            builder.setSmallIcon(R.drawable.notification_icon_new).setExtras(bundle);
        } else {
            builder.setSmallIcon(R.drawable.notification_icon);
        }
        builder.setTicker(context.getText(R.string.jishiqi))
                .setContentTitle(context.getString(R.string.jishiqi_stop))
                .setContentText(context.getString(R.string.jishiqi_stop_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setShowWhen(true);
        // A repeated notify with id 10004 replaces the existing notification instead of adding a
        // second one.
        nManager.notify(10004, builder.build());
    }

    /**
     * Remembers where and when the timer started ringing, keeping the earliest start.
     */
    private static void recordReportStart(String from, long time, String cateGory) {
        // Keeps the earliest start: with no record (0) the call stores its values, an existing
        // 1000 stays when the new time is 2000, and a new time of 500 replaces it.
        if (TimerReceiver.reportStartTime == 0 || TimerReceiver.reportStartTime >= time) {
            TimerReceiver.reportFrom = from;
            TimerReceiver.reportStartTime = time;
            TimerReceiver.reportCategory = cateGory;
        }
    }

    /**
     * Reports how long the timer rang and resets the report data.
     */
    private void reportRingDuration() {
        // Whole seconds since the recorded start, raised to at least 1; for example, a 400 ms ring
        // gives 0, which is reported as 1.
        long ringDuration = (System.currentTimeMillis() - TimerReceiver.reportStartTime) / 1000;
        if (ringDuration < 1) {
            ringDuration = 1;
        }
        ReportManager.reportEvent("018|001|187|100", new TimerRingPageReportBean(TimerReceiver.reportFrom, String.valueOf(ringDuration), TimerReceiver.reportCategory));
        // Resets to the no-record state, so the next ring's recordReportStart always stores its
        // values.
        TimerReceiver.reportStartTime = 0;
        TimerReceiver.reportFrom = "";
        TimerReceiver.reportCategory = "";
    }
}
