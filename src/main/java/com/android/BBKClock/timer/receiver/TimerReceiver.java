/*
 * Handles broadcasts for an expiring timer. It starts the alert service, or posts a notification
 * when last mode is on. The expiry action first refreshes alarms, then stops if do-not-disturb is
 * set together with focus mode 6. Next it uses the shared TimerRegistry to drop a repeat alert for
 * a timer that is already alerting, and records a delayed delivery. Then it starts TimerKlaxon in
 * the foreground and clears the timer's scheduled alarm, state and notification. A second action
 * starts the alert service with only a label, and only when its "from" extra names one specific
 * sender.
 */
package com.android.BBKClock.timer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.BBKClock.timer.bean.TimerBean2;
import com.android.BBKClock.timer.service.TimerKlaxon;

import app.alarm.AlarmHelper;

import registry.TimerRegistry;

import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerAlarmScheduler;
import clock.timer.TimerNotificationUtils;

import java.util.ArrayList;
import java.util.List;

import app.util2.AlarmStatReporter;
import app.util2.AlarmUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;

public class TimerReceiver extends BroadcastReceiver {
    /**
     * Wraps the single id in a list for the batch utilities, then cancels its pending alarm,
     * resets its stored state and removes its notification.
     */
    private void resetTimer(Context context, int timerId) {
        LogUtils.logDebug("TimerReceiver", "reset timer data");
        List<Integer> timers = new ArrayList<>();
        timers.add(timerId);
        TimerAlarmManagerUtils.cancelTimerAlarms(context, timers);
        TimerAlarmScheduler.resetTimerState(context, timers);
        TimerNotificationUtils.cancelTimerNotification(context, timerId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or no action are ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            boolean lastModeEnabled = ReflectUtils.isLastModeEnabled(context);
            LogUtils.logDebug("TimerReceiver", "onReceiver = action:" + action + " isLastMode:" + lastModeEnabled);

            try {
                int timerId;
                String label;
                String uuid;
                Intent timerIntent;
                switch (action) {
                    case "com.cn.google.jishi.JISHI_ACTION":
                        // Alarms are refreshed before any check, so this runs even when the alert
                        // is later suppressed or deduplicated.
                        AlarmHelper.refreshAlarms(context);

                        int zenMode = 0;
                        int currentMode = 0;
                        try {
                            // Missing settings read as -1, which never counts as zen mode; if
                            // reading throws, both stay 0 and the alert proceeds.
                            zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode", -1);
                            currentMode = Settings.Global.getInt(context.getContentResolver(), "current_focus_mode", -1);
                            LogUtils.logDebug("TimerReceiver", "zenMode is " + zenMode + ", currentMode is " + currentMode);
                        } catch (Exception e) {
                            LogUtils.logErrorTagged("TimerReceiver", "get zen_mode error: " + e);
                        }

                        // No alert while zen mode is on in focus mode 6
                        if (zenMode > 0 && currentMode == 6) {
                            return;
                        }

                        timerId = intent.getIntExtra("timers_id", -1);
                        label = intent.getStringExtra("timers_label");
                        uuid = intent.getStringExtra("timers_uuid");
                        if (!lastModeEnabled) {
                            TimerBean2 timer = new TimerBean2(timerId, label, uuid);
                            // A timer already in the registry's alerting set is skipped, so a
                            // second delivery of the same expiry does not start another alert; the
                            // match depends on TimerBean2 equality.
                            if (TimerRegistry.getInstance().getAlertingTimers().contains(timer)) {
                                return;
                            } else {
                                TimerRegistry.getInstance().addAlertingTimer(timer);
                                long alertElapsedRealTime = intent.getLongExtra("timer_alert_elapsed_real_time", -1L);
                                long nowElapsedRealTime = SystemClock.elapsedRealtime();
                                // The threshold is 180000 ms, or three minutes; an alert scheduled
                                // at elapsed time 1000000 and received at 1200000 is 200000 ms
                                // late and is reported.
                                long delayTime = 180000L;
                                if (alertElapsedRealTime != -1L && nowElapsedRealTime - alertElapsedRealTime > delayTime) {
                                    LogUtils.logDebug("TimerReceiver", "Timer delay than 1 minute" + action);
                                    AlarmStatReporter.reportEvent14("10038_14_2", (String) null);
                                }

                                timerIntent = new Intent(context, TimerKlaxon.class);
                                timerIntent.putExtra("timers_id", timerId);
                                timerIntent.putExtra("timers_label", label);
                                if (alertElapsedRealTime != -1L) {
                                    // Only when the alert time is known, a false flag is stored in
                                    // the "timer_alert_ffpm_point" preferences under a key built
                                    // from that time and the label, and the time is passed on to
                                    // the service.
                                    SharedPreferences schedule = AlarmUtils.getInstance(context).getPreferences("timer_alert_ffpm_point", 0);
                                    SharedPreferences.Editor editor = schedule.edit();
                                    editor.putBoolean(AlarmStatReporter.buildServiceKey(alertElapsedRealTime, label), false);
                                    editor.apply();
                                    timerIntent.putExtra("timer_alert_elapsed_real_time", alertElapsedRealTime);
                                }

                                // The service is started before resetTimer, so the alert begins
                                // before the timer's alarm, state and notification are cleared.
                                context.startForegroundService(timerIntent);
                                resetTimer(context, timerId);
                            }
                        } else {
                            // In last mode only a notification is shown, with a string-resource
                            // fallback for an empty label; the registry, service and reset are
                            // skipped.
                            TimerNotificationUtils.showTimerAlert(context, timerId, TextUtils.isEmpty(label) ? context.getString(2131690135) : label);
                            LogUtils.logDebug("TimerReceiver", "LastMode sendTimerExpiredNotification");
                        }
                        break;
                    case "vivo.intent.BBKClock.action.multitimer.alert":
                        // This action is acted on only when the "from" extra names that one
                        // sender; it passes a label but no timer id, and does no reset.
                        if ("com.vivo.upslide".equals(intent.getStringExtra("from"))) {
                            LogUtils.logDebug("TimerReceiver", "from com.vivo.upslide");
                            AlarmHelper.refreshAlarms(context);
                            String label1 = intent.getStringExtra("label");
                            Intent i = new Intent(context, TimerKlaxon.class);
                            i.putExtra("timers_label", label1);
                            context.startForegroundService(i);
                        }
                }
            } catch (Exception e) {
                // Any exception in either branch is logged and swallowed, so the broadcast always
                // completes normally.
                LogUtils.logErrorTagged("TimerReceiver", "onReceive = e:" + e);
            }

        }
    }
}
