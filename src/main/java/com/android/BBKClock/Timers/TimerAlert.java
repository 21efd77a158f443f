/*
 * Full-screen timer alert built on MainScreen that closes itself when the user leaves it. onCreate
 * adds window flags, makes the navigation bar transparent and enters sticky immersive mode. It
 * registers one receiver for screen-off and another for system-dialog closing and the
 * "com.android.service.hallobserver.lock" action. Home or that lock action sends the inherited
 * timer kill action and finishes. Screen-off also stops the alert, unless a call is active or
 * SettingsHelper's getPiTao() returns 1. Both receivers are unregistered in onDestroy.
 */
package com.android.BBKClock.Timers;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.BBKClock.AlertClock.AlarmController;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

public class TimerAlert extends MainScreen {

    /**
     * Looks up the keyguard service and passes it straight to handleScreenOff.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            TimerAlert.this.handleScreenOff(keyguardManager);
        }
    };

    /**
     * Runs handleScreenOff on the thread that created the activity, with a KeyguardManager carried
     * in message.obj. onDestroy removes pending messages with what 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            TimerAlert.this.handleScreenOff((KeyguardManager) message.obj);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().addFlags(525312);
        this.getWindow().addFlags(128);
        this.getWindow().addFlags(Integer.MIN_VALUE);
        this.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        hideSystemUi();
        // Each receiver registered here is unregistered in onDestroy. The pairs must stay matched,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        this.registerReceiver(this.screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("com.android.service.hallobserver.lock");
        // homeKeyReceiver is declared below, but as a field initializer it is already set when
        // onCreate runs.
        this.registerReceiver(homeKeyReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.screenOffReceiver);
        this.handler.removeMessages(0);
        this.unregisterReceiver(this.homeKeyReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system puts reason "homekey" on CLOSE_SYSTEM_DIALOGS when Home is pressed. Other
            // reasons on that action are ignored.
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                Logger.debug("TimerAlert", "mHomeKeyRecivier finish");
                sendTimerKillAction();
                finish();
            } else if ("com.android.service.hallobserver.lock".equals(intent.getAction())) {
                Logger.debug("TimerAlert", "hallobserver.lock to finish");
                sendTimerKillAction();
                finish();
            }
        }
    };

    private void handleScreenOff(KeyguardManager keyguardManager) {
        // The alert keeps running while a call is active.
        if (isInCall()) {
            Logger.debug("TimerAlert", "handleScreenOff = iscalling");
            return;
        }
        // Only when getPiTao() is not 1 does screen-off stop the sound, send the kill action and
        // close; with 1 the alert stays up.
        if (SettingsHelper.getInstance(this).getPiTao() != 1) {
            Logger.debug("TimerAlert", "handleScreenOff = getPiTao!=1");
            AlarmController.stopAlert();
            sendTimerKillAction();
            finish();
        }
    }


    /**
     * Any state other than idle, meaning ringing or off-hook, counts as in a call.
     */
    private boolean isInCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int callState = tm.getCallState();
        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            return false;
        }
        return true;
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();

        // Hide the navigation bar in sticky immersive mode.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }


}
