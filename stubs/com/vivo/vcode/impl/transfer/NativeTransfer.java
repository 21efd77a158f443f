// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here, so no native crash monitor is started.
package com.vivo.vcode.impl.transfer;

public class NativeTransfer {
    public static void init(String moduleId, boolean useNativeMonitor) {
    }
}
