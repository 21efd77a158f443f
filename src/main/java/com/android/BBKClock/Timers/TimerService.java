package com.android.BBKClock.Timers;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class TimerService extends Service {

    private String ringUri = null;
    private long delayMillis = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fires the single-timer ring broadcast within this package, then stops the service.
            Intent i = new Intent("com.cn.google.jishi.JISHI_ACTION");
            i.putExtra("category", 1);
            if (ringUri != null) {
                i.putExtra("uri", ringUri);
            }
            i.setPackage("com.android.BBKClock");
            sendBroadcast(i);
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ringUri = intent.getStringExtra("uri");
        // "delay" must be a decimal string of milliseconds. A missing or non-numeric value makes
        // parseLong throw.
        delayMillis = Long.parseLong(intent.getStringExtra("delay"));
        delayHandler.sendEmptyMessageDelayed(1, delayMillis);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending message so no broadcast is sent after the service stops.
        delayHandler.removeMessages(1);
    }
}
