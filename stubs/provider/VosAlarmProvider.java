// Stand-in for the contract of the phone's previous system clock provider, whose alarms are
// migrated once: its URIs name that clock's authority, which no app serves here, so a query
// finds nothing to migrate.
package provider;

import android.net.Uri;

public final class VosAlarmProvider {
    private static final String AUTHORITY = "com.android.alarmclock.vos";
    public static final Uri TEMPLATE_URI = Uri.parse("content://" + AUTHORITY + "/alarm_templates");
    public static final Uri OLD_DATA_URI = Uri.parse("content://" + AUTHORITY + "/old_data");

    private VosAlarmProvider() {
    }
}
