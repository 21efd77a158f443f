/*
 * Builds one result broadcast per request. newIntent sets the shared extras: request id, query
 * type, refresh flag, and a result code of 0 for holidays found or -1 for an error. sendResult or
 * sendError then add the payload and send the intent.
 */
package sender;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import calendar.JulianCalendar;
import festival.FestivalItem;

/**
 * Answers a holiday request made by id with a broadcast inside this app: the short names and
 * start days found, or an error for the requested day.
 */
public class FestivalResultSender {
    public static final String ACTION_FESTIVAL_RESULT = "com.android.BBKClock.action.FESTIVAL_RESULT";

    private final Context context;

    public FestivalResultSender(Context context) {
        // Only the application context is kept, so the sender holds on to no activity.
        this.context = context.getApplicationContext();
    }

    private Intent newIntent(int requestId, int queryType, boolean forceRefresh, int result) {
        Intent intent = new Intent(ACTION_FESTIVAL_RESULT);
        // Limiting the intent to this package keeps other apps from receiving it.
        intent.setPackage(context.getPackageName());
        intent.putExtra("request_id", requestId);
        intent.putExtra("query_type", queryType);
        intent.putExtra("force_refresh", forceRefresh);
        intent.putExtra("result", result);
        return intent;
    }

    public void sendResult(int requestId, int queryType, boolean forceRefresh, List holidays) {
        ArrayList<String> names = new ArrayList<>();
        // names and julian_days are parallel arrays: index i of each describes the same holiday.
        // An empty list still sends result 0 with empty arrays.
        int[] days = new int[holidays.size()];
        for (int i = 0; i < holidays.size(); i++) {
            // Every element must be a FestivalItem; otherwise the cast throws ClassCastException.
            FestivalItem item = (FestivalItem) holidays.get(i);
            names.add(item.getNameShort());
            days[i] = item.getStartJulianDay();
        }
        Intent intent = newIntent(requestId, queryType, forceRefresh, 0);
        intent.putStringArrayListExtra("names", names);
        intent.putExtra("julian_days", days);
        context.sendBroadcast(intent);
    }

    public void sendError(int requestId, int queryType, boolean forceRefresh, JulianCalendar day) {
        Intent intent = newIntent(requestId, queryType, forceRefresh, -1);
        // Without a day, the julian_day extra is simply absent from the broadcast.
        if (day != null) {
            intent.putExtra("julian_day", day.getJulianDay());
        }
        context.sendBroadcast(intent);
    }
}
