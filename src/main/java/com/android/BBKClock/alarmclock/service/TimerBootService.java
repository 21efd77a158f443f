/*
 * Runs the boot-time alarm work as a short-lived foreground service. Each start posts a
 * notification, then through the thread pool updates shift-work days and does one of two things:
 * it rings an alarm that was due at power-on, or it re-registers every enabled alarm plus the
 * sleep alarm. The result comes back through a main-looper handler, which stops the service no
 * sooner than one second after onCreate recorded startTime. A null intent skips the work and
 * closes at once. The static AppFlags.alarmFlag is shared: launchPowerOffAlarm sets it, and
 * startFromBoot skips rescheduling while it is set.
 */
package com.android.BBKClock.alarmclock.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import boot.BootAlarmHelper;
import app.prefs.AlarmPrefs;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SleepAlarmManager;

import java.util.List;

import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.NotificationBuilders;
import app.util2.SettingsUtils;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;

public class TimerBootService extends Service {

	private static final String TAG = "TimerBootService";
	/**
	 * Bound to the main looper; it receives the worker result and the delayed stopSelf.
	 */
	private Handler handler;
	/**
	 * Set in onCreate and read by closeService; zero until onCreate runs.
	 */
	private long startTime= 0l;//记录开始时间，因为需要至少存活1s，所以算下计算需要消耗的时间
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.logDebug(TAG,"onCreate");
		startForegroundNotification();
		LogUtils.logDebug(TAG,"onCreate startServiceForeground");
		handler = new Handler(Looper.getMainLooper());
		startTime=System.currentTimeMillis();
	}
	
	/**
	 * Posts the foreground notification on the named channel. The small icon and extras are set
	 * only when FeatureFlags.isEnabled(); the title is set in every case. Both onCreate and
	 * onStartCommand call it, so the notification is posted again on every start.
	 */
	public void startForegroundNotification() {
		final Notification.Builder builder = NotificationBuilders.create(getApplicationContext(),"com.android.BBKClock.normal.notification");
		if (FeatureFlags.isEnabled()) {
			Bundle bundle = new Bundle();
			if (FunctionUtils.supportTintAppName()) {
				bundle.putInt("vivo.summaryIconRes", R.drawable.alarm_detail_icon);
			}
			int icon = FunctionUtils.isOs15ForInland() ? R.drawable.launch_alarms_square_ye : R.drawable.launch_alarms_square;
			builder.setSmallIcon(icon).setExtras(bundle);
		}

		String alarmClockName = getApplicationContext().getString(R.string.alarm_clock);
		builder.setContentTitle(alarmClockName);
		// A fixed id, so each call replaces the same notification instead of adding another.
		startForeground(2147483645, builder.build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug(TAG,"onDestroy");
		// Drops a pending delayed stopSelf so it does not run after the service is destroyed.
		handler.removeCallbacksAndMessages(null);
		stopForeground(true);
	}
	
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		startForegroundNotification();
		LogUtils.logDebug(TAG, "onStartCommand = Timer service start");

		// Only a non-null intent triggers the boot work; a null intent just closes the service.
		if (intent != null) {
			// call() does the boot work through the thread pool; onResult is delivered through
			// handler and closes the service once that work returns.
			ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
				@Override
				public Object call() {
					AlarmHelper.updateShiftWorkAlarmDay(getApplicationContext());
					startFromBoot();
					return null;
				}

				@Override
				public void onResult(Object result) {
					closeService();
				}
			}, handler);
		} else {
			LogUtils.logDebug(TAG, "onStartCommand = intent is null");
			closeService();
		}

		// Not sticky: if the process is killed, the system does not restart the service by itself.
		return Service.START_NOT_STICKY;
	}


	/**
	 * Keeps the service alive for at least one second after onCreate. Example: startTime 10000 and
	 * now 10300 gives timeOffset 300, so stopSelf is posted after 700 ms. An offset of zero or
	 * below, or of 1000 and above, stops at once.
	 */
	private void closeService() {
		// 至少运行了1s
		long timeOffset = System.currentTimeMillis()-startTime;
		LogUtils.logDebug(TAG, "closeService timeOffset:" + timeOffset);
		if (timeOffset > 0 && timeOffset < 1000) {
			handler.postDelayed(TimerBootService.this::stopSelf, 1000 - timeOffset);
		} else {
			stopSelf();
		}
	}

	@SuppressLint("SecDev_Storage_06")
	public void startFromBoot() {
		Settings.System.putInt(getContentResolver(), "video_record_status", -1);
		// 清除推迟信息
		AlarmPrefs.clearSnooze(this);
		// 清除预闹铃信息
		AlarmPrefs.clearPreAlarmNotification(this);

		long time = AlarmHelper.getSystemAlertTime(this);
		LogUtils.logDebug(TAG, "startFromBoot = the power time is " + TimeFormatUtils.formatDateTime(time));

		// -1 means no alert time is stored, so the power-on check is skipped.
		if (time != -1L) {
			Alarm alarm = AlarmHelper.getNearestAlarm(this);
			long now = System.currentTimeMillis();
			long diff = now - time;
			LogUtils.logDebug(TAG, "startFromBoot = time:" + time + ",now:" + now + ",diff:" + diff);
			// 小于五分钟激活，大于0
			if (alarm != null && 0 < diff && diff < 5 * 60 * 1000) {
				launchPowerOffAlarm(getApplicationContext(), alarm);
				return;
			}
		}

		// Rescheduling happens only while no alarm is flagged as ringing.
		if (!AppFlags.alarmFlag) {
			LogUtils.logDebug(TAG, "startFromBoot = set next alarm");
			AlarmUtils.getInstance(this).releasePhysicalKey();
			List<Alarm> alarmList = AlarmHelper.getAlarms(getContentResolver(), "enabled=1");
			// The enabled sleep alarm joins the same list so it is scheduled by the same loop.
			Alarm sleepAlarm = SleepAlarmManager.getInstance().getEnabledNextAlarm(getBaseContext());
			if (sleepAlarm != null) {
				alarmList.add(sleepAlarm);
			}

			for (Alarm alarm : alarmList) {
				AlarmHelper.scheduleAlarm(this, alarm);
			}
			// Runs after every alarm in the list is scheduled, so the next-alert state covers all
			// of them.
			AlarmHelper.setNextAlert(this, false);
			AlarmHelper.showSnoozeNotification(getApplicationContext());
		}
		// Reached on both the reschedule path and the skipped path, but not after a power-on alarm
		// launch, which returns earlier.
		SettingsUtils.updateSettings(this);
	}

	/**
	 * Marks the alarm as ringing in AppFlags and records its id. It then starts AlarmKlaxon as a
	 * foreground service with the alarm as an extra under the alert action.
	 */
	private void launchPowerOffAlarm(Context context, Alarm alarm) {
		LogUtils.logDebug(TAG, "launchPowerOffAlarm");
		BootAlarmHelper.onPowerOffAlarm(context);
		AlarmPrefs.clearPreAlarmNotification(context);
		AppFlags.alarmFlag = true;
		AppFlags.lastSelectedIndex = alarm.id;
		Intent newIntent = new Intent(context, AlarmKlaxon.class);
		newIntent.setAction("com.cn.google.AlertClock.ALARM_ALERT");
		newIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
		context.startForegroundService(newIntent);
		AlarmHelper.showSnoozeNotification(getApplicationContext());
	}

	
}
