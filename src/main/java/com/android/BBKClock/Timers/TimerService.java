/*
 * Delays the single-timer ring. Each start command schedules a message that, after the delay extra
 * in milliseconds, broadcasts the ring action with category 1 and that start's uri, and the
 * service stops once no message is left.
 */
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
            // Fires the single-timer ring broadcast within this package with the uri of the start
            // that posted this message, then stops the service once no other delay is pending.
            Intent i = new Intent("com.cn.google.jishi.JISHI_ACTION");
            i.putExtra("category", 1);
            if (msg.obj != null) {
                i.putExtra("uri", (String) msg.obj);
            }
            i.setPackage("com.android.BBKClock");
            sendBroadcast(i);
            if (!hasMessages(1)) {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The delay extra must be a decimal string, since parseLong throws on a missing or
        // malformed value. Each start adds another pending message without replacing earlier ones.
        ringUri = intent.getStringExtra("uri");
        delayMillis = Long.parseLong(intent.getStringExtra("delay"));
        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1, ringUri), delayMillis);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message, so a destroyed service sends no delayed ring.
        delayHandler.removeMessages(1);
    }
}
