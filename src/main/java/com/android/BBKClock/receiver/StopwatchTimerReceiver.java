package com.android.BBKClock.receiver;

import app.stopwatch.StopwatchAlarmUtils;
import app.stopwatch.StopwatchNotificationUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.BBKClock.r.timer.TimerControlBean;
import com.android.BBKClock.timer.bean.TimerInstance;

import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerAlarmScheduler;
import clock.timer.TimerNotificationUtils;

import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtils;
import app.util2.RingtoneUtils;

import app.analytics.EventTracker;

import app.prefs.RingtoneBackup;
import prefs.StopwatchPrefs;

import state.ClockAppHolder;

import stopwatch.Stopwatch;

import controller.StopwatchController;

/**
 * 秒表和计时器通知栏按钮的广播接收器
 */
public class StopwatchTimerReceiver extends BroadcastReceiver {

    /**
     * Splits work by action: stopwatch actions drive a StopwatchController built on the
     * application context, and timer actions act on the TimerInstance carried in the intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        // A failing getAction leaves action null, and the empty check below then ends the call.
        try {
            action = intent.getAction();
        } catch (Exception e) {
            LogUtils.logErrorTagged("StopwatchTimerReceiver", "StopwatchTimerReceiver:" + e);
        }
        LogUtils.logDebug("StopwatchTimerReceiver", "onReceive action:" + action);
        // A null or empty action stops here, so the contains checks below never see null.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // 秒表响应的action是"...STOPWATCH.xxx",而计时的action是"...TIMER.xxx"，所需需要根据action的内容进行区分
        if (action.contains("STOPWATCH")) {
            StopwatchController controller = new StopwatchController(null, context.getApplicationContext());
            // The current state is read before the switch so START, PAUSE and RESET can drop
            // repeated taps; default keeps this instance for the refresh below.
            Stopwatch shownStopwatch = controller.getStopwatch(false);
            switch (action) {
                case "com.vivo.BBKClock.action.STOPWATCH.MAX_TIME":
                    // 秒表：最大时间
                    shownStopwatch = controller.onMaxTime();
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH.COUNT":
                    // 计次
                    shownStopwatch = controller.lap();
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH.START":
                    // 秒表：开始
                    if (shownStopwatch.isStarted()) {
                        LogUtils.logDebug("StopwatchTimerReceiver", "already started,so return");
                        return;
                    }
                    shownStopwatch = controller.start();
                    // The alarm is scheduled from the instance returned by start(), not from the
                    // one read before it.
                    StopwatchAlarmUtils.scheduleAlarm(context, shownStopwatch);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH.PAUSE":
                    // 秒表：暂停
                    if (shownStopwatch.isPaused()) {
                        LogUtils.logDebug("StopwatchTimerReceiver", "already paused,so return");
                        return;
                    }
                    shownStopwatch = controller.pause();
                    // Pausing cancels the alarm; a later START schedules it again.
                    StopwatchAlarmUtils.cancelAlarm(context);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH.RESET":
                    // 秒表：重置
                    if (shownStopwatch.isReset()) {
                        LogUtils.logDebug("StopwatchTimerReceiver", "already reset,so return");
                        return;
                    }
                    shownStopwatch = controller.reset();
                    StopwatchAlarmUtils.cancelAlarm(context);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH.DELETE":
                    // 秒表：清除
                    StopwatchPrefs.clear(context, true);
                    return;
                default:
                    break;
            }
            // LiveData.setValue must run on the main thread, where onReceive runs by default.
            boolean hasActiveObservers = ClockAppHolder.getInstance().getStopwatchLiveData().hasActiveObservers();
            LogUtils.logDebug("StopwatchTimerReceiver", "Stopwatch hasActiveObservers:" + hasActiveObservers);
            // 界面未在观察时，由这里更新数据并刷新通知
            if (!hasActiveObservers) {
                // The flag is set to -1 before the value is published.
                shownStopwatch.setFlag(-1);
                ClockAppHolder.getInstance().getStopwatchLiveData().setValue(shownStopwatch);
                boolean isShowNotification = StopwatchNotificationUtils.shouldPostNotification(context, shownStopwatch);
                // Whether the notification is shown follows shouldPostNotification for this
                // stopwatch state.
                controller.update(shownStopwatch, isShowNotification, true, true);
            }

        } else if (action.contains("TIMER")) {
            // The extra may be absent; each timer case below then does nothing.
            TimerInstance timerInstance = (TimerInstance) intent.getParcelableExtra("timers_instance");
            // The ringtone name is built for every timer action, DELETE included, and only goes
            // into the reported event.
            String defaultRingtone = RingtoneUtils.getInstance(context).getRingtoneName(
                    Uri.parse(RingtoneBackup.getRingtoneUri(context.getApplicationContext())), 2, false);
            // Holds the single id, because the cancel and remove calls take a list.
            List<Integer> ids = new ArrayList<>();
            switch (action) {
                case "com.vivo.BBKClock.action.TIMER.START":
                    // 计时：开始
                    if (timerInstance != null) {
                        if (timerInstance.isRunning()) {
                            LogUtils.logDebug("StopwatchTimerReceiver", "already started,so return");
                            return;
                        }
                        // start() runs first so the alarm, notification and scheduler all see the
                        // running state.
                        timerInstance.start();
                        TimerAlarmManagerUtils.setTimerAlarm(context, timerInstance);
                        TimerNotificationUtils.updateTimerNotification(context, timerInstance);
                        TimerAlarmScheduler.update(context, timerInstance);
                        TimerControlBean timerControlBean = new TimerControlBean(2, 2, "1",
                                timerInstance.getDuration(), defaultRingtone, 0);
                        EventTracker.reportMap("00008|100", timerControlBean);
                    }
                    break;
                case "com.vivo.BBKClock.action.TIMER.PAUSE":
                    // 计时：暂停
                    if (timerInstance != null) {
                        if (timerInstance.isPaused()) {
                            LogUtils.logDebug("StopwatchTimerReceiver", "already paused,so return");
                            return;
                        }
                        // Pause cancels this timer's alarms but keeps the notification, updated to
                        // the paused state.
                        timerInstance.pause();
                        ids.add(timerInstance.getId());
                        TimerAlarmManagerUtils.cancelTimerAlarms(context, ids);
                        TimerNotificationUtils.updateTimerNotification(context, timerInstance);
                        TimerAlarmScheduler.update(context, timerInstance);
                        TimerControlBean timerControlBean = new TimerControlBean(2, 2, "1",
                                timerInstance.getDuration(), defaultRingtone, 0);
                        EventTracker.reportMap("00008|100", timerControlBean);
                    }
                    break;
                case "com.vivo.BBKClock.action.TIMER.RESET":
                    // 计时：重置
                    if (timerInstance != null) {
                        // RESET has no already-reset guard; it removes the timer from the
                        // scheduler and cancels its notification instead of updating it.
                        timerInstance.reset();
                        ids.add(timerInstance.getId());
                        TimerAlarmManagerUtils.cancelTimerAlarms(context, ids);
                        TimerAlarmScheduler.remove(context, ids);
                        TimerNotificationUtils.cancelTimerNotification(context, timerInstance.getId());
                        TimerControlBean timerControlBean = new TimerControlBean(4, 2, "1",
                                timerInstance.getDuration(), defaultRingtone, 0);
                        EventTracker.reportMap("00008|100", timerControlBean);
                    }
                    break;
                case "com.vivo.BBKClock.action.TIMER.DELETE":
                    // 计时：清除
                    RingtoneBackup.clear(context, true);
                    break;
                default:
                    break;
            }
        }
    }

}
