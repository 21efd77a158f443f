/*
 * Reacts to the system locale-change broadcast by having LocaleRefresher rebuild strings, date
 * formats, notifications and widgets, in that order, and then emptying the application's
 * localizedCache. Every other action is logged and ignored, and a null intent is logged and
 * returns at once.
 */
package com.android.BBKClock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.util.LocaleRefresher;
import com.android.BBKClock.utils.Logger;

public class LocaleReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            Logger.logObject("LocaleReceiver", "intent is null");
            return;
        }

        String action = intent.getAction();
        Logger.logObject("LocaleReceiver", "action:" + action);

        if (Intent.ACTION_LOCALE_CHANGED.equals(action))
        {
            LocaleRefresher.refreshStrings(context);
            LocaleRefresher.refreshDateFormats(context);
            LocaleRefresher.refreshNotifications(context);
            LocaleRefresher.refreshWidgets(context);
            // The cache is cleared only after all four refresh calls return, and only when it
            // holds entries.
            if (TimerApplication.getInstance().localizedCache.size() > 0)
            {
                TimerApplication.getInstance().localizedCache.clear();
            }
        }
    }
}
