/*
 * Shows an alarm's floating view from a started service: each start command decodes the alarm
 * carried as raw parcel bytes in the intent and hands it to the shared FloatWindowManager. The
 * service cannot be bound and returns START_NOT_STICKY from each start.
 */
package com.android.BBKClock.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.Nullable;

import com.android.BBKClock.AlertClock.Alarm;
import com.android.BBKClock.AlertClock.AlarmHelper;
import com.android.BBKClock.utils.Logger;

public class AlarmClockFloatService extends Service {

    private FloatWindowManager floatWindowManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("AlarmClockFloatService", (Object) "service onStartCommand");
        AlarmHelper.init(this);
        // Without an intent there is nothing to display, so the service stops itself.
        if (intent == null) {
            Logger.d("AlarmClockFloatService", (Object) "onStartCommand,intent is null");
            stopSelf();
        } else {
            floatWindowManager = FloatWindowManager.getInstance(this);
            byte[] data = intent.getByteArrayExtra("com.cn.google.AlertClock.intent.extra.alarm_raw");
            Alarm alarm = null;
            if (data != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the bytes, so it is reset to 0
                // before the Alarm creator reads fields; without the extra, alarm stays null and
                // is still passed on.
                in.setDataPosition(0);
                alarm = Alarm.CREATOR.createFromParcel(in);
                in.recycle();
            }
            if (floatWindowManager != null) {
                floatWindowManager.showAlarmClockView(alarm);
            }
            stopForeground(true);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

}
