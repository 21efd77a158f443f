/*
 * A broadcast receiver whose onReceive gets the action and content resolver and returns when the
 * resolver is null, plus a static helper. The helper stores the last timer hour, minute and second
 * in the "jishiqi" shared preferences under pre_h, pre_m and pre_s.
 */
package com.android.BBKClock.Timers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

public class TimerInitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ContentResolver cResolver = context.getContentResolver();
        if (cResolver == null) {
            return;
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void savePreviousTime(Context context, int hour, int minute, int second) {
        Logger.debug("TimerInitReceiver", "savePreTime s=" + second);
        SharedPreferences.Editor editor = SettingsHelper.getInstance(context).getSharedPreferences("jishiqi", 0).edit();
        editor.putInt("pre_h", hour);
        editor.putInt("pre_m", minute);
        editor.putInt("pre_s", second);
        editor.apply();
    }


}
