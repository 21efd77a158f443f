/*
 * Exposes an AIDL binder that takes JSON commands, runs the matching clock action and keeps a JSON
 * reply for a later callback. executeCommand parses the outer JSON into a command name and a data
 * string, then dispatches on the name. For the two world-time commands it builds a reply with code
 * 200 and stores it in resultJson. registerCallback then hands that stored reply to the callback
 * it is given, so a client must call executeCommand before registerCallback to receive that
 * command's result. Close and snooze only send broadcasts and leave resultJson as it was.
 */
package com.android.BBKClock.skill.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.skill.bean.AddWordCityBean;
import com.android.BBKClock.skill.bean.BaseComSkillBean;
import com.android.BBKClock.skill.bean.ResultBackBean;
import com.android.BBKClock.skill.bean.SkillCityBean;
import com.android.BBKClock.skill.bean.SkillHourDiffBean;
import com.google.gson.Gson;

import aidl.SkillAidl;
import aidl.SkillCallback;

import app.util2.LogUtils;
import app.util2.VoiceUtils;

/**
 * @ClassName TimerAidlService
 * @Description 服务端接收命令，以及返回
 */
public class TimerAidlService extends Service {

    private static final String TAG = "TimerAidlService";

    /**
     * Holds the most recently registered callback, which registerCallback uses to deliver
     * resultJson.
     */
    private SkillCallback skillCallBack;
    /**
     * Shared by executeCommand and registerCallback. It is null until a world-time command
     * completes, and it keeps that reply until another world-time command overwrites it.
     */
    private String resultJson;
    private Context context;


    @Override
    public IBinder onBind(Intent intent) {
        return skillBinder;
    }

    SkillAidl.Stub skillBinder = new SkillAidl.Stub() {
        /**
         * 与服务端进行绑定执行命令
         * @param command
         */
        @Override
        public void executeCommand(String command) {
            // A null or empty command is only logged, and nothing is stored for the callback.
            if (!TextUtils.isEmpty(command)) {
                LogUtils.logDebug(TAG, "command:" + command);
                // Gson returns null for input that holds only whitespace, which passes the
                // emptiness check above, so the result is checked for null.
                BaseComSkillBean baseComSkillBean = new Gson().fromJson(command, BaseComSkillBean.class);
                if (baseComSkillBean != null) {
                    // Command names are matched exactly and case-sensitively. An unknown name does
                    // nothing and leaves resultJson unchanged.
                    if ("add_world_time".equals(baseComSkillBean.getCommand())) {

                        if (baseComSkillBean.getData() != null) {
                            // The data field is itself JSON text held in a string, so it is parsed
                            // a second time into SkillCityBean.
                            SkillCityBean skillCityBean = new Gson().fromJson(baseComSkillBean.getData(), SkillCityBean.class);

                            String cityName = skillCityBean.getCityName();

                            // The id returned here goes back to the caller unchanged in the reply.
                            int cityId = VoiceUtils.getInstance(TimerApplication.getInstance()).addWorldCity(cityName);
                            AddWordCityBean addWordCityBean = new AddWordCityBean();
                            addWordCityBean.setCityId(cityId);

                            // The reply has code 200, an empty message, the command name echoed
                            // back, and data holding the JSON text of AddWordCityBean, for example
                            // {"cityId":5}. This makes the reply JSON nested inside JSON.
                            ResultBackBean resultBackBean = new ResultBackBean();
                            Gson gson = new Gson();
                            resultBackBean.setCode(200);
                            resultBackBean.setMessage("");
                            resultBackBean.setCommand(baseComSkillBean.getCommand());
                            resultBackBean.setData(gson.toJson(addWordCityBean));
                            resultJson = gson.toJson(resultBackBean);
                        }
                    } else if ("close_timer".equals(baseComSkillBean.getCommand())) {
                        // Close and snooze build no reply, so a later callback still receives the
                        // reply of an earlier world-time command.
                        VoiceUtils.getInstance(TimerApplication.getInstance()).sendAlarmKilledBroadcast();
                    } else if ("snooze_timer".equals(baseComSkillBean.getCommand())) {
                        VoiceUtils.getInstance(TimerApplication.getInstance()).sendAlarmSnoozeBroadcast();
                    } else if ("world_time_hour_diff".equals(baseComSkillBean.getCommand())) {
                        if (baseComSkillBean.getData() != null) {
                            LogUtils.logDebug(TAG, "WORLD_TIME_HOUR_DIFF command:" + baseComSkillBean.getData());
                            SkillCityBean skillCityBean = new Gson().fromJson(baseComSkillBean.getData(), SkillCityBean.class);
                            String fromCity = skillCityBean.getCityName();
                            String destCity = skillCityBean.getCompareCityName();
                            // Compares cityName with compareCityName. The long result is passed
                            // through as-is into SkillHourDiffBean.
                            long hours = VoiceUtils.getInstance(TimerApplication.getInstance()).getWorldCityTime(fromCity, destCity);
                            SkillHourDiffBean skillHourDiffBean = new SkillHourDiffBean();
                            skillHourDiffBean.setHourDiff(hours);
                            ResultBackBean resultBackBean = new ResultBackBean();
                            Gson gson = new Gson();
                            resultBackBean.setCode(200);
                            resultBackBean.setMessage("");
                            resultBackBean.setCommand(baseComSkillBean.getCommand());
                            resultBackBean.setData(gson.toJson(skillHourDiffBean));
                            resultJson = gson.toJson(resultBackBean);
                        }
                    }
                }
            } else {
                LogUtils.logDebug(TAG, "command is null");
            }
        }

        /**
         * 与服务段进行回调
         * @param cb
         */
        @Override
        public void registerCallback(SkillCallback cb) {
            // Replaces any earlier callback. A null callback is only logged.
            skillCallBack = cb;
            if (skillCallBack != null) {
                try {
                    // Sends the reply stored by the last world-time command, which is null if none
                    // has run yet. A failure while calling the client, such as a RemoteException,
                    // is caught and logged.
                    skillCallBack.onResult(resultJson);
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG, "result = e:" + e.getMessage());
                }
            } else {
                LogUtils.logDebug(TAG, "skillCallBack is null");
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LogUtils.logDebug(TAG, "TimerAidlService onCreate ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When started without a bind the service does no work, and the system does not recreate
        // it after killing it.
        return START_NOT_STICKY;
    }

}
