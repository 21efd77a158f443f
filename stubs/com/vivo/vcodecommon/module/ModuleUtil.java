// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: this app has no tracking module id.
package com.vivo.vcodecommon.module;

import android.app.Application;

public class ModuleUtil {
    public static String getMyModuleId(Application application) {
        return null;
    }
}
