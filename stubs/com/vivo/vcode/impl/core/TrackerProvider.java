// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: no tracker is created, so there is none to hand out.
package com.vivo.vcode.impl.core;

import com.vivo.vcode.interf.ITracker;

public class TrackerProvider {
    public static ITracker getTracker() {
        return null;
    }
}
