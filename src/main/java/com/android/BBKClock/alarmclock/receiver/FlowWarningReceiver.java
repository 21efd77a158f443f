/*
 * Listens for a data-usage-excess broadcast and forwards its current usage, threshold and type
 * extras, as strings, to AlarmStatReporter. Other actions are ignored after a debug log.
 */
package com.android.BBKClock.alarmclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util2.AlarmStatReporter;
import app.util2.LogUtils;

public class FlowWarningReceiver extends BroadcastReceiver {
    private static final String TAG = "FlowWarningReceiver";
    /**
     * 重写onReceive方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        LogUtils.logDebug(TAG , "FlowWarningReceiver is coming");
        // Missing extras default to 0, and reporting failures are caught and logged so onReceive
        // does not throw.
        if ("com.iqoo.secure.action.DATA_USAGE_EXCESS".equals(intent.getAction())) {
            try {
                final long curUsage = intent.getLongExtra("cur_usage", 0);
                final long threshold = intent.getLongExtra("threshold", 0);
                final int type = intent.getIntExtra("type", 0);
                AlarmStatReporter.reportDataUsageExcess(String.valueOf(curUsage), String.valueOf(threshold), String.valueOf(type));
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG , "onReceive fail:" + e);
            }
        }
    }
}
