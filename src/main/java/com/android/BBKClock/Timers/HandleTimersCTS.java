package com.android.BBKClock.Timers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.android.BBKClock.AlertClock.ToastHelper;
import com.android.BBKClock.R;
import com.android.BBKClock.fragment.CTSfragment;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

/**
 * Handles the SET_TIMER, SHOW_TIMERS and DISMISS_TIMER intents. Each handled action finishes the
 * activity.
 */
public class HandleTimersCTS extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if ("android.intent.action.SET_TIMER".equals(intent.getAction())) {
            int second = intent.getIntExtra("android.intent.extra.alarm.LENGTH", 0);
            boolean skip_ui = intent.getBooleanExtra("android.intent.extra.alarm.SKIP_UI", false);
            String message = intent.getStringExtra("android.intent.extra.alarm.MESSAGE");
            Logger.debug("TimerCTSReceiver", (Object) ("onCreate = second:" + second + "  skip_ui:" + skip_ui + "  message:" + message));
            // A length of 0 or no length only records the start time.
            if (second != 0) {
                saveTimerLength(second);
            } else {
                recordStartTime();
            }
            if (!skip_ui) {
                Intent intent1 = new Intent(this, CTSfragment.class);
                intent1.putExtra("cts_tab", "timer");
                if (message != null) {
                    intent1.putExtra("android.intent.extra.alarm.MESSAGE",message);
                }
                if (second != 0) {
                    intent1.putExtra("isCTS", true);
                }
                startActivity(intent1);
                ToastHelper.show(this, getString(R.string.cts_timer_created));
                finish();
            } else {
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent2 = new Intent("com.cn.google.jishi.JISHI_ACTION");
                if (message != null) {
                    intent2.putExtra("android.intent.extra.alarm.MESSAGE", message);
                }
                intent2.putExtra("android.intent.extra.alarm.LENGTH", 0);
                intent2.setPackage("com.android.BBKClock");
                // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast
                // from here.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
                // Type 0 is RTC_WAKEUP, so the trigger is wall-clock time plus the length in
                // milliseconds.
                am.setExactAndAllowWhileIdle(0, System.currentTimeMillis() + second * 1000, pendingIntent);
                finish();
            }
        } else if ("android.intent.action.SHOW_TIMERS".equals(intent.getAction())) {
            Logger.debug("TimerCTSReceiver", (Object) "onCreate = action.SHOW_TIMERS");
            Intent intent3 = new Intent(this, CTSfragment.class);
            intent3.putExtra("cts_tab", "timer");
            startActivity(intent3);
            finish();
        } else if ("android.intent.action.DISMISS_TIMER".equals(intent.getAction())) {
            Logger.debug("TimerCTSReceiver", (Object) "onCreate = android.intent.action.DISMISS_TIMER");
            Intent intent4 = new Intent(this, CTSfragment.class);
            intent4.putExtra("cts_tab", "timer");
            startActivity(intent4);
            ToastHelper.show(this, getString(R.string.cts_dismiss_timer));
            finish();
        }
    }

    private void recordStartTime() {
        SharedPreferences preferences = SettingsHelper.getInstance(this.getApplicationContext()).getSharedPreferences("jishiqi", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("time", SystemClock.elapsedRealtime());
        editor.apply();
        Settings.System.putLong(getContentResolver(), "jishi_time", SystemClock.elapsedRealtime());
    }

    private void saveTimerLength(int second) {
        SharedPreferences preferences = SettingsHelper.getInstance(this.getApplicationContext()).getSharedPreferences("jishiqi", 0);
        SharedPreferences.Editor editor = preferences.edit();
        // The start time goes to both the preferences and the system setting. elapsedRealtime is
        // read twice, so the two values can differ slightly.
        editor.putLong("time", SystemClock.elapsedRealtime());
        Settings.System.putLong(getContentResolver(), "jishi_time", SystemClock.elapsedRealtime());
        // For example, 3725 s gives hour 1, minute 2, second 5. Hours are not capped.
        int min = (second / 60) % 60;
        int hour = second / 3600;
        second = second % 60;
        editor.putInt("hour", hour);
        editor.putInt("minute", min);
        editor.putInt("second", second);
        editor.putBoolean("isCTS", true);
        editor.putBoolean("begin", true);
        editor.apply();
    }
}
