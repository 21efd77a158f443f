/*
 * Builds alarm-related tracking keys and sends statistics events through StatEvent. init stores an
 * app id from AppIdUtils in a static field. Every report method passes that field into a new
 * StatEvent, so init must run before any report for events to carry it; until then the field is
 * null. Each report method creates one StatEvent, sets a fixed or given event id, optionally sets
 * a code, fills numbered params from slot 1 and calls report once. The one-, two- and three-param
 * methods skip empty values, while the varargs methods set every slot they are given, nulls
 * included.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import app.stat.StatEvent;
import com.android.BBKClock.alarmclock.Alarm;

/**
 * 闹钟统计上报
 */
public class AlarmStatReporter {
    /**
     * Null until init runs; read by every report method.
     */
    private static String appId;

    /**
     * Returns an empty key for a null alarm; otherwise joins the prefix, the alarm id and the
     * string form of alarmTime, e.g. id 5 and a time that prints as 0730 give
     * activity_started_5_0730.
     */
    public static String activityStartedKey(Alarm alarm) {
        if (alarm == null) return "";
        return "activity_started_" + alarm.id + "_" + alarm.alarmTime;
    }
    /**
     * Same layout as the activity key with a service_started prefix, so for the same id and
     * alarmTime text it equals buildServiceKey's result and a key built from an Alarm matches one
     * built from stored values.
     */
    public static String serviceStartedKey(Alarm alarm) {
        if (alarm == null) return "";
        return "service_started_" + alarm.id + "_" + alarm.alarmTime;
    }
    /**
     * No null guard: a null alarmTime becomes the text null, e.g. buildServiceKey(5, null) gives
     * service_started_5_null.
     */
    public static String buildServiceKey(long alarmId, String alarmTime) {
        return "service_started_" + alarmId + "_" + alarmTime;
    }

    public static void init(Context context){
        appId = AppIdUtils.getAppId(context);
    }
    /**
     * 事件需要组装appId
     * 上传一个事件，有多个上报参数
     * @param eventId 事件id
     * @param code 事件code
     * @param params 上传参数
     */
    public static void reportEventWithArgs(String eventId, String code, String... params){
        // Params are 1-based: params[0] goes to slot 1, so three args fill slots 1 to 3. An empty
        // varargs call reports the event with only its id and code.
        StatEvent eventBuilder = new StatEvent(10038,appId,3,0).setEventId(eventId).setCode(code);
        for(int i=0;i<params.length;i++){
            eventBuilder.setParam(i+1,params[i]);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有一个上报参数
     * 10038_13
     * @param code 事件code
     * @param param 上传参数
     */
    public static void reportEvent13(String code, String param){
        StatEvent eventBuilder = new StatEvent(10038,appId,2,0).setEventId("10038_13").setCode(code);
        // An empty or null param is not set, so the event goes out with only its id and code.
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(1,param);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有一个上报参数
     * 10038_7
     * @param code 事件code
     * @param param 上传参数
     */
    public static void reportEvent7(String code, String param){
        StatEvent eventBuilder = new StatEvent(10038,appId,2,0).setEventId("10038_7").setCode(code);
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(1,param);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有三个上报参数，为空的参数不上报
     * 10038_15
     * @param code 上传参数1
     * @param param 上传参数2
     * @param duration 上传参数3
     */
    public static void reportEvent15(String code, String param, String duration){
        // There is no setCode call here: the code argument is sent as param 1. Each value is set
        // only when non-empty, so a gap leaves its slot unset instead of shifting later values
        // down; e.g. ("a", "", "9") sets slots 1 and 3.
        StatEvent eventBuilder = new StatEvent(10038,appId,1,0).setEventId("10038_15");
        if(!TextUtils.isEmpty(code)){
            eventBuilder.setParam(1,code);
        }
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(2,param);
        }
        if(!TextUtils.isEmpty(duration)){
            eventBuilder.setParam(3,duration);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，无上报参数
     * 10038_4
     * @param code 事件code
     */
    public static void reportEvent4(String code){
        // Sends only the id and code, with no params.
        new StatEvent(10038,appId,2,1).setEventId("10038_4").setCode(code).report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有一个上报参数
     * 10038_9
     * @param code 事件code
     * @param param 上传参数
     */
    public static void reportEvent9(String code, String param){
        StatEvent eventBuilder = new StatEvent(10038,appId,2,0).setEventId("10038_9").setCode(code);
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(1,param);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有一个上报参数
     * 10038_11
     * @param code 事件code
     * @param param 上传参数
     */
    public static void reportEvent11(String code, String param){
        StatEvent eventBuilder = new StatEvent(10038,appId,2,0).setEventId("10038_11").setCode(code);
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(1,param);
        }
        eventBuilder.report();
    }
    /**
     * 流量超限上报：当前用量、阈值、类型
     */
    public static void reportDataUsageExcess(String curUsage, String threshold, String type){
        // Passes a null code and puts the three values in slots 1, 2 and 3 in argument order;
        // unlike the one-param methods, empty values are still set.
        reportEventWithArgs("10038_25", null, curUsage, threshold, type);
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有多个上报参数
     * 10038_30
     * @param params 上传参数
     */
    public static void reportEvent30(String... params){
        // Only the event id is set, with no code; each vararg goes to its 1-based slot.
        StatEvent eventBuilder = new StatEvent(10038,appId,3,0).setEventId("10038_30");
        for(int i=0;i<params.length;i++){
            eventBuilder.setParam(i+1,params[i]);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有多个上报参数
     * @param eventId 事件id
     * @param code 事件code
     * @param params 上传参数
     */
    public static void reportEventWithArgsAndCode(String eventId, String code, String... params){
        // Builds exactly as reportEventWithArgs does: same constructor arguments, the given code
        // and 1-based params.
        StatEvent eventBuilder = new StatEvent(10038,appId,3,0).setEventId(eventId).setCode(code);
        for(int i=0;i<params.length;i++){
            eventBuilder.setParam(i+1,params[i]);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有一个上报参数
     * 10038_10
     * @param code 事件code
     * @param param 上传参数
     */
    public static void reportEvent10(String code, String param){
        StatEvent eventBuilder = new StatEvent(10038,appId,2,0).setEventId("10038_10").setCode(code);
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(1,param);
        }
        eventBuilder.report();
    }
    /**
     * 事件需要组装appId
     * 上传一个事件，有三个上报参数，为空的参数不上报
     * 10038_17
     * @param code 上传参数1
     * @param remindType 上传参数2
     * @param param 上传参数3
     */
    public static void reportEvent17(String code, String remindType, String param){
        // As in reportEvent15, code travels as param 1 rather than through setCode, and empty
        // values leave their slot unset.
        StatEvent eventBuilder = new StatEvent(10038,appId,3,0).setEventId("10038_17");
        if(!TextUtils.isEmpty(code)){
            eventBuilder.setParam(1,code);
        }
        if(!TextUtils.isEmpty(remindType)){
            eventBuilder.setParam(2,remindType);
        }
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(3,param);
        }
        eventBuilder.report();
    }
    /**
     * 事件需要组装appId
     * 上传一个事件，有两个上报参数，为空的参数不上报
     * 10038_16
     * @param param1 上传参数1
     * @param param2 上传参数2
     */
    public static void reportEvent16(String param1,String param2){
        // No code is set, and only non-empty params are set, so reportEvent16(null, "x") fills
        // slot 2 alone.
        StatEvent eventBuilder = new StatEvent(10038,appId,3,0).setEventId("10038_16");

        if(!TextUtils.isEmpty(param1)){
            eventBuilder.setParam(1,param1);
        }
        if(!TextUtils.isEmpty(param2)){
            eventBuilder.setParam(2,param2);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有一个上报参数
     * 10038_14
     * @param code 事件code
     * @param param 上传参数
     */
    public static void reportEvent14(String code, String param){
        StatEvent eventBuilder = new StatEvent(10038,appId,1,0).setEventId("10038_14").setCode(code);
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(1,param);
        }
        eventBuilder.report();
    }

    /**
     * 事件需要组装appId
     * 上传一个事件，有一个上报参数
     * 10038_8
     * @param code 事件code
     * @param param 上传参数
     */
    public static void reportEvent8(String code, String param){
        StatEvent eventBuilder = new StatEvent(10038,appId,2,0).setEventId("10038_8").setCode(code);
        if(!TextUtils.isEmpty(param)){
            eventBuilder.setParam(1,param);
        }
        eventBuilder.report();
    }

    }
