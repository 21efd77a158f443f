// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: the SDK's test switches, all off.
package com.vivo.vcode.tests;

public class TestUtil {
    private static volatile boolean sLogDebug;

    public static boolean isLogSensitiveTestMode() {
        return false;
    }

    public static void setLogDebug() {
        sLogDebug = true;
    }
}
