/*
 * Carries out the clock app's voice actions: world clocks, city time differences, the timer and
 * stopwatch, and alarms. Each public method receives the assistant's payload map, writes its
 * result keys into that same map, and wraps it in a SystemAppResponseEvent. That event has a
 * status string, a message and the package name. Most methods delegate the real work to the
 * VoiceUtils singleton. The timer path also works directly with TimerAlarmScheduler,
 * TimerAlarmManagerUtils and TimerNotificationUtils.
 */
package app.voice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.vivo.aivoice.sdk.SystemAppResponseEvent;

import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerAlarmScheduler;
import clock.timer.TimerNotificationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.prefs.ClockPrefs;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;
import app.util2.VoiceUtils;

import config.PackageConfig;

public class TimerVoiceCommands {
    /**
     * Fetched once per instance from the application context, so it does not depend on any
     * activity.
     */
    private final VoiceUtils dataManager = VoiceUtils.getInstance(TimerApplication.getInstance());

    /**
     * Translates addWorldCity's code: 1 is success, while 0, 2 and 3 are failures reported as
     * handle_result "1", "2" and "3". Any other code is a failure with no handle_result key.
     */
    public SystemAppResponseEvent addWorldClock(Map<String, String> param) {
        String strCity = param.get("city");
        int status = dataManager.addWorldCity(strCity);
        String eventStatus;
        String message;
        if (status == 1) {
            message = "add_world_clock success";
            eventStatus = "success";
        } else {
            eventStatus = "failure";
            if (status == 0) {
                message = "add_world_clock failed";
                param.put("handle_result", "1");
            } else if (status == 2) {
                message = "city exists";
                param.put("handle_result", "2");
            } else if (status == 3) {
                message = "city not find";
                param.put("handle_result", "3");
            } else {
                message = "add_world_clock failed";
            }
        }

        return new SystemAppResponseEvent(eventStatus, null, param, message, "", PackageConfig.packageName);
    }

    /**
     * Code 0 becomes handle_result "1" and code 2 becomes handle_result "2", both failures. Every
     * other code is reported as success.
     */
    public SystemAppResponseEvent deleteWorldClock(Map<String, String> param) {
        String strCity = param.get("city");
        int status = dataManager.deleteWorldCity(strCity);
        String eventStatus;
        String message;
        if (status == 0) {
            message = "delete_world_clock failed";
            param.put("handle_result", "1");
            eventStatus = "failure";
        } else if (status == 2) {
            message = "delete_world_clock is not added";
            param.put("handle_result", "2");
            eventStatus = "failure";
        } else {
            message = "delete_world_clock success";
            eventStatus = "success";
        }

        return new SystemAppResponseEvent(eventStatus, null, param, message, "", PackageConfig.packageName);
    }

    public SystemAppResponseEvent queryCityTimeDiff(Map<String, String> param) {
        String rawCityName = param.get("raw_city");
        String targetCityName = param.get("target_city");
        long cityTimeDiff = VoiceUtils.getInstance(TimerApplication.getInstance()).getWorldCityTime(rawCityName, targetCityName);
        String eventMsg;
        // -100 is the value that marks a city that could not be resolved; any other value is
        // written into city_time_diff.
        if (cityTimeDiff != -100) {
            String value = String.valueOf(cityTimeDiff);
            param.put("city_time_diff", value);
            eventMsg = "city_time_diff";
        } else {
            eventMsg = "city not find";
        }
        return new SystemAppResponseEvent("failure", null, param, eventMsg, "", PackageConfig.packageName);
    }

    /**
     * Drives the first stored timer, or a new one if none is stored, from a URI's query
     * parameters. type picks the action (0 reset and delete, 1 start, 2 pause). time is in
     * seconds, and skip_ui "1" stops the Timer screen from opening.
     */
    private void handleSetTimer(Uri uriInfo) {
        if (uriInfo == null) {
            return;
        }
        Context context = TimerApplication.getInstance();

        String strType = uriInfo.getQueryParameter("type");
        // Without a type there is no action to take, so the timer and UI are left unchanged.
        if (TextUtils.isEmpty(strType)) {
            LogUtils.logDebug("Operation", "type == null,so return");
            return;
        }
        String strSkip = uriInfo.getQueryParameter("skip_ui");
        String strTime = uriInfo.getQueryParameter("time");
        String label = uriInfo.getQueryParameter("label");

        LogUtils.logDebug("Operation", "setTimer strType:" + strType + " strTime:" + strTime + " label:" + label + " skip_ui:" + strSkip);
        int repeatType = VoiceUtils.getInstance(context).getRepeatIndex(strType);

        long mTime = 0;
        try {
            // Seconds become milliseconds, so "90" gives 90000. A missing or non-numeric time
            // throws, is logged, and leaves mTime at 0.
            mTime = Long.parseLong(strTime) * 1000;
        } catch (Exception e) {
            LogUtils.logError("Operation", "data parse failed! " + e);
        }

        List<TimerInstance> instances = TimerAlarmScheduler.queryTimers(context, null);

        TimerInstance timer;
        if (!instances.isEmpty()) {
            timer = instances.get(0);
        } else {
            timer = new TimerInstance();
        }
        // A new duration and label are applied only when starting with a nonzero time. A start
        // with time 0 runs the timer with whatever totals it already holds.
        if (mTime != 0 && repeatType == 1) {
            timer.setTotalTime(mTime);
            timer.setRemainTime(mTime);
            if (!TextUtils.isEmpty(label)) {
                timer.setLabel(label);
            }
            timer.setStatus(repeatType);
            timer.setLastStartTime(SystemClock.elapsedRealtime());
            timer.setLastStartTimeUtc(System.currentTimeMillis());
        }

        // Reset cancels the timer's alarm and notification and deletes its stored row.
        if (repeatType == 0) {
            timer.reset();
            List<Integer> timerIds = new ArrayList<>();
            timerIds.add(timer.getId());
            TimerAlarmManagerUtils.cancelTimerAlarms(context, timerIds);
            TimerAlarmScheduler.deleteTimers(context, timerIds);
            TimerNotificationUtils.cancelTimerNotification(context, timer.getId());
        } else if (repeatType == 1) {
            timer.start();
            // An id of -1 is treated as not yet stored, so the timer is inserted. An existing
            // timer instead gets its alarm, notification and stored row refreshed.
            if (timer.getId() == -1) {
                TimerAlarmScheduler.addTimer(context, timer);
            } else {
                TimerAlarmManagerUtils.setTimerAlarm(context, timer);
                TimerNotificationUtils.updateTimerNotification(context, timer);
                TimerAlarmScheduler.updateTimer(context, timer);
            }
        } else if (repeatType == 2) {
            // Pause cancels the pending alarm but keeps the row and notification, updated with the
            // paused state.
            timer.pause();
            List<Integer> timerIds = new ArrayList<>();
            timerIds.add(timer.getId());
            TimerAlarmManagerUtils.cancelTimerAlarms(context, timerIds);
            TimerNotificationUtils.updateTimerNotification(context, timer);
            TimerAlarmScheduler.updateTimer(context, timer);
        }

        if (!"1".equals(strSkip)) {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TOP brings an existing Timer screen forward instead of stacking another;
            // clock_index 3 is passed as an extra.
            Intent timerIntent = new Intent(context, Timer.class);
            timerIntent.putExtra("clock_index", 3);
            timerIntent.putExtra("type", strType);
            timerIntent.putExtra("time", mTime);
            timerIntent.putExtra("label", label);
            timerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(timerIntent);
        }
    }

    /**
     * Answers timer and stopwatch queries, or runs set_timer, according to the tool key. A null
     * tool returns null, so the listener sends no reply. An unrecognised tool still returns
     * success with the map unchanged.
     */
    public SystemAppResponseEvent confirmTimerState(Map<String, String> param) {
        Context context = TimerApplication.getInstance();
        String tool = param.get("tool");
        String control = param.get("control");

        if (tool == null) {
            return null;
        }
        LogUtils.logDebug("Operation", "setTimer = tool:" + tool);

        switch (tool) {
            case "timer":
                // control is compared with a localized resource string, so a query only matches in
                // the language the resources resolve to.
                if (context.getString(R.string.query).equals(control)) {
                    boolean hasRunningTimer = dataManager.hasRunningTimer();
                    param.put("is_has_timer", String.valueOf(hasRunningTimer));
                }
                break;
            case "stopwatch":
                if (context.getString(R.string.query).equals(control)) {
                    boolean stopwatchStarted = dataManager.isStopwatchStarted();
                    param.put("is_has_stopwatch", String.valueOf(stopwatchStarted));
                }
                break;
            case "both":
                // tool_state is a two-bit code: stopwatch running adds 2 and timer running adds 1.
                // For example, only the stopwatch running gives "2", and both running give "3".
                boolean stopwatchStarted = dataManager.isStopwatchStarted();
                boolean hasRunningTimer = dataManager.hasRunningTimer();
                if (stopwatchStarted) {
                    param.put("tool_state", hasRunningTimer ? "3" : "2");
                } else {
                    param.put("tool_state", hasRunningTimer ? "1" : "0");
                }
                break;
            case "set_timer":
                Uri uriInfo;
                // For set_timer, control carries a URI whose query holds type, time, label and
                // skip_ui. Its type is echoed back in the reply.
                uriInfo = control != null ? Uri.parse(control) : null;
                handleSetTimer(uriInfo);
                if (uriInfo != null) {
                    param.put("type", uriInfo.getQueryParameter("type"));
                }
                break;
            case "timer_remain_time":
                // The keys here are localized resource strings, not fixed names.
                param.put(context.getString(R.string.timer_remain_time),
                        String.valueOf(dataManager.getTimerRemainTime()));

                param.put(context.getString(R.string.timer_repeat),
                        dataManager.getRepeatText(dataManager.getTimerStatus()));
        }
        return new SystemAppResponseEvent("success", null, param, "timer and stopwatch confirm", "", PackageConfig.packageName);
    }

    /**
     * getNearestAlarmTimeSpan returns an absolute time, and only one that is positive and still in
     * the future counts. The span is truncated to whole minutes, so 150000 ms becomes "2".
     * handle_result "3" is set in both outcomes.
     */
    public SystemAppResponseEvent queryNearestAlarm(Map<String, String> param) {
        long nextLogicTime = VoiceUtils.getInstance(TimerApplication.getInstance()).getNearestAlarmTimeSpan();
        String eventStatus;
        String message;
        if (nextLogicTime > 0 && nextLogicTime > System.currentTimeMillis()) {
            long timeSpan = nextLogicTime - System.currentTimeMillis();
            eventStatus = "success";
            timeSpan = timeSpan / (1000 * 60);
            param.put("time_span_minutes", String.valueOf(timeSpan));
            param.put("nearest_alarm_time", String.valueOf(nextLogicTime));
            message = String.valueOf(timeSpan);
        } else {
            eventStatus = "failure";
            message = "no opened alarm";
        }
        param.put("handle_result", "3");
        return new SystemAppResponseEvent(eventStatus, null, param, message, "", PackageConfig.packageName);
    }

    public SystemAppResponseEvent snoozeAlarm(Map<String, String> param) {
        VoiceUtils.getInstance(TimerApplication.getInstance()).sendAlarmSnoozeBroadcast();
        return new SystemAppResponseEvent("success", null, param, "alarm.snooze success", "", PackageConfig.packageName);
    }

    public SystemAppResponseEvent shutAlarm(Map<String, String> param) {
        VoiceUtils.getInstance(TimerApplication.getInstance()).sendAlarmKilledBroadcast();
        return new SystemAppResponseEvent("success", null, param, "shut_alarm success", "", PackageConfig.packageName);
    }

    /**
     * skip_once_switch reports the repeat-alarm skip setting as "1" or "0". alarm_skip_once skips
     * the next occurrence of the alarm whose id is in the map. Every other case, including a null
     * map, falls through to a failure response with a null map.
     */
    public SystemAppResponseEvent alarmSkipOnce(Map<String, String> param) {
        if (param != null) {
            String tool = param.get("tool");
            LogUtils.logDebug("Operation", "alarmSkipOnce tool:" + tool);
            if ("skip_once_switch".equals(tool)) {
                boolean switchOpen = ClockPrefs.isRepeatAlarmSingleCloseSwitch(TimerApplication.getInstance());
                LogUtils.logDebug("Operation", "skipOnceSwitch switchOpen:" + switchOpen);
                param.put("skip_once_switch", switchOpen ? "1" : "0");
                return new SystemAppResponseEvent("success", null, param, "query skip once switch success", "", PackageConfig.packageName);
            } else if ("alarm_skip_once".equals(tool)) {
                // Resets the calling identity of any incoming binder call, so the alarm lookups
                // and updates below run as this app's own process.
                Binder.clearCallingIdentity();
                Alarm alarm = null;
                TimerApplication mContext = TimerApplication.getInstance();
                try {
                    // A missing or non-numeric id throws here and is only logged. alarm then stays
                    // null and the method reports failure.
                    alarm = AlarmHelper.getAlarm(mContext, Integer.parseInt(param.get("id")));
                    LogUtils.logDebug("Operation", "alarmSkipOnce alarm:" + (alarm == null));
                    if (alarm != null) {
                        // A snoozing repeating alarm has its snooze cleared and its next alert
                        // recomputed first, so skipOnce works from the regular next occurrence.
                        if (alarm.isRepeating()) {
                            if (alarm.isSnoozing()) {
                                LogUtils.logDebug("Operation", "alarmSkipOnce alarm is snooze");
                                alarm.clearSnooze();
                            }
                            AlarmHelper.calculateAlertTime(mContext, alarm);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError("Operation", e.toString());
                }
                // This runs whenever the lookup returned an alarm, even if a later step in the try
                // block threw. skip_once_time is the skipOnceEndTime that skipOnce leaves on the
                // alarm.
                if (alarm != null) {
                    AlarmHelper.skipOnce(mContext, alarm);
                    LogUtils.logDebug("Operation", "alarmSkipOnce skipTime:" + TimeFormatUtils.formatDateTime(alarm.skipOnceEndTime));
                    param.put("skip_once_time", String.valueOf(alarm.skipOnceEndTime));
                    return new SystemAppResponseEvent("success", null, param, "alarm skip once success", "", PackageConfig.packageName);
                }
            }
        }
        LogUtils.logDebug("Operation", "alarm skip once failed");
        return new SystemAppResponseEvent("failure", null, null, "alarm skip once failed", "", PackageConfig.packageName);
    }

    public SystemAppResponseEvent createAlarm(Map<String, String> param) {
        String strClock = param.get("clock");
        String eventStatus;
        String message;
        // The clock value must contain ':' to be passed on; a missing value fails without calling
        // VoiceUtils.
        if (strClock == null || !strClock.contains(":")) {
            eventStatus = "failure";
            message = "create_alarm failed";
        } else {
            String strRepeat = param.get("repeat");
            VoiceUtils voiceUtils = VoiceUtils.getInstance(TimerApplication.getInstance());
            // createNewAlarm returns at least three strings, read as whether the alarm already
            // existed, its repeat, and its id. repeat may be null when the payload omits it.
            String[] result = voiceUtils.createNewAlarm(strClock, strRepeat);
            param.put("alarm_has_exists", result[0]);
            param.put("alarm_repeat", result[1]);
            param.put("alarm_id", result[2]);
            eventStatus = "success";
            message = "create_alarm success";
        }
        return new SystemAppResponseEvent(eventStatus, null, param, message, "", PackageConfig.packageName);
    }
}
