// Stand-in for the analytics reporter that is readied when an alarm starts ringing: the usage
// statistics service can't be had here, so readying it only leaves a log line.
package alarm;

import android.content.Context;

import app.util2.LogUtils;

public final class AlarmAlertReporter {
    private AlarmAlertReporter() {
    }

    public static void initReportAlarm(Context context) {
        LogUtils.logDebug("AlarmAlertReporter", "initReportAlarm");
    }
}
