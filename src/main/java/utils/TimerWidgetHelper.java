/*
 * Sends a content change for the timers table URI so every observer registered on it reloads; with
 * no observer passed, none is skipped.
 */
package utils;

import android.content.Context;

import com.android.BBKClock.timer.database.TimerProvider;

/**
 * Tells the views that show the saved timers (the timer tab, the timer cover card) that the list
 * changed, through the provider's observers of the timers table.
 */
public class TimerWidgetHelper {

    public static void notifyTimersChanged(Context context) {
        context.getContentResolver().notifyChange(TimerProvider.TIMERS_URI, null);
    }
}
