// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: the SDK's task log, to logcat.
package com.vivo.analytics.util;

import android.util.Log;

public class TaskLog {
    public static void log(String msg) {
        Log.i("TaskLog", msg);
    }
}
