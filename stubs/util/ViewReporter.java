// Stand-in for the phone maker's view-exposure statistics reporter: there is no statistics server here,
// so a report is only logged.
package util;

import android.content.Context;
import android.util.Log;

public class ViewReporter {
    public static void report(Context context, String page, int type, int viewId) {
        Log.d("ViewReporter", page + " " + type + " " + viewId);
    }
}
