// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: the SDK's debug switch.
package com.vivo.analytics.util;

public class DebugConfig {
    public static volatile boolean debug;
}
