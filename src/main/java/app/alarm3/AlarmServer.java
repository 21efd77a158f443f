/*
 * Receives watch clock requests through the databus Server base class and turns them into local
 * alarm broadcasts. The base class is given a fixed schema and an "mmkv" storage name. process
 * reads the request's JSON string, takes data.clock_operation, and sends a snooze broadcast
 * flagged isFromWatch for 1 or a dismiss broadcast for 2. Empty input, parse failures and other
 * operation values send nothing, and the reply is always the string "200".
 */
package app.alarm3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;

import app.util2.LogUtils;

import org.json.JSONObject;

public class AlarmServer extends Server {
    private static final String TAG = "AlarmVipcServer";
    /**
     * Used only to obtain the LocalBroadcastManager, so broadcasts stay inside this app's process.
     */
    private Context context;

    public AlarmServer(Context context0) {
        context = context0;
    }

    @Override
    public String getSchema() {
        return "biz_watch_clock";
    }

    @Override
    public String getStorage() {
        return "mmkv";
    }

    @Override
    public void onError(int code, String msg) {
        super.onError(code, msg);
        LogUtils.logErrorTagged(TAG, "onError code=" + code + ", msg=" + msg);
    }

    @Override
    public Response process(Param param) {
        LogUtils.logDebug(TAG, "new api AlarmServer param:" + param.getStringData());
        String stringData = param.getStringData();
        if (!TextUtils.isEmpty(stringData)) {
            try {
                // A missing data object or clock_operation key throws here, and the catch below
                // logs it without sending anything.
                int operation = new JSONObject(stringData).optJSONObject("data").getInt("clock_operation");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.context);
                LogUtils.logDebug(TAG, "onChanged = operation:" + operation);
                if (operation == 1) {
                    Intent intent = new Intent("com.cn.google.AlertClock.ALARM_SNOOZE");
                    intent.putExtra("isFromWatch", true);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (operation == 2) {
                    localBroadcastManager.sendBroadcast(new Intent("com.cn.google.AlertClock.ALARM_DISMISS"));
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "onChanged = e:" + e);
            }
        }
        return Response.obtainData(String.valueOf(200));
    }
}
