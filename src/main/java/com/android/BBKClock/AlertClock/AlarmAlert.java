/*
 * Keeps the alarm screen open on back presses and reacts when the screen turns off while it is
 * shown. A receiver registered in onCreate and removed in onDestroy calls handleScreenOff. That
 * method waits for the keyguard by re-posting itself through the handler every 500 ms, at most
 * five times per activity. Once the screen is locked or the retries run out, it stays put during a
 * phone call. Otherwise, if FeatureFlags.alarmState is set, it reopens the alarm in
 * AlarmAlertFullScreen with a screen_off extra and finishes.
 */
package com.android.BBKClock.AlertClock;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;

public class AlarmAlert extends AlarmAlertFullScreen {
    /**
     * Lets onDestroy unregister the receiver only after it was registered, and only once.
     */
    private boolean screenOffReceiverRegistered = false;
    private int retryCount;
    /**
     * Retry messages from handleScreenOff carry the KeyguardManager in obj.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            KeyguardManager km = (KeyguardManager) m.obj;
            handleScreenOff(km);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            handleScreenOff(km);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);
        screenOffReceiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("AlarmAlert", (Object) ("onDestroy,mScreenOffReceiverRegister:" + screenOffReceiverRegistered));
        if (screenOffReceiverRegistered) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiverRegistered = false;
        }
    }

    // 响铃界面屏蔽返回键
    @Override
    public void onBackPressed() {
        Logger.info("AlarmAlert", (Object) "onBackPressed");
    }

    /**
     * Returns true for the first five calls (retryCount 0 to 4) and false afterwards. The count is
     * never reset, so later screen-off events in the same activity get no retries.
     */
    private boolean applyBlur() {
        return retryCount++ < 5;
    }


    private void handleScreenOff(KeyguardManager km) {
        if (!km.inKeyguardRestrictedInputMode() &&
                applyBlur()) {
            // 尚未锁屏，延迟重试
            handler.sendMessageDelayed(handler.obtainMessage(0, km), 500);
            return;
        }

        if (onBlurFirstFrame()) {
            Logger.info("AlarmAlert", (Object) "handleScreenOff,is Calling");
        } else if (FeatureFlags.alarmState) {
            Intent newAlarm = new Intent(this, AlarmAlertFullScreen.class);
            newAlarm.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
            newAlarm.putExtra("screen_off", true);
            startActivity(newAlarm);
            finish();
        }
    }


    /**
     * Returns true when the call state is ringing or off-hook, that is, anything but idle.
     */
    private boolean onBlurFirstFrame() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }
}
