// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: nothing to dispatch.
package com.vivo.analytics.dispatch;

import android.content.Context;

public class ReportDispatcher {
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void flush() {
    }
}
