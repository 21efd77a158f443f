// Stand-in for the phone maker's log helper AlarmDbHelper: writes to the Android log.
package logging;

import android.util.Log;

public class AlarmDbHelper {
    public static void e(String p0) {
        Log.e("AlarmDbHelper", p0);
    }
}
