// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: keeps the application context for the SDK.
package com.vivo.vcode.fbe;

import android.app.Application;
import android.content.Context;

public class DirectBootCompat {
    private static volatile Context sContext;

    public static void appInit(Application application) {
        sContext = application.getApplicationContext();
    }

    public static Context getGlobalContext() {
        return sContext;
    }
}
