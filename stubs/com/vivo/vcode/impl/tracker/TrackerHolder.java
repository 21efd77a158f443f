// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: no tracker is created, so it has no configuration.
package com.vivo.vcode.impl.tracker;

import android.content.Context;

import com.vivo.vcode.interf.ITrackerConfig;

public class TrackerHolder {
    public static void initTracker(Context context) {
    }

    public static ITrackerConfig getTrackerConfig() {
        return null;
    }
}
