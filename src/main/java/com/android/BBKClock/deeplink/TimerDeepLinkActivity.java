/*
 * Routes a deep link to a clock screen or a timer action, then closes itself without showing
 * anything. onCreate requires the link URI and its function query parameter and hands both to
 * route, and finish runs whether routing succeeded or threw. route picks one opener per function
 * value; each opener builds an Intent from further query parameters and starts the target
 * activity, and unknown values fall back to the clock tab. Tab openers pass a tab index under
 * clock_index to the Timer activity, while setTimer also changes the stored timer before
 * optionally opening the timer tab.
 */
package com.android.BBKClock.deeplink;

import android.annotation.NonNull;
import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.android.BBKClock.Timer;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.alarmclock.view.fragment.SetAlarmFragment;
import com.android.BBKClock.settings.SettingsActivity;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.worldclock.WorldTimeConverterActivity;

import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerNotificationUtils;
import clock.timer.TimerAlarmScheduler;

import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtils;
import app.util2.VoiceUtils;

import app.prefs.CityPersistence;

import app.clock.city.CityUtils;

/**
 * deeplink路由类。角色跟Acitivty一样
 */
public class TimerDeepLinkActivity extends Activity {

    // TAG
    private static final String TAG = "TimerDeepLinkActivity";

    /**
     * Intent extra read only for the debug log; it does not affect routing.
     */
    public static final String CHANNEL = "channel";
    // 调用的具体功能
    public static final String FUNCTION = "function";

    // 跳转到哪个页面（默认为时钟）
    public static final String TAB_CLOCK = "tab_clock";// 时钟
    public static final String TAB_WORLD_TIME = "tab_world_time";// 世界时钟
    public static final String TAB_STOPWATCH = "tab_stopwatch";// 秒表
    public static final String TAB_TIMER = "tab_timer";//计时器

    /**
     * Extra key for the tab index sent to the Timer activity: the openers here pass 0 for the
     * clock, 1 for world time, 2 for stopwatch and 3 for timer.
     */
    public static final String CLOCK_INDEX = "clock_index";
    /**
     * Query key for the timer action name in setTimer, also reused as the extra key that forwards
     * that name to the Timer activity.
     */
    public static final String TYPE = "type";
    public static final String CLOCK_TIME_HOUR = "clock_time_hour";
    public static final String CLOCK_TIME_MINUTE = "clock_time_minute";
    public static final String CLOCK_ENABLE = "clock_enable";
    public static final String CLOCK_ID = "clock_id";
    /**
     * Optional numeric query value forwarded as an int extra; a non-numeric value is logged and
     * dropped.
     */
    public static final String LAUNCH_FROM = "launch_from";

    // 设置铃声
    public static final String SET_RINGTONE = "set_ringtone";
    // 设置定时
    public static final String SET_ALARM = "set_alarm";
    // 设置计时
    public static final String SET_TIMER = "set_timer";
    // 跳转到设置页面
    public static final String SETTINGS = "settings";

    // 铃声标题
    public static final String TITLE = "title";
    /**
     * Read from the link but only logged; openSetRingtone always sends TYPE_ALARM.
     */
    public static final String RING_TYPE = "ring_type";
    public static final String URI = "uri";

    /**
     * 根据 deeplink 中的 function 参数分发到对应页面，处理完后结束自身。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception in parsing or routing, including the two thrown below, is caught and
        // logged, so a bad link ends in finish rather than a crash.
        try {
            if(getIntent()!=null) {
                final String channel = getIntent().getStringExtra(CHANNEL);
                final Uri deepLinkUri = getIntent().getData();
                if (deepLinkUri == null) {
                    // A link without data has nothing to route; throwing here jumps straight to
                    // the log and finish.
                    throw new IllegalArgumentException("deepLinkUri == null");
                }
                final String function = deepLinkUri.getQueryParameter(FUNCTION);
                if (TextUtils.isEmpty(function)) {
                    throw new IllegalArgumentException("function is empty");
                }

                LogUtils.logDebug(TAG, "channel:" + channel + " function:" + function);
                // 路由分发
                route(function, deepLinkUri);
            }
        }catch (Exception e){
            LogUtils.logErrorTagged(TAG, e.toString());
        }finally {
            // Runs on every path, so this activity never stays open after routing, even when an
            // error was logged.
            finish();
        }
    }

    @Keep
    public boolean onTransparentWindowException(@NonNull Bundle bundle){
        LogUtils.logErrorTagged(TAG,"onTransparentWindowException");
        finish();
        return true;
    }

    private void route(@Nullable String function,
                       @Nullable Uri deepLinkUri) {
        // onCreate already guarantees both values are non-null; this guard returns early for any
        // other caller that passes null.
        if (function == null || deepLinkUri == null) {
            return;
        }
        switch (function) {
            case TAB_CLOCK:
                openClock(deepLinkUri);
                break;
            case TAB_WORLD_TIME:
                openWorldTime(deepLinkUri);
                break;

            // The converter opens only when at least two cities are saved; otherwise this falls
            // through to the world time tab.
            case "world_time_converter":
                openWorldTimeConverter(deepLinkUri);
                break;

            case TAB_STOPWATCH:
                openStopwatch();
                break;
            case SET_ALARM:
                openSetAlarm();
                break;

            case TAB_TIMER:
                openTimerTab();
                break;
            case SET_TIMER:
                setTimer(deepLinkUri);
                break;
            case SETTINGS:
                openSettings();
                break;
            case SET_RINGTONE:
                openSetRingtone(deepLinkUri);
                break;
            // Unknown function values, e.g. function=abc, open the clock tab using whatever clock
            // parameters the link carries.
            default:
                openClock(deepLinkUri);
                break;
        }
    }

    /**
     * 进入新建闹钟页面。
     */
    private void openSetAlarm() {
        // Opens SetAlarm with a nested bundle under extraBundle carrying the fragment tag and a
        // flag marking the deep-link origin.
        Intent toSetAlarm = new Intent(this, SetAlarm.class);
        toSetAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putString("tag", SetAlarmFragment.TAG);
        extras.putBoolean("is_from_deep_link", true);
        toSetAlarm.putExtra("extraBundle", extras);
        startActivity(toSetAlarm);
    }

    /**
     * 进入设置铃声列表页面。
     * @param deepLinkUri 跟设置页面有关的参数。
     */
    private void openSetRingtone(@Nullable Uri deepLinkUri) {

        if (deepLinkUri == null) {
            return;
        }
        String title = deepLinkUri.getQueryParameter(TITLE);
        String ringtoneType = deepLinkUri.getQueryParameter(RING_TYPE);
        String strUri = deepLinkUri.getQueryParameter(URI);

        LogUtils.logDebug(TAG, "title:" + title + " ringType:" + ringtoneType + " strUri:" + strUri);

        // Without a uri parameter the existing-ringtone extra is null.
        Uri defaultRingtone = strUri != null ? Uri.parse(strUri) : null;

        Intent toSettingsActivity = new Intent(this, SettingsActivity.class);
        //设置铃声页面参数
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
        // Always the alarm type, whatever the ring_type parameter says.
        fragmentBundle.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        fragmentBundle.putParcelable(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultRingtone);
        fragmentBundle.putBoolean("DIALOG_ACTIVITY_TO_RINGTONE", true);

        //需要通过该源标识符判断Fragment类型.
        toSettingsActivity.putExtra("DIALOG_ACTIVITY_SOURCE_TAG", "SetRingtoneFragment");
        // The ringtone and settings openers both start SettingsActivity;
        // DIALOG_ACTIVITY_SOURCE_TAG names the fragment to show and DIALOG_ACTIVITY_BUNDLE carries
        // its arguments.
        toSettingsActivity.putExtra("DIALOG_ACTIVITY_BUNDLE", fragmentBundle);
        startActivity(toSettingsActivity);
    }

    /**
     * 进入设置页面。
     */
    private void openSettings() {
        Intent toSettingsActivity = new Intent(this, SettingsActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("fromClock", true);
        toSettingsActivity.putExtra("DIALOG_ACTIVITY_BUNDLE", extras);
        toSettingsActivity.putExtra("DIALOG_ACTIVITY_SOURCE_TAG", "SettingsFragment");
        startActivity(toSettingsActivity);
    }

    /**
     * 打开[时钟]页签
     * 1.有clock_id时，直接带上该闹钟id
     * 2.否则用clock_time_hour|clock_time_minute|clock_enable匹配数据库中的闹钟
     *
     * @param deepLinkUri
     */
    private void openClock(@Nullable Uri deepLinkUri) {
        // Reached only through route, which returns early on a null URI, so the URI is used here
        // without a check.
        String strHour = deepLinkUri.getQueryParameter(CLOCK_TIME_HOUR);
        String strMinutes = deepLinkUri.getQueryParameter(CLOCK_TIME_MINUTE);
        String strEnable = deepLinkUri.getQueryParameter(CLOCK_ENABLE);
        String id = deepLinkUri.getQueryParameter(CLOCK_ID);
        String launchFrom = deepLinkUri.getQueryParameter(LAUNCH_FROM);
        // A missing clock_enable means only enabled alarms are matched.
        if (TextUtils.isEmpty(strEnable)) {
            strEnable = "1";
        }
        Intent intent = new Intent(this, Timer.class);
        intent.putExtra(CLOCK_INDEX, 0);

        // clock_id takes precedence; when it is present but not a positive number, no clockid
        // extra is set and the hour and minute match below is not tried.
        if (!TextUtils.isEmpty(id)) {
            LogUtils.logDebug(TAG, "id is " + id);
            int iId = -1;
            try {
                iId = Integer.parseInt(id);
                // Zero and negative ids are ignored, e.g. clock_id=0 opens the tab with no alarm
                // selected.
                if (iId > 0) {
                    intent.putExtra("clockid", iId);
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, e.toString());
            }
        } else if (!TextUtils.isEmpty(strHour) && !TextUtils.isEmpty(strMinutes)) {
            //这里默认使用激活状态的闹钟
            String[] arg = new String[]{strHour, strMinutes, strEnable};
            // Example: clock_time_hour=7&clock_time_minute=30 with no clock_enable queries hour=7,
            // minutes=30, enabled=1.
            List<Alarm> alarms = AlarmHelper.getAlarms(getContentResolver(), "hour=? and minutes=? and enabled=?", arg);
            // Only the first matching alarm is used; with no match the tab opens without a clockid
            // extra.
            for (Alarm a : alarms) {
                intent.putExtra("clockid", a.id);
                break;
            }
        }
        if (!TextUtils.isEmpty(launchFrom)) {
            try {
                intent.putExtra(LAUNCH_FROM, Integer.parseInt(launchFrom));
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, e.toString());
            }
        }

        // CLEAR_TOP removes activities stacked above an existing Timer instance so the requested
        // tab is shown on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 打开[秒表]页签
     */
    private void openStopwatch() {
        Intent intent = new Intent(this, Timer.class);
        intent.putExtra(CLOCK_INDEX, 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 打开[计时器]页签
     */
    private void openTimerTab(){
        Intent intent = new Intent(this, Timer.class);
        intent.putExtra(CLOCK_INDEX, 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * 打开[世界时钟]页签
     *
     * @param deepLinkUri
     */
    private void openWorldTime(@Nullable Uri deepLinkUri) {
        // Same launch_from handling as openClock, except only NumberFormatException is caught
        // here.
        String launchFrom = deepLinkUri.getQueryParameter(LAUNCH_FROM);
        Intent intent = new Intent(this, Timer.class);
        if (!TextUtils.isEmpty(launchFrom)) {
            try {
                intent.putExtra(LAUNCH_FROM, Integer.parseInt(launchFrom));
            } catch (NumberFormatException parseException) {
                LogUtils.logErrorTagged(TAG, "parseInt error:" + parseException);
            }

        }
        intent.putExtra(CLOCK_INDEX, 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * 打开时区转换界面，已选城市不足两个时打开[世界时钟]页签
     * @param deepLinkUri
     */
    private void openWorldTimeConverter(@Nullable Uri deepLinkUri) {
        //查询时区转换pref列表.
        List<String> cityIdList = CityUtils.splitToList(CityPersistence.loadCityIds(this));
        LogUtils.logDebug(TAG, "toWorldTimeConverter cityIds:" + cityIdList.size());
        // Fewer than two saved city ids, including none, fall back to the world time tab with the
        // same link.
        if (cityIdList.size() >= 2) {
            Intent toWorldTimeConverter = new Intent(this, WorldTimeConverterActivity.class);
            // The cast holds only when splitToList returns an ArrayList.
            toWorldTimeConverter.putStringArrayListExtra("selected_city_ids", (ArrayList<String>) cityIdList);
            toWorldTimeConverter.putExtra("is_from_deep_link", true);
            toWorldTimeConverter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toWorldTimeConverter);
        } else {
            openWorldTime(deepLinkUri);
        }
    }

    /**
     * 按参数停止、开始或暂停计时器，skip_ui不为"1"时打开[计时器]页签。
     *
     * @param deepLinkUri 计时器相关参数
     */
    private void setTimer(@Nullable Uri deepLinkUri) {
        if(deepLinkUri ==null){
            return;
        }

        TimerApplication app =TimerApplication.getInstance();
        String type = deepLinkUri.getQueryParameter(TYPE);
        // Without a type nothing is changed and no screen is opened, whatever skip_ui says.
        if (TextUtils.isEmpty(type)) {
            LogUtils.logDebug(TAG, "type == null,so return");
            return;
        }
        String skipUi = deepLinkUri.getQueryParameter("skip_ui");
        // time is in seconds; e.g. time=90 becomes a totalTime of 90000 ms below.
        String time = deepLinkUri.getQueryParameter("time");
        String key_label = deepLinkUri.getQueryParameter("label");
        LogUtils.logDebug("TimerDeepLinkActivity", "setTimer strType:" + type + " strTime:" + time + " label:" + key_label + " skip_ui:" + skipUi);
        int typeIndex = 0;
        long totalTime = 0;
        try {
            // The switch below treats 0 as stop, 1 as start and 2 as pause; any other index
            // changes nothing but may still open the tab. If this call throws, typeIndex stays 0
            // and the stop branch runs.
            typeIndex = VoiceUtils.getInstance(getApplicationContext()).getRepeatIndex(type);
            if (!TextUtils.isEmpty(time)) {
                // A non-numeric time leaves totalTime at 0, so a start keeps the timer's existing
                // durations.
                totalTime = Long.parseLong(time) * 1000;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerDeepLinkActivity", "data parse failed! " + e);
        }
        TimerInstance timerInstance = null;

        // Only the first stored timer is acted on; when none is stored, a new unsaved instance is
        // used.
        List<TimerInstance> listTimers = TimerAlarmScheduler.loadTimers(app,null);
        //没有计时器就新建一个.
        if (!listTimers.isEmpty()) {
            timerInstance = listTimers.get(0);
        } else {
            timerInstance = new TimerInstance();
        }

        //设置时间
        if (totalTime != 0 && typeIndex == 1) {
            timerInstance.setTotalTime(totalTime);
            timerInstance.setRemainTime(totalTime);
            if (!TextUtils.isEmpty(key_label)) {
                timerInstance.setLabel(key_label);
            }
            //设置类型
            timerInstance.setStatus(typeIndex);
            // Both the monotonic elapsedRealtime and the wall-clock time are recorded as the start
            // moment.
            timerInstance.setLastStartTime(SystemClock.elapsedRealtime());
            timerInstance.setLastStartTimeUtc(System.currentTimeMillis());
        }

        switch (typeIndex) {
            case 0: {
                // Stop resets the timer, then cancels its scheduled alarm, its stored record and
                // its notification by id.
                timerInstance.reset();
                List<Integer> canceledTimerIds = new ArrayList<>();
                canceledTimerIds.add(timerInstance.getId());
                TimerAlarmManagerUtils.cancelTimerAlarms(app, canceledTimerIds);
                TimerAlarmScheduler.cancelTimers(app, canceledTimerIds);
                TimerNotificationUtils.cancelTimerNotification(app, timerInstance.getId());
            }
            break;
            case 1: {
                timerInstance.start();

                //id为-1表示计时器还未保存
                if (timerInstance.getId() == -1) {
                    //保存，并触发该定时器
                    TimerAlarmScheduler.saveTimer(app, timerInstance);
                } else {
                    // An already stored timer has its alarm re-armed, its notification refreshed
                    // and its record updated, in that order.
                    TimerAlarmManagerUtils.setTimerAlarm(app, timerInstance);
                    TimerNotificationUtils.updateTimerNotification(app, timerInstance);
                    TimerAlarmScheduler.updateTimer(app, timerInstance);
                }
            }
            break;
            case 2: {
                // Pause cancels the pending alarm but keeps the stored timer, updating its
                // notification and record.
                timerInstance.pause();
                List<Integer> canceledTimerIds = new ArrayList<>();
                canceledTimerIds.add(timerInstance.getId());
                TimerAlarmManagerUtils.cancelTimerAlarms(app, canceledTimerIds);

                TimerNotificationUtils.updateTimerNotification(app, timerInstance);
                TimerAlarmScheduler.updateTimer(app, timerInstance);
            }
            break;
            default:
                break;
        }

        // The tab opens unless skip_ui is exactly "1"; the extras forward the raw type, the
        // duration in milliseconds and the label.
        if (!"1".equals(skipUi)) {
            Intent intent = new Intent(this, Timer.class);
            intent.putExtra(CLOCK_INDEX, 3);
            intent.putExtra(TYPE, type);
            intent.putExtra("time", totalTime);
            intent.putExtra("label", key_label);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

}
