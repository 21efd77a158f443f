// Stand-in for the chip vendor's power-off alarm service helper (boot.BootAlarmHelper): no device here
// powers on for an alarm, so there is no power-off alarm to hand over.
package boot;

import android.content.Context;

public final class BootAlarmHelper {
    private BootAlarmHelper() {
    }

    public static void onPowerOffAlarm(Context context) {
    }
}
