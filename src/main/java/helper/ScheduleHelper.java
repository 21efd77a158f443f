/*
 * Keeps the context given at construction and uses it for every deep link. The position only
 * reaches the debug log and plays no part in where the tap leads.
 */
package helper;

import android.content.Context;

import app.jovi.JoviDeepLink;
import app.util2.LogUtils;

/**
 * A tap on a schedule card row opens the assistant on it: a flight (type 3) or train (type 4) on
 * its trip page, given the row's description, any other row on the schedule page.
 */
public class ScheduleHelper {
    private final Context context;

    public ScheduleHelper(Context context) {
        this.context = context;
    }

    public void report(int position, int type, String description) {
        LogUtils.logDebug("ScheduleHelper", "report position:" + position + " type:" + type);
        if (type == 3 || type == 4) {
            JoviDeepLink.getInstance().navigate(context, type, description);
        } else {
            // Other types ignore the description and pass an empty one.
            JoviDeepLink.getInstance().navigate(context, 7, "");
        }
    }
}
