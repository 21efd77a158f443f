/*
 * Serves a bound AIDL interface through which another app reads the alarm list as JSON and
 * attaches scene conditions to alarms. Both callback methods check the caller first: the first
 * package of the calling uid must pass SignatureVerifier.verifyAllSignatures. If the check fails
 * or throws, the method returns and never calls back. After the check they clear the calling
 * identity, do the content-provider work and answer through the given ICallBack. sendCommand only
 * logs the caller's package.
 */
package com.android.BBKClock.alarmclock.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;

import java.util.List;

import app.aidl2.ICallBack;
import app.aidl2.IClockAidlInterface;
import app.util2.LogUtils;
import app.util2.SignatureVerifier;

import org.json.JSONArray;
import org.json.JSONObject;

public class VhomeAidlService extends Service {

    private static final String TAG = "VhomeAidlService";
    /**
     * Created once per service instance and returned by every onBind, so all bound clients share
     * this stub.
     */
    private IBinder binder = new IClockAidlInterface.ClockAidlStub() {

        @Override
        @SuppressLint("SecDev_Quality_DR_48")
        public void registerCallback(ICallBack callback) {

            boolean validateResult;
            try {
                // Only the first package of the uid is checked. A null or empty package array
                // throws here, and the catch returns.
                String callingPackage = getPackageManager().getPackagesForUid(Binder.getCallingUid())[0];
                validateResult = SignatureVerifier.verifyAllSignatures(callingPackage, getApplicationContext());
                LogUtils.logDebug(TAG, "VhomeAidlService callingPackage:" + callingPackage + " " + validateResult);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "getAlarmList exception:" + e);
                return;
            }
            if (!validateResult) {
                return;
            }
            // Clears the binder identity so the provider calls below run as this app rather than
            // as the caller.
            Binder.clearCallingIdentity();

            try {
                // The list is ordered by hour, then minutes. Null alarms and alarms whose
                // getVhomeObject is null are left out, so the array can be shorter than the list.
                List<Alarm> alarmList = AlarmHelper.getAlarmsByOrder(getContentResolver(), null, null, "hour, minutes ASC");
                LogUtils.logDebug(TAG, "alarms size:" + alarmList.size());
                JSONArray jsonArray = new JSONArray();
                for (Alarm alarm : alarmList) {
                    if (alarm != null) {
                        JSONObject obj = alarm.getVhomeObject(getApplicationContext());
                        if (obj != null) {
                            jsonArray.put(obj);
                        }
                    }
                }

                LogUtils.logDebug(TAG, "getAlarmList:" + jsonArray);
                callback.onMessage(jsonArray.toString());
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "getAlarmList exception:" + e);
            }
        }

        @Override
        public void registerNamedCallback(String scenes, ICallBack callback) {

            LogUtils.logDebug(TAG, "operateScene:" + scenes);
            boolean validateResult;
            try {
                String callingPackage = getPackageManager().getPackagesForUid(Binder.getCallingUid())[0];
                validateResult = SignatureVerifier.verifyAllSignatures(callingPackage, getApplicationContext());
                LogUtils.logDebug(TAG, "VhomeAidlService callingPackage:" + callingPackage + " " + validateResult);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "operateScene exception:" + e);
                return;
            }
            if (!validateResult) {
                return;
            }
            Binder.clearCallingIdentity();

            try {
                JSONArray array = new JSONArray(scenes);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // optInt and optString return defaults instead of throwing when a key is
                    // missing, so the query below decides whether the entry matches anything.
                    int clockId = obj.optInt("clockId");
                    String clockUuid = obj.optString("clockUuid");
                    JSONObject vhomeScenes = obj.optJSONObject("toggleCondition");
                    LogUtils.logDebug(TAG, "vhomeScenes:" + vhomeScenes);
                    if (vhomeScenes != null) {
                        List<Alarm> alarms = AlarmHelper.getAlarms(getContentResolver(), "_id=? and uuid=?", String.valueOf(clockId), clockUuid);
                        LogUtils.logDebug(TAG, "alarms size:" + alarms.size());
                        if (!alarms.isEmpty()) {
                            // Only the first matching row is updated.
                            Alarm alarm = alarms.get(0);
                            LogUtils.logDebug(TAG, "alarm:" + alarm.toString());
                            alarm.vhomeScenes = vhomeScenes.toString();
                            AlarmHelper.updateAlarm(getApplicationContext(), alarm);
                        } else {
                            LogUtils.logErrorTagged(TAG, "alarms is null");
                        }
                    }
                }

                // Reports success after the whole array is processed, even if some entries were
                // skipped. A parse error or any exception partway reports false, and entries
                // handled before it stay saved.
                callBack(callback, true);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "operateScene exception:" + e);
                callBack(callback, false);
            }
        }

        @Override
        public void sendCommand(String command) {

            try {
                String callingPackage = getPackageManager().getPackagesForUid(Binder.getCallingUid())[0];
                LogUtils.logDebug(TAG, "doScene:" + callingPackage);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "doScene exception:" + e);
            }
        }
    };

    /**
     * Sends {"isSuccess": true|false} as a string. A null callback is ignored, and a failed send
     * is only logged.
     */
    private void callBack(ICallBack callback, boolean isSuccess) {

        if (callback != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("isSuccess", isSuccess);
                callback.onMessage(obj.toString());
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "callBack exception:" + e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        LogUtils.logDebug(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        LogUtils.logDebug(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }
}
