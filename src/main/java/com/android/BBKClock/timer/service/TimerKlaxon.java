/*
 * Runs a ringing timer alert as a service. Each start command reads the timer id, label and alert
 * time from its intent and posts a foreground notification. It then picks either a floating or
 * island alert (device unlocked and not folded) or a full-screen activity, and plays the timer
 * ringtone under audio focus. A three-minute timeout, key, camera and island broadcasts, and
 * fold-mode changes all end the ring through closeService, which stops the service. onDestroy then
 * releases the player, focus, receiver, wake lock, pending handler work and the timer registry.
 * The receiver and the handler both run on the main thread and share flags such as
 * activityStarted.
 */
package com.android.BBKClock.timer.service;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.android.BBKClock.R;
import com.android.BBKClock.base.FloatBaseFloatView;
import com.android.BBKClock.floatwindowmanager.FloatWindowManager;
import com.android.BBKClock.r.timer.TimerRingPageBean;
import com.android.BBKClock.r.timer.TimerRingingPageClickBean;
import com.android.BBKClock.r.timer.TimerRingingPageExposeBean;
import com.android.BBKClock.timer.bean.RingingTimerBean;
import com.android.BBKClock.timer.bean.TimerBean2;
import com.android.BBKClock.timer.view.activity.FullScreenAlert;
import com.android.BBKClock.timer.view.floatwindow.TimerFloatView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.analytics.EventTracker;
import config.PackageConfig;
import gartario.FoldDeviceStateManager;
import icon.DynamicIconLoader;
import clock.timer.TimerNotificationUtils;
import app.timer.playback.AlarmPlayer;
import app.util2.AlarmUtils;
import registry.TimerRegistry;
import app.util2.AccessibilityUtils;
import app.util2.AlarmStatReporter;
import app.util2.AppFlags;
import app.util2.AudioFocusHelper;
import app.prefs.ClockPrefs;
import app.util2.DeviceUtils;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.LockScreenBitmap;
import app.util2.LogUtils;
import app.util2.NotificationBuilders;
import app.util2.OverseasChecker;
import app.util2.RingtoneUtils;
import app.util2.ThreadPoolUtils;

/**
 * 计时器响铃服务：播放铃声并显示全屏或悬浮提醒
 */
public class TimerKlaxon extends Service {
    private static final String CAMERA_STOP_VIDEO = "com.vivo.camera.stop.video";
    private static final String TIMER_FULLSCREEN_STARED = "com.vivo.BBKClock.action.TIMER.FULLSCREEN_STARED";
    /**
     * Passed to startForeground, so every start command replaces the same foreground notification
     * instead of stacking new ones.
     */
    private static final int NOTIFICATION_ID = 20004;
    /**
     * 180000 ms is three minutes. It bounds the ring before onTimerTimeout fires, the wake lock's
     * automatic release, and the longest duration reportRingingDuration will send.
     */
    private static final long TIMEOUT = 180000;    //响铃超时时长
    private static final String TAG = "TimerKlaxon";
    /**
     * Static, so it outlives a single service instance. start and resume set it, pause and stop
     * clear it, and stopPlayback only touches the player while it is true.
     */
    private static boolean ringtonePlaying = false;
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> onAudioFocusChanged(focusChange);
    /**
     * Fold-mode observer added by observeState. State 0 ends the ring with the kill broadcast and
     * closeService. Any other state relaunches FullScreenAlert on display 0 with the continuation
     * extra, but only for the full-screen alert type.
     */
    private final Observer<Integer> stateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer state) {
            LogUtils.logDebug(TAG, "onChanged state=" + state);
            if (state == 0) {
                sendJishiKillBroadcast();
                closeService();
                EventTracker.reportEvent("100|18|1|10", new TimerRingingPageClickBean("2", FoldDeviceStateManager.getInstance().getStateCode()
                        , "4", FoldDeviceStateManager.getInstance().getGartaRioCode()));
            } else {
                if (!isFloatView) {
                    try {
                        Intent activityIntent = new Intent();
                        ActivityOptions options = ActivityOptions.makeBasic();
                        options.setLaunchDisplayId(0);
                        activityIntent.setClass(getApplicationContext(), FullScreenAlert.class);
                        // A service context has no activity task, so FLAG_ACTIVITY_NEW_TASK is
                        // needed; NO_USER_ACTION keeps the launch from raising the user-leave
                        // hint.
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        activityIntent.putExtra("isFromScreenContinuation", true);
                        getApplicationContext().startActivity(activityIntent, options.toBundle());
                    } catch (Exception e) {
                        LogUtils.logErrorTagged(TAG, "startActivity error = " + e);
                    }
                    return;
                }

            }
        }
    };
    private final Runnable timeoutRunnable = () -> onTimerTimeout();
    /**
     * One receiver serves both registrations made in registerActionReceiver, so it sees external
     * and app-internal actions alike and dispatches on the action string.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            LogUtils.logDebug(TAG, "TimerKlaxon = received intent:" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case TIMER_FULLSCREEN_STARED:
                    // Sent once the full-screen page is up, so the 1.5 s fallback and the async
                    // callback in showAlertUi see the flag and skip a second launch.
                    activityStarted = true;
                    break;
                case "vivo.intent.action.HW_KEY_ALARM_CHANGE":
                    sendJishiKillBroadcast();
                    closeService();
                    EventTracker.reportEvent("100|18|1|10", new TimerRingingPageClickBean("1", FoldDeviceStateManager.getInstance().getStateCode()
                            , "2", FoldDeviceStateManager.getInstance().getGartaRioCode()));
                    break;
                case "com.vivo.BBKClock.ISLAND_TIMER_DISMISS_ACTION":
                    closeService();
                    EventTracker.reportEvent("100|18|1|10", new TimerRingingPageClickBean("2", FoldDeviceStateManager.getInstance().getStateCode()
                            , "1", FoldDeviceStateManager.getInstance().getGartaRioCode()));
                    break;
                case CAMERA_STOP_VIDEO:
                    // Restarts the ringtone from the start; this covers the float case where
                    // startTimer skipped playback while video_record_status was 1. startPlayback
                    // stops any current sound first.
                    startPlayback(TimerKlaxon.this, RingtoneUtils.getInstance(TimerKlaxon.this).getTimerRingtoneUri());
                    break;
                case "vivo.intent.action.ISLAND_STATE_CHANGED":
                    BaseBundle islandInfo = intent.getBundleExtra("islandInfo");
                    if (islandInfo != null) {
                        // The empty and zero defaults keep a bundle without these keys from
                        // matching the close condition below.
                        String callbackFlag = islandInfo.getString("island.superx.callbackInfos", "");
                        int reason = islandInfo.getInt("island.change.reason", 0);
                        LogUtils.logDebug(TAG, "timer flag is " + callbackFlag + ", reason is " + reason + ", state is "
                                + islandInfo.getInt("island.superx.state", 0));
                        // 岛被移除时关闭响铃
                        if ("com.vivo.BBKClock.island_timer_callback_flag".equals(callbackFlag) && reason == 15) {
                            closeService();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Label from the latest start command. It may be null when the extra is absent and feeds the
     * float view, notifications and the full-screen intent.
     */
    private String timerLabel;
    /* 是否注册ActionReceiver */
    private boolean receiverRegistered = false;
    private boolean observerRegistered = false;
    private AlarmPlayer alarmPlayer;
    /* 用于定时检查，如果时间到则停止闹钟 */
    private Handler handler;
    /**
     * Stays -1 until a start command carries an id; onTaskRemoved treats -1 with a null label as a
     * service that never received timer data.
     */
    private int timerId = -1;
    private PowerManager.WakeLock wakeLock;
    private long startTimeMillis;
    private String alertType;
    /**
     * Recomputed on every start by isNormalAlertType. true means the float or island alert, false
     * means the full-screen activity. Nearly every path branches on it.
     */
    private boolean isFloatView;
    private AudioFocusHelper audioFocusHelper;
    private boolean activityStarted = false;
    /**
     * Set in onCreate and read by closeService to keep the service alive for at least one second
     * after creation.
     */
    private long createTimeMillis = 0;
    /**
     * Labels of timers that rang, newest first, handed as a whole to the island ringing
     * notification so it lists every ringing timer.
     */
    private final ArrayList<String> timerLabels = new ArrayList<>();

    /**
     * Parallel list of ringing timers with their ring times, attached to the notification's
     * content intent in island mode.
     */
    private final ArrayList<RingingTimerBean> ringingTimers = new ArrayList<>();
    private FloatBaseFloatView floatView;
    private boolean wakeLockHeld = false;

    /**
     * Registers twice: the first filter is exported because those actions come from outside the
     * app, the second is not exported because only this app sends those actions. One
     * unregisterReceiver call removes both registrations.
     */
    private void registerActionReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(CAMERA_STOP_VIDEO);
        filter.addAction("vivo.intent.action.HW_KEY_ALARM_CHANGE");
        filter.addAction("vivo.intent.action.ISLAND_STATE_CHANGED");
        registerReceiver(actionReceiver, filter, RECEIVER_EXPORTED);
        final IntentFilter internalFilter = new IntentFilter();
        internalFilter.addAction("com.vivo.BBKClock.ISLAND_TIMER_DISMISS_ACTION");
        internalFilter.addAction(TIMER_FULLSCREEN_STARED);
        registerReceiver(actionReceiver, internalFilter, RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    /**
     * Restricted with setPackage, so only receivers in PackageConfig.packageName get it. It is
     * sent on the hardware key, on fold state 0 and on timeout, but not on island dismiss.
     */
    private void sendJishiKillBroadcast() {
        Intent intent = new Intent("com.cn.google.jishi.JISHI_KILL_ACTION");
        intent.setPackage(PackageConfig.packageName);
        sendBroadcast(intent);
    }

    /**
     * A failed request is only logged; startTimer still starts playback afterwards.
     */
    private void requestAudioFocus() {
        final int audioFocus = audioFocusHelper.requestFocus();
        if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            LogUtils.logErrorTagged(TAG, "requestFocus = Audio focus request failed");
        }
    }

    /**
     * Only a gain and a transient loss change playback. Permanent loss and ducking fall to default
     * and leave the ringtone as it is.
     */
    private void onAudioFocusChanged(int focusChange) {
        LogUtils.logDebug(TAG, "mAudioFocusListener = focusChange:" + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                LogUtils.logDebug(TAG, "mAudioFocusListener = audioFocus gain");
                resumePlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                LogUtils.logDebug(TAG, "mAudioFocusListener = audioFocus lost");
                pausePlayback();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: showAlertUi sets alertType before the exposure report reads it, and focus is
     * requested before the ringtone starts.
     */
    private void startTimer() {
        startTimeMillis = System.currentTimeMillis();
        showAlertUi();
        AppFlags.timerFlag = true;
        AlarmUtils.getInstance(this).sendAlarmAlertBegin();
        requestAudioFocus();
        LogUtils.logDebug(TAG, "startTimer = isFloatView:" + isFloatView);
        if (isFloatView) {
            // A missing setting yields -1, so playback goes ahead; only the value 1 defers sound
            // until CAMERA_STOP_VIDEO arrives.
            int videoRecordStatus = Settings.System.getInt(getContentResolver(), "video_record_status", -1);
            LogUtils.logDebug(TAG, "startTimer = the video Open Flag is " + videoRecordStatus);
            if (videoRecordStatus != 1) {
                startPlayback(this, RingtoneUtils.getInstance(this).getTimerRingtoneUri());
            }
        } else {
            startPlayback(this, RingtoneUtils.getInstance(this).getTimerRingtoneUri());
        }
        /* 响铃超时后停止 */
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIMEOUT);
        EventTracker.reportEvent("100|18|1|7", new TimerRingingPageExposeBean(alertType, FoldDeviceStateManager.getInstance().getStateCode()
                , FoldDeviceStateManager.getInstance().getGartaRioCode()));
    }

    /**
     * On fold-capable devices the display is chosen by fold state (1 when foldable, otherwise 0).
     * Elsewhere the basic options leave the display to the system. Label and id travel as extras.
     */
    private void launchFullScreenAlert(String label) {
        ActivityOptions activityOptions = ActivityOptions.makeBasic();
        if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
            if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
                activityOptions.setLaunchDisplayId(1);
            } else {
                activityOptions.setLaunchDisplayId(0);
            }
        }
        Intent fullscreenIntent = new Intent(this, FullScreenAlert.class);
        fullscreenIntent.putExtra("timers_label", label);
        fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        fullscreenIntent.putExtra("timers_id", timerId);
        startActivity(fullscreenIntent, activityOptions.toBundle());
    }

    private void showAlertUi() {
        if (isFloatView) {
            if (FunctionUtils.isAtomicIslandSupported()) {
                // Inserted at index 0 so the newest timer heads the island notification; a second
                // timer ringing makes the list two entries long.
                timerLabels.add(0, timerLabel);
                TimerNotificationUtils.showRingingNotification(this, timerLabels);
            } else {
                // Another timer is already showing in the float window, so the new one is added to
                // it instead of opening a second window. The early return leaves alertType at its
                // earlier value.
                if (floatView != null && floatView.isAttachedToWindow()) {
                    LogUtils.logErrorTagged(TAG, "mFloatView != null and isAttachedToWindow,return");
                    ((TimerFloatView) floatView).addTimer(timerId, timerLabel);
                    return;
                }
                floatView = new FloatWindowManager(this).showTimerFloatView(timerId, timerLabel);
            }
            alertType = "2";
        } else {
            // Two paths race to launch the page: the 1500 ms delayed runnable and the lock-screen
            // bitmap load's callback. Whichever runs first sets the flag and launches. For
            // example, if the load finishes at 300 ms, the runnable at 1500 ms finds the flag set
            // and does nothing.
            activityStarted = false;
            handler.postDelayed(() -> launchFullScreenIfNeeded(), 1500);
            ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
                @Override
                public Object call() {
                    // Runs on the pool so the lock-screen bitmap loading does not block the main
                    // thread; onResult comes back through the handler.
                    LockScreenBitmap.getInstance().load(getApplicationContext());
                    return null;
                }

                @Override
                public void onResult(Object result) {
                    if (!activityStarted) {
                        activityStarted = true;
                        launchFullScreenAlert(timerLabel);
                    }
                }
            }, handler);
            alertType = "1";
        }
    }

    private void launchFullScreenIfNeeded() {
        if (!activityStarted) {
            activityStarted = true;
            launchFullScreenAlert(timerLabel);
        }
    }

    /**
     * Sends the ring length only when it lies between 0 and TIMEOUT. A ring closed after 45 s
     * sends "45000"; a negative value from a clock change is dropped.
     */
    private void reportRingingDuration() {
        long duration = System.currentTimeMillis() - startTimeMillis;
        if (duration >= 0 && duration <= TIMEOUT) {
            EventTracker.reportEvent("018|001|187|100", new TimerRingPageBean(alertType, String.valueOf(duration)));
        }
    }

    /**
     * Cancels the island notification first, because stopForeground in onDestroy only removes the
     * foreground notification.
     */
    private void closeService() {
        if (isFloatView) {
            if (FunctionUtils.isAtomicIslandSupported()) {
                TimerNotificationUtils.cancelTimerRingNotification(this);
            }
        }
        long timeHasShow = System.currentTimeMillis() - createTimeMillis;
        LogUtils.logDebug(TAG, "closeService timeOffset:" + timeHasShow);
        // Keeps the service alive at least one second after creation. Closing 300 ms after
        // onCreate posts stopSelf 700 ms later; zero or negative offsets stop at once.
        if (timeHasShow > 0 && timeHasShow < 1000) {
            // 延迟销毁页面
            handler.postDelayed(this::stopSelf, 1000 - timeHasShow);
        } else {
            stopSelf();
        }
    }

    /**
     * Called from onDestroy; it drops the forever-observer and resets the mode LiveData so the
     * next observeState starts from a fresh value.
     */
    private void unobserveState() {
        if (observerRegistered && FoldDeviceStateManager.getInstance().isHingeSupported() || FoldDeviceStateManager.getInstance().isFoldSupported()) {
            FoldDeviceStateManager.getInstance().getModeLiveData().removeObserver(stateObserver);
            FoldDeviceStateManager.getInstance().resetModeLiveData();
            observerRegistered = false;
        }
    }

    private void unregisterActionReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(actionReceiver);
            receiverRegistered = false;
        }
    }

    private void abandonAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
    }

    /**
     * SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. Acquiring with TIMEOUT
     * lets it release itself after three minutes, and wakeLockHeld stops repeated starts from
     * creating a second lock.
     */
    private void acquireWakeLock() {
        if (!wakeLockHeld) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, PackageConfig.packageName);
            if (wakeLock != null) {
                wakeLock.acquire(TIMEOUT);
            }
            wakeLockHeld = true;
        }
    }

    /**
     * The flag is cleared even when the timed lock has already released itself, so a later acquire
     * can work again.
     */
    private void releaseWakeLock() {
        if (wakeLockHeld) {
            // 带超时的WakeLock可能已自动释放
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
                LogUtils.logDebug(TAG, "release wakeLock");
            }
            wakeLockHeld = false;
        }
    }

    /**
     * Returns true for the float or island alert only when the device is not in its foldable
     * state, the keyguard is not locked, storage is not locked and no full-screen page has
     * started. Once a full-screen page is up, later timers also ring full screen.
     */
    private boolean isNormalAlertType(Context context) {
        boolean isInFoldableState = FoldDeviceStateManager.getInstance().isInFoldableState();
        if (isInFoldableState) {
            return false;
        } else {
            boolean isInKeyguardMode = DeviceUtils.isKeyguardLocked();
            boolean isFbeProjAndUserKeyUnlocked = AlarmUtils.getInstance(context).isStorageLocked();
            LogUtils.logInfo(TAG, "getAlertType = isInKeyguardMode:" + isInKeyguardMode + ",isFbeProjAndUserKeyUnlocked:" + isFbeProjAndUserKeyUnlocked + ",mStartActivityFlag:" + activityStarted);
            return !(isInKeyguardMode || isFbeProjAndUserKeyUnlocked || activityStarted);
        }

    }

    /**
     * Builds the foreground notification whose tap opens FullScreenAlert. Request code 0 with
     * FLAG_UPDATE_CURRENT makes each call replace the extras of the one pending intent, so the
     * newest ringing list wins.
     */
    private void sendTimerNotification(Bitmap bitmap) {
        LogUtils.logDebug(TAG, "sendTimerNotification");
        final Intent intent = new Intent(this, FullScreenAlert.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (isFloatView && FunctionUtils.isAtomicIslandSupported()) {
            RingingTimerBean ringingTimerBean = new RingingTimerBean(timerLabel, System.currentTimeMillis());
            ringingTimers.add(0, ringingTimerBean);
            intent.putParcelableArrayListExtra("timers_ringing_list", ringingTimers);
        }
        final PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = NotificationBuilders.create(this, "com.android.BBKClock.normal.notification");
        final Bundle bundle = new Bundle();
        if (FeatureFlags.isFeatureEnabled()) {
            // 背景
            if (bitmap != null) {
                // A loaded bitmap takes priority; the drawable fallback is used only when there is
                // no bitmap and tinting of the app name is supported.
                bundle.putParcelable("vivo.summaryIconResBitmap", bitmap);
            } else if (FunctionUtils.supportTintAppName()) {
                bundle.putInt("vivo.summaryIconRes", R.drawable.icon_theme_view1_adjust);
            }

            // 角标
            builder.setSmallIcon(FunctionUtils.isOs15ForInland() ? R.drawable.icon_sticker5 : R.drawable.icon_sticker4).setExtras(bundle);
        }
        if (AccessibilityUtils.isAccessibilityEnabled(getApplicationContext())) {
            // Fixed 24-hour pattern with Locale.US, so the spoken text reads like "14:05" whatever
            // the device language.
            DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            builder.setTicker(getText(R.string.timer))
                    .setContentTitle(getString(R.string.timer))
                    .setContentText(getString(R.string.time_immediately) + "," + dateFormat.format(new Date(System.currentTimeMillis())) + "," + timerLabel);
        } else {
            builder.setTicker(getText(R.string.timer))
                    .setContentTitle(getString(R.string.timer))
                    .setContentText(getString(R.string.hint_timers));
        }
        builder.setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setShowWhen(true);
        // Run on every start command, so the service stays in the foreground while ringing and the
        // single notification is refreshed for each new timer.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * The loader's callback may hand back a null bitmap, which sendTimerNotification handles by
     * falling back to a drawable or no background.
     */
    public void loadSummaryIconAndNotify() {
        DynamicIconLoader.getInstance(getApplicationContext())
                .loadIcon(bitmap -> sendTimerNotification(bitmap));
    }

    /**
     * After three minutes, a missed-timer notification is posted for every timer still in the
     * registry before closing. An empty label becomes the default timer label. onDestroy later
     * clears the registry.
     */
    private void onTimerTimeout() {
        LogUtils.logDebug(TAG, "timer timeout");
        sendJishiKillBroadcast();
        EventTracker.reportEvent("100|18|1|10", new TimerRingingPageClickBean("2", FoldDeviceStateManager.getInstance().getStateCode()
                , "3", FoldDeviceStateManager.getInstance().getGartaRioCode()));
        for (TimerBean2 timer : TimerRegistry.getInstance().getTimers()) {
            String label = TextUtils.isEmpty(timer.getLabel()) ? getString(R.string.timer_default_label) : timer.getLabel();
            TimerNotificationUtils.showTimerAlert(this, timer
                    .getId(), label);
        }
        closeService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance; later timers reuse the same receiver, handler and player
     * through onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(TAG, "onCreate");
        createTimeMillis = System.currentTimeMillis();
        registerActionReceiver();
        audioFocusHelper = new AudioFocusHelper(this, audioFocusListener);
        handler = new Handler(Looper.getMainLooper());
        alarmPlayer = new AlarmPlayer(getApplicationContext());
        alarmPlayer.setPlayMode(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy");
        // Reported first, while startTimeMillis still holds this ring's start.
        reportRingingDuration();
        if (alarmPlayer != null) {
            alarmPlayer.stop();
            alarmPlayer.release();
            alarmPlayer = null;
        }
        abandonAudioFocus();
        unregisterActionReceiver();
        releaseWakeLock();
        AppFlags.timerFlag = false;
        AlarmUtils.getInstance(this).releasePhysicalKey();
        // Drops the pending timeout, the full-screen fallback and any delayed stopSelf, so none of
        // them runs against a destroyed service.
        handler.removeCallbacksAndMessages(null);
        TimerRegistry.getInstance().clear();
        unobserveState();
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no timer to ring for, so the service closes; START_NOT_STICKY
        // keeps the system from restarting it.
        if (intent == null) {
            LogUtils.logDebug(TAG, "onStartCommand,intent is null");
            closeService();
            return START_NOT_STICKY;
        }
        long alertRealElapsedTime;
        try {
            timerId = intent.getIntExtra("timers_id", -1);
            timerLabel = intent.getStringExtra("timers_label");
            alertRealElapsedTime = intent.getLongExtra("timer_alert_elapsed_real_time", -1);
            LogUtils.logDebug(TAG, "mTimerID:" + timerId + " mLabel:" + timerLabel + " alertRealElapsedTime:" + alertRealElapsedTime);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "onCreate = e:" + e);
            closeService();
            return START_NOT_STICKY;
        }
        loadSummaryIconAndNotify();
        // -1 means the sender gave no alert time. Otherwise the pending-start marker keyed by that
        // time and the label is removed; apply writes it asynchronously.
        if (alertRealElapsedTime != -1) {
            SharedPreferences preferences = AlarmUtils.getInstance(this).getPreferences("timer_alert_ffpm_point", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String buildKey = AlarmStatReporter.buildServiceKey(alertRealElapsedTime, timerLabel);
            editor.remove(buildKey);
            editor.apply();  // 异步写入
            LogUtils.logDebug(TAG, "clear start service sp");
        }
        // Must be decided before observeState and startTimer, which both branch on isFloatView;
        // only the float alert holds a wake lock.
        isFloatView = isNormalAlertType(this);
        if (isFloatView) {
            acquireWakeLock();
        }
        observeState();
        startTimer();
        return START_NOT_STICKY;
    }

    private void observeState() {
        if (!observerRegistered && FoldDeviceStateManager.getInstance().isHingeSupported() || FoldDeviceStateManager.getInstance().isFoldSupported()) {
            FoldDeviceStateManager.getInstance().resetModeLiveData();
            FoldDeviceStateManager.getInstance().getModeLiveData().observeForever(stateObserver);
            observerRegistered = true;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LogUtils.logInfo(TAG, "onTaskRemoved mTimerID:" + timerId + ",mLabel:" + timerLabel);
        if (timerId == -1 && timerLabel == null) {
            LogUtils.logInfo(TAG, "onTaskRemoved stopSelf");
            stopSelf();
        }

    }

    public void resumePlayback() {
        if (alarmPlayer != null) {
            LogUtils.logDebug(TAG, "TimerKlaxon.resume()");
            ringtonePlaying = true;
            alarmPlayer.resume();
        }
    }

    /**
     * Always restarts the sound from the beginning. The fade-in lasts 5 s by default; overseas it
     * comes from preferences in seconds, so a stored 10 becomes 10000 ms.
     */
    public void startPlayback(Context context, Uri timerUri) {
        stopPlayback(context);
        LogUtils.logDebug(TAG, "TimerKlaxon.start()");
        if (alarmPlayer != null) {
            long crescendoDurationMillis = 5_000;
            if (OverseasChecker.getInstance().isOverseas()) {
                int timerCrescendoDuration = ClockPrefs.getTimerCrescendoDuration(context);
                crescendoDurationMillis = timerCrescendoDuration * 1000L; // 秒转毫秒
            }
            alarmPlayer.play(timerUri, crescendoDurationMillis);
        }
        ringtonePlaying = true;
    }

    /**
     * Guarded by the static flag, so a call while nothing is playing leaves the player untouched.
     */
    public void stopPlayback(Context context) {
        if (ringtonePlaying && alarmPlayer != null) {
            LogUtils.logDebug(TAG, "TimerKlaxon.stop()");
            ringtonePlaying = false;
            alarmPlayer.stop();
        }
    }

    /**
     * Called on a transient focus loss; resumePlayback continues the same sound on regain, without
     * restarting it.
     */
    public void pausePlayback() {
        if (alarmPlayer != null) {
            LogUtils.logDebug(TAG, "TimerKlaxon.pause()");
            ringtonePlaying = false;
            alarmPlayer.pause();
        }
    }
}
