// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: the SDK's log control, left at its defaults.
package com.vivo.vcodecommon.logcat;

import android.app.Application;

public class LogCtrl {
    public static void init(Application application) {
    }
}
