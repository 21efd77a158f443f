// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here, so no crashes are collected.
package com.vivo.vcode.exception;

import android.app.Application;

public class CrashMonitor {
    public static void init(Application application) {
    }
}
