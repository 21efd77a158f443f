/*
 * Handles the platform's set-timer, show-timers and dismiss-timer intents without showing a screen
 * of its own, finishing once it has acted. A set-timer request with a length adds a running timer
 * to the scheduler; a zero length instead records the current elapsed-realtime clock. Unless the
 * request asks to skip the UI, every handled action opens the Timer screen on tab index 3, and
 * set-timer and dismiss-timer also show a toast.
 */
package com.android.BBKClock.Timers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.utils.Logger;

import app.util2.AlarmUtils;
import app.util2.ToastManager;
import clock.timer.TimerAlarmScheduler;

public class HandleTimersCTS extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else if ("android.intent.action.SET_TIMER".equals(intent.getAction())) {
            // The length is in seconds; a missing extra reads as 0 and takes the recordStartTime
            // path.
            int second = intent.getIntExtra("android.intent.extra.alarm.LENGTH", 0);
            boolean skip_ui = intent.getBooleanExtra("android.intent.extra.alarm.SKIP_UI", false);
            String message = intent.getStringExtra("android.intent.extra.alarm.MESSAGE");
            Logger.debug("TimerCTSReceiver", "onCreate = second:" + second + "  skip_ui:" + skip_ui + "  message:" + message);
            if (second != 0) {
                saveTimerLength(second, message);
            } else {
                recordStartTime();
            }
            if (!skip_ui) {
                Intent intent1 = new Intent(this, Timer.class);
                intent1.putExtra("clock_index", 3);
                if (message != null) {
                    intent1.putExtra("android.intent.extra.alarm.MESSAGE",message);
                }
                // isCTS is only sent when a length was given, so the Timer screen can tell a
                // created timer apart from a zero-length request.
                if (second != 0) {
                    intent1.putExtra("isCTS", true);
                }
                startActivity(intent1);
                ToastManager.showToast(this, getString(R.string.cts_timer_created), Toast.LENGTH_SHORT);
                finish();
            } else {
                // The started timer has set its own alarm in saveTimerLength.
                finish();
            }
        } else if ("android.intent.action.SHOW_TIMERS".equals(intent.getAction())) {
            Logger.debug("TimerCTSReceiver", "onCreate = action.SHOW_TIMERS");
            Intent intent3 = new Intent(this, Timer.class);
            intent3.putExtra("clock_index", 3);
            startActivity(intent3);
            finish();
        } else if ("android.intent.action.DISMISS_TIMER".equals(intent.getAction())) {
            Logger.debug("TimerCTSReceiver", "onCreate = android.intent.action.DISMISS_TIMER");
            Intent intent4 = new Intent(this, Timer.class);
            intent4.putExtra("clock_index", 3);
            startActivity(intent4);
            ToastManager.showToast(this, getString(R.string.cts_dismiss_timer), Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * Stores the current elapsed-realtime in the "jishiqi" preferences under "time" and in the
     * system setting "jishi_time". The two calls read the clock separately, so the values may
     * differ slightly.
     */
    private void recordStartTime() {
        SharedPreferences preferences = AlarmUtils.getInstance(this.getApplicationContext()).getPreferences("jishiqi", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("time", SystemClock.elapsedRealtime());
        editor.apply();
        Settings.System.putLong(getContentResolver(), "jishi_time", SystemClock.elapsedRealtime());
    }

    /** Stores a running timer of this length in the timer list; adding it sets its alarm and notification. */
    private void saveTimerLength(int second, String message) {
        // The multiplication uses a long, so large lengths do not overflow an int; 90 seconds
        // becomes 90000 ms.
        TimerInstance timer = new TimerInstance(second * 1000L, second * 1000L, message, 0, 0L, 0L);
        TimerAlarmScheduler.addTimer(getApplicationContext(), timer.start());
    }
}
