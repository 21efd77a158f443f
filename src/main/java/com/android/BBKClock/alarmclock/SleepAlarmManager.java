/*
 * Keeps an in-memory cache of alarms that are stored in the condition-id URIs of the system's
 * automatic zen rules whose focus mode is 2, and writes alarm changes back into those URIs. A lazy
 * load path (ensureLoaded or refreshAlarms, then reloadSleepAlarms) reads the schedule switch and
 * parses each matching rule into an Alarm. It then validates the alarms, rewrites the changed
 * ones, and picks the enabled alarm with the earliest time as the next alarm. Callers query the
 * cache through the getters or push edits through saveSleepAlarm and disableAllAlarms, which
 * rebuild a rule's URI query and hand the rule back to NotificationManager. Listeners hear of
 * changes on the main thread.
 */
package com.android.BBKClock.alarmclock;

import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.holiday.FestivalUtils;

import app.util2.AlarmStatReporter;
import app.util2.AlarmUtils;
import app.util2.AppIdUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.SettingsUtils;
import app.util2.TimeFormatUtils;
import config.PackageConfig;

/**
 * Process-wide singleton; most public methods are synchronized on the single instance, and the
 * private load steps are reached from inside them.
 */
public final class SleepAlarmManager {
    private static final String TAG = "SleepAlarms";
    /**
     * Cache of parsed alarms keyed by automatic zen rule id, filled by loadSleepAlarms and cleared
     * only before a reload or when support is lost; entries are replaced, never removed one by
     * one.
     */
    private final Map<String, Alarm> alarmsByRuleId = new HashMap<>();
    /**
     * Snapshot of the health sleep schedule setting taken at each reload; the getters that check
     * this field do not reread the setting.
     */
    private boolean switchOpen = false;
    /**
     * Earliest enabled alarm from the last updateNextFiringAlarm run, with nextRuleId holding the
     * rule it came from; both are null when the switch is off or no enabled alarm exists.
     */
    private Alarm nextAlarm;
    private String nextRuleId;
    private static volatile SleepAlarmManager instance;
    private final Handler mainHandler;
    private final List<AlarmListener> listeners;
    /**
     * Set to true before loading starts, so saves made during validation do not start another
     * load; setRulesLoaded(false) lets the next ensureLoaded or refreshAlarms reread the rules.
     */
    private boolean rulesLoaded;
    /**
     * Fixed at construction from the overseas check; when true, listener registration is ignored
     * and the support checks fail at once.
     */
    private final boolean unsupported;

    /**
     * The query keys this class writes into a rule's condition id
     */
    private static final String[] QUERY_KEYS = {
        "alarm_id",//闹钟id
        "alarmEnable",//后台闹钟状态
        "snooze_status",//贪睡中
        "snooze_number",//贪睡闹钟的序号
        "time",//下次唤醒时间
        "skip_once_end_time",//跳过一次失效时间
        "freeday",//非工作日列表
        "workday", //工作日列表
        "alert_name",//铃声名字
    };

    /**
     * The handler is bound to the main looper, so notifyListenersAsync delivers callbacks on the
     * main thread whichever thread saves or refreshes.
     */
    private SleepAlarmManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        unsupported = OverseasChecker.getInstance().isOverseas();
    }

    /**
     * 判断是否是睡眠模式的闹钟，而非一般的自动开启的模式规则
     */
    private boolean isSleepModeRule(AutomaticZenRule rule) {
        // 专注模式为2时视为睡眠模式规则
        boolean isSleep = false;
        try {
           // getFocusMode is called by reflection; any failure, including a null result that fails
           // the int unboxing, is logged and the rule is treated as not a sleep rule.
           int subMode = (int) ReflectUtils.invokeInstanceMethod(rule, "getFocusMode", null);
           if (subMode == 2) {
               isSleep = true;
           }

        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "isSleepModeRule:" + e);
        }
        return isSleep;
    }

    /**
     * Runs on the main thread through notifyListenersAsync; the alarm passed in may be null after
     * all alarms were disabled or cleared.
     */
    private void notifyListeners(Alarm alarm) {
        for (AlarmListener listener : listeners) {
            listener.onAlarmChanged(alarm);
        }
    }

    /**
     * Order matters: the switch is read first because updateNextFiringAlarm uses it, and
     * validation runs before the next alarm is picked so that recalculated times are compared.
     * This method does not clear the map; its callers do that first.
     */
    private void reloadSleepAlarms(Context context) {
        LogUtils.logDebug(TAG, "loadAndUpdateSleepAlarms");
        switchOpen = isSwitchOpen(context);
        loadSleepAlarms(context);
        validateAlarms(context);
        updateNextFiringAlarm(context);

    }

    /**
     * Adds or replaces entries for each focus-mode-2 rule that parses; rules that fail to parse
     * are skipped, and entries for rules that are gone stay unless the caller cleared the map.
     */
    private synchronized void loadSleepAlarms(Context context) {
        //获取所有的睡眠模式规则
        LogUtils.logDebug(TAG, "loadSleepAlarms");
        NotificationManager nm = getNotificationManager(context);
        Map<String, AutomaticZenRule> rules = nm.getAutomaticZenRules();
        // A null rule map leaves the cache as it was.
        if (rules == null) {
            return;
        }
        LogUtils.logDebug(TAG, "rules:" + rules.size());
        for (String ruleId : rules.keySet()) {
            AutomaticZenRule rule = rules.get(ruleId);
            if(rule != null && isSleepModeRule(rule)){
                LogUtils.logDebug(TAG, ruleId + " : " + rule.getConditionId());
                Alarm alarm = toAlarm(ruleId, rule);
                if(alarm != null){
                    alarmsByRuleId.put(ruleId,alarm);
                }
            }
        }
    }

    /**
     * Skips posting when no listener is registered at call time; otherwise the listener list is
     * read later, on the main thread.
     */
    private void notifyListenersAsync(Alarm alarm) {
        if (listeners.isEmpty()) {
            return;
        }
        mainHandler.post(() -> notifyListeners(alarm));
    }

    /**
     * Rewrites the rule's condition-id query in place. Keys not in QUERY_KEYS keep their values
     * and order, then each managed key is appended from the alarm, so stale managed values are
     * dropped. The caller must still pass the rule to NotificationManager.updateAutomaticZenRule
     * to persist it. A null rule or alarm does nothing, and on any exception the rule keeps its
     * old URI because setConditionId is the last step.
     */
    private void updateAutomaticZenRule(Context context, AutomaticZenRule rule, Alarm alarm) {
        // 把闹钟数据写回规则的 condition id
        if (rule != null && alarm != null) {
            try {
                ArrayList<String> freeDayList = new ArrayList<>();
                ArrayList<String> workDayList = new ArrayList<>();
                // Only repeat types 6 and 7 carry the festival day lists; for any other repeat
                // value the freeday and workday keys are left out of the rebuilt query.
                boolean needDayLists = alarm.repeat == 6
                        || alarm.repeat == 7;
                if (needDayLists) {
                    FestivalUtils festivalUtils = FestivalUtils.getInstance(context);
                    Map<String, ArrayList<String>> dayMap = festivalUtils.getDayMap();
                    freeDayList = dayMap.get("freeDay");
                    workDayList = dayMap.get("workDay");
                }
                AutomaticZenRule tmpRule = rule;
                Uri allUri = tmpRule.getConditionId();
                // clearQuery keeps the scheme, authority and path, so a query such as
                // a=1&time=5&b=2 is rebuilt as a=1&b=2 followed by the managed keys.
                Uri.Builder appendBuilder = allUri.buildUpon().clearQuery();
                for (String key : allUri.getQueryParameterNames()) {
                    if (!isQueryKey(key)) {
                        appendBuilder.appendQueryParameter(key, allUri.getQueryParameter(key));
                    }
                }

                for (String key : SleepAlarmManager.QUERY_KEYS) {
                    if ("alarm_id".equals(key)) {
                        appendBuilder.appendQueryParameter(key, String.valueOf(alarm.id));
                    } else if ("alarmEnable".equals(key)) {
                        appendBuilder.appendQueryParameter(key, String.valueOf(alarm.enabled));
                    } else if ("snooze_status".equals(key)) {
                        appendBuilder.appendQueryParameter(key, String.valueOf(alarm.snoozeStatus));
                    } else if ("snooze_number".equals(key)) {
                        appendBuilder.appendQueryParameter(key, String.valueOf(alarm.snoozeNumber));
                    } else if ("time".equals(key)) {
                        appendBuilder.appendQueryParameter(key, String.valueOf(alarm.alarmTime));
                    } else if ("skip_once_end_time".equals(key)) {
                        appendBuilder.appendQueryParameter(key, String.valueOf(alarm.skipOnceEndTime));
                    } else if ("freeday".equals(key)) {
                        if (needDayLists) {
                            String freeStr = AlarmUtils.getInstance(context).joinListToString(freeDayList);
                            appendBuilder.appendQueryParameter(key, freeStr);
                        }
                    } else if ("workday".equals(key)) {
                        if (needDayLists) {
                            String freeStr = AlarmUtils.getInstance(context).joinListToString(workDayList);
                            appendBuilder.appendQueryParameter(key, freeStr);
                        }
                    } else if ("alert_name".equals(key)) {
                        // alert_name is always written with an empty value.
                        appendBuilder.appendQueryParameter(key, "");
                    }
                }
                rule.setConditionId(appendBuilder.build());
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "updateAutomaticZenRule:" + e);
            }
        }
    }

    /**
     * Picks the enabled alarm with the smallest alarmTime: with times 900 and 600 the alarm at 600
     * wins, and on a tie the first one met in HashMap order stays because the comparison is
     * strict. A null context, a closed switch or an empty cache clears both next fields.
     */
    private synchronized void updateNextFiringAlarm(Context context) {
        //把最近触发的闹钟找出来
        if (context == null ||!switchOpen || alarmsByRuleId.isEmpty()) {
            nextAlarm = null;
            nextRuleId = null;
            LogUtils.logDebug(TAG, "updateNextFiringAlarm return");
            return;
        }
        Alarm newAlarm = null;
        String newRuleId = null;
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if(alarm != null && alarm.enabled ){
                if(newAlarm == null || newAlarm.alarmTime > alarm.alarmTime){
                    newAlarm = alarm;
                    newRuleId = ruleId;
                }
            }
        }
        nextAlarm = newAlarm;
        nextRuleId = newRuleId;
        if (nextAlarm != null) {
            LogUtils.logDebug(TAG, "Next firing alarm:" + TimeFormatUtils.formatDateTime(nextAlarm.alarmTime));
        }
    }

    /**
     * Compares each alarm's toString before and after the checks and writes only changed alarms
     * back to their rule, passing updateNext false because reloadSleepAlarms picks the next alarm
     * right after.
     */
    private void validateAlarms(Context context) {
        // 在从框架数据库里拿到闹钟后，校验一些信息
        // Validate the sleep Alarms
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if (alarm == null) {
                continue;
            }
            String originalStr = alarm.toString();
            // An expired skip-once is moved into previousAlertTime and cleared before an enabled
            // alarm is handed to AlarmHelper.calculateAlertTime; any change that call makes shows
            // up in the toString comparison below.
            if (alarm.hasSkipOnce()
                    && alarm.isSkipExpired()) {
                alarm.previousAlertTime = alarm.skipOnceEndTime;
                alarm.skipOnceEndTime = 0;
            }
            if (alarm.enabled) {
                AlarmHelper.calculateAlertTime(context, alarm);
            }
            // An id of -1 is replaced with a fresh negative id, and the changed toString then
            // makes the save below write that id into the rule's alarm_id.
            if (alarm.id == -1) {
                alarm.id = nextInvalidAlarmId();
                LogUtils.logDebug(TAG, "Alarm id is invalid,so get new Id:" + alarm.id);
            }
            if(!TextUtils.equals(originalStr, alarm.toString())){
                saveSleepAlarm(context, alarm, false);
            }
        }
    }
    /**
     * Convert uri to Alarm
     */
    private Alarm toAlarm(String ruleId, AutomaticZenRule rule) {
        // Parses the rule's condition-id query. The days, start and end keys are required: a
        // missing one throws inside the try, which is logged, reported with the URI, and turned
        // into a null result so the rule is skipped.
        if (ruleId == null || rule == null) {
            return null;
        }
        Alarm alarm = new Alarm();
        Uri uri = rule.getConditionId();
        try {
            LogUtils.logDebug(TAG, "uri length:" + uri.toString().length() + ",uri:" + uri);
            String sAlarmEnable = uri.getQueryParameter("alarmEnable");
            String hdaysStr = uri.getQueryParameter("days");
            // Values are dot-separated; the dot is escaped because split takes a regular
            // expression.
            final String[] days = hdaysStr.split("\\.");
            String hstart = uri.getQueryParameter("start");
            final String[] start = hstart.split("\\.");
            String hend = uri.getQueryParameter("end");
            final String[] end = hend.split("\\.");
            String remindstyle = uri.getQueryParameter("remindway");
            String sSnooze = uri.getQueryParameter("snooze");
            String aId = uri.getQueryParameter("alarm_id");
            String aUri = uri.getQueryParameter("alert");
            String aSnoozeStatus = uri.getQueryParameter("snooze_status");
            String aSnoozeNumber = uri.getQueryParameter("snooze_number");
            String aTime = uri.getQueryParameter("time");
            String aSkipOnceEndTime = uri.getQueryParameter("skip_once_end_time");
            alarm.enabled = "true".equals(sAlarmEnable);
            String vibrateMode = uri.getQueryParameter("vibrate_mode");
            String ringType = uri.getQueryParameter("clock_ring_type");
            String repeatType = uri.getQueryParameter("repeat");
            // 重复类型
            if (!TextUtils.isEmpty(repeatType)) {
                alarm.repeat = Integer.parseInt(repeatType);
            } else {
                alarm.repeat = 0;
            }
            // 震动模式
            if (!TextUtils.isEmpty(vibrateMode)) {
                alarm.vibrateMode = Integer.parseInt(vibrateMode);
            }
            // 闹钟铃声
            if (!TextUtils.isEmpty(ringType)) {
                alarm.defaultRingtone = Integer.parseInt(ringType);
            } else {
                alarm.defaultRingtone = 0;
            }

            // 闹钟小时和分钟
            alarm.hour = Integer.parseInt(end[0]);
            alarm.minutes = Integer.parseInt(end[1]);

            // For repeat 0 the days list is shifted when the start time is later than the end
            // time. Start 23.0 and end 7.30 give 1380 > 450, so each day moves to the next one, as
            // the alarm falls after midnight.
            if (alarm.repeat == 0) {
                int sto = Integer.parseInt(start[0])*60 + Integer.parseInt(start[1]);
                int eto = alarm.hour*60 + alarm.minutes;
                boolean addDay = sto > eto;
                // 闹钟循环天数
                Alarm.DaysOfWeek dayweek = parseDays(days,addDay);
                // An empty bit set is rejected with an exception, which the catch below turns into
                // a null alarm.
                if (dayweek == null || dayweek.getBits() == 0) {
                    final String errMsg = "days wrong format! daysStr:"
                            + hdaysStr;
                    LogUtils.logErrorTagged(TAG, errMsg);
                    throw new IllegalArgumentException(errMsg);
                } else {
                    alarm.daysOfWeek = dayweek;
                }
            } else {
                // 按重复类型设置固定的星期位
                if (6 == alarm.repeat) {
                    // Repeat 6 sets the low five bits (31) and repeat 7 sets bits 5 and 6 (96), so
                    // the days key in the URI is not used for these types.
                    alarm.daysOfWeek.setBits(31);
                }
                if (7 == alarm.repeat) {
                    alarm.daysOfWeek.setBits(96);
                }
            }
            // 闹钟提醒方式
            if (TextUtils.isEmpty(remindstyle)) {
                // A missing remindway defaults to "1" and a missing snooze to "5"; the optional
                // keys below keep the Alarm's own defaults when absent.
                alarm.remindWay = String.valueOf(1);
            } else {
                alarm.remindWay = remindstyle;
            }
            // 贪睡时间
            if (TextUtils.isEmpty(sSnooze)) {
                alarm.snooze = String.valueOf(5);
            } else {
                alarm.snooze = sSnooze;
            }
            // 闹钟id
            if (!TextUtils.isEmpty(aId)) {
                // A non-numeric value in any of these keys throws and drops the whole alarm.
                alarm.id = Integer.parseInt(aId);
            }
            // 闹钟铃声
            if (!TextUtils.isEmpty(aUri)) {
                alarm.alert = Uri.parse(aUri);
            }
            // 闹钟贪睡状态
            if (!TextUtils.isEmpty(aSnoozeStatus)) {
                alarm.snoozeStatus = Integer.parseInt(aSnoozeStatus);
            }
            // 闹钟贪睡次数
            if (!TextUtils.isEmpty(aSnoozeNumber)) {
                alarm.snoozeNumber = Integer.parseInt(aSnoozeNumber);
            }
            // 闹钟时间
            if (!TextUtils.isEmpty(aTime)) {
                alarm.alarmTime = Long.parseLong(aTime);
            }
            // 跳过时间
            if (!TextUtils.isEmpty(aSkipOnceEndTime)) {
                alarm.skipOnceEndTime = Long.parseLong(aSkipOnceEndTime);
            }

        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, "setNotificationPolicyAccessGranted", e);
            if (uri != null) {
                AlarmStatReporter.reportEvent16(e.toString(), uri.toString());
            }
            return null;
        }
        return alarm;
    }

    /**
     * Returns false only on the first call after rulesLoaded was cleared, and only when the device
     * is unsupported. Later calls return true without checking again and leave the cache as it is.
     * The flag is set before the reload so the saves made during validation do not load again.
     */
    private boolean ensureLoaded(Context context) {
        // 先确认是否需要加载，在使用
        if (!rulesLoaded) {
            rulesLoaded = true;
            if (!isSupported(context)) {
                return false;
            }
            alarmsByRuleId.clear();
            reloadSleepAlarms(context);
        }
        return true;
    }

    /**
     * StringArray to daysOfWeek
     */
    private Alarm.DaysOfWeek parseDays(String[] dayBitsArray,boolean mustHandleOverNight){
        // Each value is a day number. With mustHandleOverNight it is first raised by one, and then
        // each value above zero maps to bit (b+5)%7. Example: "1.3" gives bits 6 and 1 (66), while
        // the shifted form gives bits 0 and 2 (5). Values that end at zero or below set no bit,
        // and non-numbers are logged and skipped.
        if(null == dayBitsArray){
            return null;
        }
        int bits = 0;
        for(String sb : dayBitsArray){
            try{
                int b = Integer.parseInt(sb);
                if(mustHandleOverNight){
                    b = b + 1;//跳过到下一天
                }
                if(b > 0) {
                    b = b + 5;
                    bits |= 1 << b%7;
                }
            }catch(NumberFormatException e){
                LogUtils.logErrorTagged(TAG, "daysStringToDaysOfWeek:" + e);
            }
        }
        return new Alarm.DaysOfWeek(bits);
    }

    /**
     * Returns one below the smallest id other than -1, starting from -1, so the result is at most
     * -2 and never equals a cached id. Ids 4 and -3 give -4; ids 4 and 7 give -2.
     */
    private int nextInvalidAlarmId() {
        int id  = -1;
        for (Alarm alarm : alarmsByRuleId.values()) {
            if (alarm != null && alarm.id != -1) {
                if (alarm.id < id) {
                    id = alarm.id;
                }
            }
        }
        return id - 1;
    }

    /**
     * Double-checked locking; instance is volatile so another thread never sees a half-built
     * object.
     */
    public static SleepAlarmManager getInstance() {
        if (instance == null) {
            synchronized (SleepAlarmManager.class) {
                if (instance == null) {
                    instance = new SleepAlarmManager();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks arrive on the main thread. The argument is the saved alarm, the new next alarm
     * after a refresh, or null after a disable or a clear.
     */
    public interface AlarmListener {
        // nextAlarm:闹钟变化时通知到
        void onAlarmChanged(Alarm nextAlarm);
    }

    /**
     * If notification policy access is missing, tries to grant it to this package through a method
     * called by reflection; failures are only logged and the manager is returned either way.
     */
    private NotificationManager getNotificationManager(Context context) {
        //需要获取NotificationManager对象权限，才能调用相关的方法
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            if (!nm.isNotificationPolicyAccessGranted()) {
                ReflectUtils.invokeInstanceMethod(nm,"setNotificationPolicyAccessGranted",
                        new Class[]{String.class,boolean.class},context.getPackageName(),true);
            }

        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getNotificationManager:" + e);
        }
        return nm;
    }

    /**
     * Linear search by alarm id; with duplicate ids the first match in HashMap order wins, and
     * null means no match.
     */
    private String findRuleId(int alarmId) {
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if (alarm != null && alarm.id == alarmId) {
                return ruleId;
            }
        }
        return null;
    }

    /**
     * Tells which query keys updateAutomaticZenRule owns and rewrites.
     */
    private boolean isQueryKey(String key) {
        for (String qkey : SleepAlarmManager.QUERY_KEYS) {
            if (qkey.equals(key)) {
                return true;
            }
        }
        return false;
    }
    /*--------------------------------- Public APIs --------------------------------*/
    /**
     * If a device supports sleep alarms
     */
    public boolean isSupported(Context context) {
        // All checks must pass: not overseas, the sleep package installed, a focus-mode feature
        // version of at least 2 (a non-numeric value counts as unsupported), and the package's
        // support_sleep_alarm meta-data at least 1.
        if(unsupported){
            return false;
        }
        String pn = PackageConfig.packageName;
        if (!AppIdUtils.isAppInstalled(context,pn)) {
            LogUtils.logDebug(TAG, " sleep alarm  app not exist");
            return false;
        }
        int verison = -1;
        try {
            verison = Integer.parseInt(FtFeature.getFeatureAttribute("vivo.opt.notification.focusmode","version", "-1"));
            if (verison < 2) {
                //专注模式版本需大于等于2
                LogUtils.logDebug(TAG, " sleep alarm framework support  false");
                return false;
            }
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged(TAG, "notExistFunction parseInt error:" + e);
            return false;
        }

        if(AppIdUtils.isAppInstalled(context,pn) && AppIdUtils.getMetaDataInt(context, pn, "support_sleep_alarm") < 1){
            LogUtils.logDebug(TAG, " sleep alarm  health support  false");
            return false;
        }
        return true;
    }

    public boolean isSleepAlarmDisabled(Context context) {
        // Mirrors isSupported with the result inverted, except that a missing package alone does
        // not count as disabled, because the meta-data check runs only when the package is
        // installed.
        if (unsupported) {
            // 海外版本过滤
            return true;
        }
        int verison = -1;
        try {
            verison = Integer.parseInt(FtFeature.getFeatureAttribute("vivo.opt.notification.focusmode", "version", "-1"));
            if (verison < 2) {
                //专注模式版本需大于等于2
                LogUtils.logDebug(TAG, " sleep alarm framework support  false");
                return true;
            }
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged(TAG, "notExistFunction parseInt error:" + e);
            return true;
        }
        String pn = PackageConfig.packageName;
        if (AppIdUtils.isAppInstalled(context, pn) && AppIdUtils.getMetaDataInt(context, pn, "support_sleep_alarm") < 1) {
            LogUtils.logDebug(TAG, " sleep alarm  health support  false");
            return true;
        }
        return false;
    }
    /**
     * open or close
     */
    public boolean isSwitchOpen(Context context) {
        // Only a stored 1 counts as open; a missing setting reads as -1 and so as closed.
        int state = Settings.System.getInt(context.getContentResolver(), "vivo_health_sleep_schedule_status",-1);
        boolean open = (1 == state);
        LogUtils.logDebug(TAG, "isSleepAlarmSwitchOpen:"+open);
        return open;
    }

    /*--------------------------------- CRUD APIs --------------------------------*/
    public synchronized void addListener(AlarmListener listener) {
        if (unsupported) {
            return;
        }
        // Adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Works on the cached map without loading it first. Each enabled alarm whose rule still exists
     * is disabled, has its snooze state and times zeroed, and is written back. A null notification
     * follows, and the closed flag is set only if at least one alarm changed.
     */
    public synchronized void disableAllAlarms(Context context) {
        //关闭闹钟
        boolean foundAlarm = false;
        NotificationManager nm = getNotificationManager(context);
        for (String ruleId : alarmsByRuleId.keySet()) {
            AutomaticZenRule rule = nm.getAutomaticZenRule(ruleId);
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if(rule != null && alarm != null && alarm.enabled) {
                alarm.enabled = false;
                alarm.snoozeStatus = 0;
                alarm.snoozeNumber = 0;
                alarm.alarmTime = 0;
                alarm.skipOnceEndTime = 0;
                updateAutomaticZenRule(context, rule, alarm);
                nm.updateAutomaticZenRule(ruleId, rule);
                foundAlarm = true;
            }
        }
        updateNextFiringAlarm(context);
        notifyListenersAsync(null);
        if (foundAlarm) {
            // Set flags
            SettingsUtils.setSleepAlarmClosedFlag(context,true);
        }
    }
    public synchronized void removeListener(AlarmListener listener) {
        if (unsupported) {
            return;
        }
        listeners.remove(listener);
    }
    /**
     * 更新闹钟对象到对应的规则
     */
    public synchronized void saveSleepAlarm(Context context, Alarm alarm, boolean updateNext) {
        if (context == null || alarm == null) {
            LogUtils.logErrorTagged(TAG, "saveSleepAlarm context == null or alarm == null");
            return;
        }
        if(!ensureLoaded(context)){
            //sleep alarm app is disable
            return;
        }
        // The rule is found by alarm id in the cache. An unknown id writes nothing, although the
        // next alarm is still recomputed when updateNext is set; a known id replaces the cached
        // object with the one passed in.
        String ruleId = findRuleId(alarm.id);
        LogUtils.logDebug(TAG, "saveSleepAlarm:" + alarm.id + " rule id:" + ruleId);
        if (ruleId != null) {
            // Update existing alarm
            alarmsByRuleId.put(ruleId, alarm);
            NotificationManager nm = getNotificationManager(context);
            // The rule is fetched fresh from NotificationManager, so query keys others have set
            // since loading are kept by the rewrite.
            AutomaticZenRule tmp = nm.getAutomaticZenRule(ruleId);
            if (tmp != null) {
                LogUtils.logDebug(TAG, "save before:" + tmp.getConditionId().toString());
            }
            updateAutomaticZenRule(context, tmp, alarm);
            if (tmp != null) {
                LogUtils.logDebug(TAG, "save after:" + tmp.getConditionId().toString());
                nm.updateAutomaticZenRule(ruleId,tmp);
            }
        }
        if (updateNext) {
            updateNextFiringAlarm(context);
            notifyListenersAsync(alarm);
        }
    }

    /**
     * Clearing the flag makes the next ensureLoaded or refreshAlarms call reread all rules.
     */
    public synchronized void setRulesLoaded(boolean rulesLoaded) {
        this.rulesLoaded = rulesLoaded;
    }

    /*--------------------------------- Getters --------------------------------*/
    public synchronized int getAlarmCount() {
        return alarmsByRuleId == null? 0: alarmsByRuleId.size();
    }

    public synchronized Alarm getNextAlarm() {
        return nextAlarm;
    }

    /**
     * Returns the cached next alarm, loading first if needed; it is null when the first load finds
     * no support or when the switch is off.
     */
    public synchronized Alarm getEnabledNextAlarm(Context context) {
        if (context == null) {
            return null;
        }
        if(!ensureLoaded(context)){
            //sleep alarm app is disable
            return null;
        }
        if (!switchOpen) {
            return null;
        }
        return nextAlarm;
    }

    public synchronized String getNextRuleId() {
        return nextRuleId;
    }

    /**
     * Uses the same choice rule as updateNextFiringAlarm but skips snoozing alarms, and it is
     * computed on each call rather than cached.
     */
    public synchronized Alarm getNextNonSnoozedAlarm(Context context) {
        if (context == null) {
            return null;
        }
        if(!ensureLoaded(context)){
            //sleep alarm app is disable
            return null;
        }
        if (!switchOpen) {
            return null;
        }

        Alarm newAlarm = null;
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if(alarm != null && alarm.enabled && !alarm.isSnoozing()){
                if(newAlarm == null || newAlarm.alarmTime > alarm.alarmTime){
                    newAlarm = alarm;
                }
            }
        }
        return newAlarm;
    }

    /**
     * Counts from the cache without loading; it is 0 when the switch was closed at the last
     * reload.
     */
    public synchronized int getEnabledAlarmCount() {
        if (alarmsByRuleId == null) {
            return 0;
        }
        if (!switchOpen) {
            return 0;
        }
        int count = 0;
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if(alarm != null && alarm.enabled ){
                count++;
            }
        }
        return count;
    }

    /**
     * Ignores the switch state and lists each enabled cached alarm.
     */
    public synchronized ArrayList<Alarm> getEnabledAlarms(Context context) {
        if (context == null) {
            return null;
        }
        if(!ensureLoaded(context)){
            //sleep alarm app is disable
            return null;
        }
        ArrayList<Alarm> result = new ArrayList<>();
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if(alarm != null && alarm.enabled ){
                result.add(alarm);
            }
        }
        return result;
    }

    public synchronized ArrayList<Alarm> getOtherEnabledAlarms(Context context) {
        if (context == null) {
            return null;
        }
        if(!ensureLoaded(context)){
            //sleep alarm app is disable
            return null;
        }
        if (!switchOpen) {
            return null;
        }
        ArrayList<Alarm> result = new ArrayList<>();
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            // The current next alarm is left out by equals.
            if(alarm != null && alarm.enabled && !alarm.equals(nextAlarm)){
                result.add(alarm);
            }
        }

        return result;
    }

    public synchronized Alarm getAlarmByRuleId(Context context, String ruleId) {
        if(TextUtils.isEmpty(ruleId)){
            return null;
        }
        if(!ensureLoaded(context)){
            //sleep alarm app is disable
            return null;
        }
        if (!switchOpen) {
            return null;
        }
        return alarmsByRuleId.get(ruleId);
    }

    /**
     * Bypasses the cache. It rereads the switch setting and all rules on each call and returns the
     * first focus-mode-2 rule whose parsed id matches, or null; nothing is stored.
     */
    public synchronized Alarm getAlarmFromFramework(Context context, int alarmId) {

        if(isSupported(context)&&isSwitchOpen((context))){
            NotificationManager nm = getNotificationManager(context);
            Map<String, AutomaticZenRule> rules = nm.getAutomaticZenRules();
            if (rules == null) {
                return null;
            }
            LogUtils.logDebug(TAG, "getSleepAlarmFromFramework rules:" + rules.size() +
                    " alarmId:" + alarmId);
            for (String ruleId : rules.keySet()) {
                AutomaticZenRule rule = rules.get(ruleId);
                if (rule != null && isSleepModeRule(rule)) {
                    LogUtils.logDebug(TAG, ruleId + " : " + rule.getConditionId());
                    Alarm alarm = toAlarm(ruleId, rule);
                    if (alarm != null && alarm.id == alarmId) {
                        return alarm;
                    }
                }
            }
            return null;
        }else {
            return null;
        }
    }

    /**
     * Returns cached alarms with repeat 6 or 7, whatever their enabled or switch state.
     */
    public synchronized ArrayList<Alarm> getCustomRepeatAlarms(Context context) {
        if (context == null) {
            return null;
        }
        if (!ensureLoaded(context)) {
            //sleep alarm app is disable
            return null;
        }

        ArrayList<Alarm> result = new ArrayList<>();
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if (alarm != null
                    && (alarm.repeat == 6
                    || alarm.repeat == 7)) {
                result.add(alarm);
            }
        }
        return result;
    }

    public synchronized ArrayList<Alarm> getSnoozingAlarms(Context context) {
        if (context == null) {
            return null;
        }
        if(!ensureLoaded(context)){
            //sleep alarm app is disable
            return null;
        }
        if (!switchOpen) {
            return null;
        }
        ArrayList<Alarm> result = new ArrayList<>();
        for (String ruleId : alarmsByRuleId.keySet()) {
            Alarm alarm = alarmsByRuleId.get(ruleId);
            if(alarm != null && alarm.enabled && alarm.isSnoozing() ){
                result.add(alarm);
            }
        }

        return result;
    }

    /**
     * Reads the cache as it stands without loading; returns false when unsupported or when the
     * switch was closed at the last reload.
     */
    public boolean hasLocalAlarms(Context context) {
        if(!isSupported(context)){
            return false;
        }
        if (!switchOpen) {
            return false;
        }
        return !alarmsByRuleId.isEmpty();
    }

    /**
     * When supported, reloads only if not already loaded and then notifies listeners with the new
     * next alarm. When unsupported, it drops any cached alarms, which also clears the next fields,
     * and notifies null. With nothing cached it returns early, so no notification is sent.
     */
    public synchronized void refreshAlarms(Context context) {
        // 不支持则清空闹钟
        // 支持则重新加载
        if(isSupported(context)){
            if(!rulesLoaded){
                rulesLoaded = true;
                alarmsByRuleId.clear();
                reloadSleepAlarms(context);
                notifyListenersAsync(nextAlarm);
            }
        }else{
            if(nextRuleId == null && nextAlarm == null && alarmsByRuleId.isEmpty()){
                return;
            }
            alarmsByRuleId.clear();
            updateNextFiringAlarm(context);
            notifyListenersAsync(null);
        }
    }
}
