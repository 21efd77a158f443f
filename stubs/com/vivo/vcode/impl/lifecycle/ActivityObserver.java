// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here, so activity lifecycles aren't watched.
package com.vivo.vcode.impl.lifecycle;

import android.app.Application;

public class ActivityObserver {
    private static final ActivityObserver INSTANCE = new ActivityObserver();

    public static ActivityObserver getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
    }
}
