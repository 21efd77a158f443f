package com.android.BBKClock.alarmclock.service;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alarm.AlarmNotifications;
import app.alarm.AlarmStateManager;
import app.alarm.AlarmTaskHelper;
import app.alarm.FlipAnalyzer;
import app.alarm2.SceneBean;
import app.alarm3.AlarmServer;
import app.alarm3.ClockJsonBuilder;
import app.aidl2.IClockAidlInterface;
import app.analytics.EventTracker;
import app.prefs.AlarmPrefs;
import app.prefs.ClockPrefs;
import app.timer.playback.AlarmPlayer;
import app.util2.AlarmStatReporter;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.AppIdUtils;
import util.AppLog;
import app.util2.AudioFocusHelper;
import app.util2.DeviceUtils;
import app.util2.LockScreenBitmap;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.RingtoneUtils;
import app.util2.SettingsUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastManager;
import news2.NewsUtils;
import net.NetUtils;
import gartario.FoldDeviceStateManager;
import config.PackageConfig;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.AlarmAlertFullScreen;
import com.android.BBKClock.base.FloatBaseFloatView;
import com.android.BBKClock.floatwindowmanager.FloatWindowManager;
import com.android.BBKClock.r.alarm.AlarmFirstRingingPageExposeBean;
import com.android.BBKClock.r.alarm.AlarmRingingDurationBean;
import com.android.BBKClock.r.alarm.AlarmRingingPageExposeBean;
import com.android.BBKClock.r.alarm.AlarmRingingPageTriggerDismissBean;
import com.android.BBKClock.r.alarm.AlarmRingingPageTriggerSnoozeBean;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.StringBody;

/**
 * Plays the ringing alarm and handles its snooze and dismiss actions.
 */
public class AlarmKlaxon extends Service {
    private static final String TAG = "AlarmKlaxon";

    private static final String ACTION_GOOGLE_ALARM_ALERT = "com.cn.google.AlertClock.ALARM_ALERT";
    private static final String ACTION_GOOGLE_ALARM_SNOOZE = "com.cn.google.AlertClock.ALARM_SNOOZE";
    private static final String ACTION_GOOGLE_ALARM_DISMISS = "com.cn.google.AlertClock.ALARM_DISMISS";
    private static final String ACTION_GOOGLE_ALARM_KILLED = "com.cn.google.AlertClock.alarm_killed";
    private static final String ACTION_VIVO_ALARM_DISMISS = "com.vivo.BBKClock.ALARM_DISMISS_ACTION";
    private static final String ACTION_VIVO_ALARM_SNOOZE = "com.vivo.BBKClock.ALARM_SNOOZE_ACTION";
    private static final String PACKAGE_VHOME_SERVICE = "com.vivo.vhome";
    private static final String CLASS_VHOME_SERVICE = "com.vivo.vhome.service.ClockAidlService";
    private static final String FINISH_ALARM_RING_VIEW_ACTION = "com.vivo.BBKClock.FINISH_ALARM_RING_VIEW_ACTION";

    private static final String SOS_PACKAGE_NAME = "com.vivo.sos";
    private static final String SOS_ACTIVITY_NAME = "com.vivo.sos.sosmode.SosCountdownActivity";
    private static final String VBC_PACKAGE_NAME = "com.android.BBKClock.alarmclock.talrora.alertview";
    private static final String VBC_SERVICE_NAME = VBC_PACKAGE_NAME + ".service.TalroRaService";

    private Alarm mCurrentAlarm = null;
    private boolean mIsFloatView = false;
    private SceneBean mSceneBean;

    private boolean mActionReceiverRegistered = false;

    private IClockAidlInterface mVhomeBinder;
    private FlipAnalyzer mPhoneRollListener;
    private FloatBaseFloatView mFloatView;
    private boolean mAlarmStarted = false;
    private boolean mLocalReceiverRegistered = false;
    private boolean mPhoneListening = false;
    private boolean mIsLastMode = false;
    private LocalBroadcastManager mLocalBroadcastManager;
    private long mCreateTime = 0L;
    private AlarmServer mVIPCServer = null;

    public static synchronized AlarmPlayer getPlayer() {
        return sAlarmPlayer;
    }

    private boolean isVhomeSupportClock() {
        return AppIdUtils.getSupportFlag(getApplicationContext(), "com.vivo.vhome", "is_support_clock") >= 1;
    }

    private void dismissAlarm(int alarmId) {
        Alarm alarm = AlarmHelper.getAlarm(getBaseContext(), alarmId);
        if (alarm == null) {
            AppLog.logDebug(TAG, "dismiss = alarm id:" + alarmId + " is null");
            return;
        }
        AppLog.logDebug(TAG, "dismiss = isRepeatSet:" + alarm.isRepeating() + "," + alarmId);
        if (alarm.talker != 1) {
            LockScreenBitmap.getInstance().clear();
        }
        if ((!alarm.isRepeating() && alarm.deleteAfterRingSwitch) || "Start Alarm Test".equals(alarm.label)) {
            AlarmHelper.deleteAlarm(getApplicationContext(), alarm);
            if (alarm.deleteAfterRingSwitch) {
                AppLog.logDebug(TAG, "delete after ring!");
                EventTracker.reportName("100|52|1|12");
            }
        } else {
            alarm.alarmState = AlarmStateManager.lastScheduledId;
            alarm.snoozeStatus = 0;
            alarm.snoozeNumber = 0;
            if (!alarm.isRepeating() && !TextUtils.isEmpty(alarm.dateAlarm)) {
                alarm.dateAlarm = "";
            }
            AlarmHelper.scheduleAlarm(getApplicationContext(), alarm);
            AlarmHelper.setNextAlert(getApplicationContext(), true);
        }
        AlarmHelper.clearCurrentAlarmId(getApplicationContext());
        reportRingingDuration();
    }

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = this::handleAudioFocusChange;

    private void handleAudioFocusChange(int focusChange) {
        AppLog.logDebug(TAG, "mAudioFocusListener = focusChange:" + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            AppLog.logDebug(TAG, "mAudioFocusListener = audioFocus lost");
            pausePlayer();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            AppLog.logDebug(TAG, "mAudioFocusListener = audioFocus gain");
            resumePlayer();
        }
    }

    private ServiceConnection mVhomeConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AppLog.logDebug(TAG, "onServiceConnected mSceneBean:" + mSceneBean);
            mVhomeBinder = IClockAidlInterface.Stub.asInterface(service);
            sendScenesMessage();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            AppLog.logDebug(TAG, "onServiceDisconnected mSceneBean:" + mSceneBean);
            mVhomeBinder = null;
        }
    };

    private static AlarmPlayer sAlarmPlayer;
    private AudioFocusHelper mAudioFocusHelper;
    private AudioManager mAudioManager;
    private PowerManager.WakeLock mWakeLock;
    private boolean mWakeLockHeld = false;

    private Handler mHandler;
    private long mRingStartTime;
    private String mAlertType;
    private long mAlarmRingDuration;
    private boolean mRingingEnd = false;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.logDebug(TAG, "alarm timeout");
            boolean isDismiss = mCurrentAlarm != null
                    && (!mCurrentAlarm.remindLaterEnable
                    || (mCurrentAlarm.snoozeNumber >= mCurrentAlarm.remindLaterMaxNumber));
            sendFinishRingView();
            if (isDismiss) {
                boolean isFBe = dismiss();
                AlarmNotifications.loadBitmapAndShowMissed(getApplicationContext(), mCurrentAlarm);
                reportTriggerDismiss("5", isFBe);
            } else {
                snoozeCurrentAlarm();
                reportTriggerSnooze("5");
            }
        }
    };

    private final BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            AppLog.logDebug(TAG, "onReceive = action:" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "vivo.intent.action.HW_KEY_ALARM_CHANGE":
                    handlePhysicalKeyDismiss();
                    break;
                case "com.vivo.camera.stop.video":
                    startPlayer(AlarmKlaxon.this, mCurrentAlarm);
                    break;
                case "vivo.intent.action.ISLAND_STATE_CHANGED":
                    Bundle bundle = intent.getBundleExtra("islandInfo");
                    if (bundle != null) {
                        String islandCallback = bundle.getString("island.superx.callbackInfos", "");
                        int reason = bundle.getInt("island.change.reason", 0);
                        int state = bundle.getInt("island.superx.state", 0);
                        AppLog.logDebug(TAG, "alarm flag is " + islandCallback + ", reason is "
                                + reason + ", state is " + state);
                        if ("com.vivo.BBKClock.island_alarm_callback_flag".equals(islandCallback)
                                && reason == 15) {
                            snoozeCurrentAlarm();
                            reportTriggerSnooze("3");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final BroadcastReceiver mIslandActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            AppLog.logDebug(TAG, "onReceive = action:" + action);
            switch (action) {
                case "com.vivo.BBKClock.ISLAND_ALARM_SNOOZE_ACTION":
                    snoozeCurrentAlarm();
                    reportTriggerSnooze("1");
                    break;
                case "com.vivo.BBKClock.ISLAND_ALARM_DISMISS_ACTION":
                    dismiss();
                    reportTriggerDismiss("1", false);
                    break;
                default:
                    break;
            }
        }
    };

    private final BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            AppLog.logDebug(TAG, "LocalReceiver onReceive = action:" + action);
            try {
                switch (action) {
                    case ACTION_VIVO_ALARM_DISMISS:
                        int id = intent.getIntExtra("alarmId", -1);
                        dealDismissAlarm(id);
                        break;
                    case ACTION_VIVO_ALARM_SNOOZE:
                        int id2 = intent.getIntExtra("alarm_id", -1);
                        long snoozeMillis = intent.getLongExtra("snooze_time", -1L);
                        dealSnoozeAlarm(id2, snoozeMillis);
                        break;
                    case ACTION_GOOGLE_ALARM_SNOOZE:
                        snoozeCurrentAlarm();
                        sendFinishRingView();
                        if (intent.getBooleanExtra("isFromWatch", false)) {
                            reportTriggerSnooze("8");
                        }
                        break;
                    case ACTION_GOOGLE_ALARM_DISMISS:
                        boolean isFbe = dismiss();
                        sendFinishRingView();
                        reportTriggerDismiss("6", isFbe);
                        break;
                    case ACTION_GOOGLE_ALARM_KILLED:
                        sendFinishRingView();
                        dismiss();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                AppLog.logErrorTagged(TAG, "onReceive = e:" + e);
                closeService();
            }
        }
    };

    private final Observer<Integer> mStateObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer state) {
            AppLog.logDebug(TAG, "onChanged state=" + state);
            if (state == 0) {
                sendFinishRingView();
                snoozeCurrentAlarm();
                reportTriggerSnooze("7");
            } else {
                if (!mIsFloatView) {
                    try {
                        Intent intent = new Intent();
                        ActivityOptions options = ActivityOptions.makeBasic();
                        options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
                        intent.setClass(getApplicationContext(), AlarmAlertFullScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        getApplicationContext().startActivity(intent, options.toBundle());
                    } catch (Exception e) {
                        AppLog.logErrorTagged(TAG, "startActivity error = " + e);
                    }
                }
            }
        }
    };

    private void reportTriggerDismiss(String triggerType, boolean isFbe) {
        if (mCurrentAlarm == null) {
            return;
        }
        boolean isTalkerAlarm = mCurrentAlarm.isTalkerEnabled();
        String displayMode = mIsFloatView ? "2" : "1";
        AlarmRingingPageTriggerDismissBean bean = new AlarmRingingPageTriggerDismissBean(
                triggerType,
                displayMode,
                FoldDeviceStateManager.getInstance().getStateCode(),
                FoldDeviceStateManager.getInstance().getGartaRioCode(),
                isTalkerAlarm ? "1" : "0",
                isTalkerAlarm ? (isFbe ? "1" : "0") : null
        );
        EventTracker.reportEvent("003|001|01|100", bean);
    }

    private void reportTriggerSnooze(String triggerType) {
        if (mCurrentAlarm == null) {
            return;
        }
        AlarmRingingPageTriggerSnoozeBean bean = new AlarmRingingPageTriggerSnoozeBean(
                mCurrentAlarm.snoozeTalker,
                triggerType,
                mIsFloatView ? "2" : "1",
                FoldDeviceStateManager.getInstance().getStateCode(),
                FoldDeviceStateManager.getInstance().getGartaRioCode()
        );
        EventTracker.reportEvent("001|001|01|100", bean);
    }

    private void reportFirstRingingExpose(Alarm alarm) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String startTime = alarm.hour + ":" + alarm.minutes;
                String remindWay = alarm.remindWay;
                if (TextUtils.isEmpty(remindWay)) {
                    remindWay = AppFlags.reminderFlag ? String.valueOf(2)
                            : String.valueOf(1);
                }
                if (RingtoneUtils.getInstance(getApplicationContext()).isSilenceUri(alarm.alert) &&
                        alarm.vibrateMode == 0) {
                    remindWay = "4";
                }
                int labelIfHas = (alarm.label == null ? 0 : 1);
                String ringtoneType = RingtoneUtils.getInstance(getApplicationContext()).getRingtoneType(alarm.alert) + "|" +
                        (RingtoneUtils.getInstance(getApplicationContext()).isSilenceUri(alarm.alert) ?
                                "None" :
                                RingtoneUtils.getInstance(getApplicationContext()).getRingtoneName(alarm.alert, AudioManager.STREAM_ALARM, false));
                String ringtoneSource = alarm.id < -1 ? "2" : "1";
                AlarmFirstRingingPageExposeBean bean = new AlarmFirstRingingPageExposeBean(startTime,
                        alarm.getRepeatType(),
                        remindWay,
                        labelIfHas,
                        ringtoneType,
                        ringtoneSource);
                EventTracker.reportEvent("100|37|1|7", bean);
            }
        });
    }

    private void alarmRingingPoint(String alertType, String ringtoneSource) {
        int maxVolume = 0;
        int minVolume = 0;
        int volume = 0;
        try {
            volume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            minVolume = mAudioManager.getStreamMinVolume(AudioManager.STREAM_ALARM);
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            AppLog.logErrorTagged(TAG, "alarmRingingPoint = getStreamVolume error:" + e);
        }
        AlarmRingingPageExposeBean bean = new AlarmRingingPageExposeBean(alertType, ringtoneSource,
                FoldDeviceStateManager.getInstance().getStateCode(),
                FoldDeviceStateManager.getInstance().getGartaRioCode());
        bean.setVolumeInfo(String.valueOf(volume), String.valueOf(minVolume), String.valueOf(maxVolume));
        EventTracker.reportEvent("001|001|02|100", bean);
    }

    private static void sendVWatchMessage(Alarm delegateAlarm) {
        Request request;
        if (delegateAlarm.remindLaterEnable && delegateAlarm.snoozeNumber < delegateAlarm.remindLaterMaxNumber) {
            request = Request.obtain(PackageConfig.packageName, "biz_clock")
                    .action(1)
                    .body(StringBody.create(ClockJsonBuilder
                            .buildClockJson(1, -1, true, delegateAlarm.label).toString()));
        } else {
            request = Request.obtain(PackageConfig.packageName, "biz_clock")
                    .action(1)
                    .body(StringBody.create(ClockJsonBuilder
                            .buildClockJson(1, -1, false, delegateAlarm.label).toString()));
        }
        request.asyncCall().onSubscribe(null);
    }

    private void notifyVWatch(Alarm alarm) {
        if (!SettingsUtils.isWatchConnected(this)) {
            return;
        }
        AppLog.logDebug(TAG, "notifyVWatch");
        ThreadPoolUtils.getInstance().execute(() -> sendVWatchMessage(alarm));
    }

    private void registerLocalReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_VIVO_ALARM_DISMISS);
        intentFilter.addAction(ACTION_VIVO_ALARM_SNOOZE);
        intentFilter.addAction(ACTION_GOOGLE_ALARM_SNOOZE);
        intentFilter.addAction(ACTION_GOOGLE_ALARM_DISMISS);
        intentFilter.addAction(ACTION_GOOGLE_ALARM_KILLED);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
        mLocalReceiverRegistered = true;
    }

    private void startView(Alarm alarm) {
        AppLog.logDebug(TAG, "mIsFloatView:" + mIsFloatView + " mIsLastMode:" + mIsLastMode);
        if (mIsFloatView) {
            boolean isShowIsland = AlarmNotifications.showSuperXAlarm(this, alarm);
            AppLog.logDebug(TAG, "startView isShowIsland:" + isShowIsland);
            if (!isShowIsland) {
                if (mFloatView != null && mFloatView.isAttachedToWindow()) {
                    AppLog.logErrorTagged(TAG, "mFloatView != null and isAttachedToWindow,return");
                    return;
                }
                FloatWindowManager floatWindowManager = new FloatWindowManager(this);
                mFloatView = floatWindowManager.showAlarmFloatView(alarm);
            }
            mAlertType = "2";
            if (alarm.isTalkerEnabled()) {
                ThreadPoolUtils.getInstance().execute(() -> loadLockScreenBitmap());
            }
        } else {
            if (mIsLastMode) {
                LockScreenBitmap.getInstance().clear();
                launchFullScreen(alarm);
            } else {
                mAlarmStarted = false;
                mHandler.postDelayed(() -> launchFullScreenLater(alarm), 1500);
                ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
                    @Override
                    public Object call() {
                        loadLockScreenBitmap();
                        return null;
                    }

                    @Override
                    public void onResult(Object result) {
                        if (!mAlarmStarted) {
                            mAlarmStarted = true;
                            launchFullScreen(alarm);
                        }
                    }
                }, mHandler);
            }
            mAlertType = "1";
        }
    }

    private void loadLockScreenBitmap() {
        LockScreenBitmap.getInstance().load(getApplicationContext());
    }

    private void launchFullScreen(Alarm alarm) {
        try {
            ActivityOptions options = ActivityOptions.makeBasic();
            if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
                options.setLaunchDisplayId(FoldDeviceStateManager.getInstance().isInFoldableState() ? 1 : 0);
            }
            Intent fullScreenIntent = new Intent(this, AlarmAlertFullScreen.class);
            fullScreenIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
            fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(fullScreenIntent, options.toBundle());
            SharedPreferences.Editor editor =
                    AlarmUtils.getInstance(this).getPreferences("alarm_alert_ffpm_point",
                            Context.MODE_PRIVATE).edit();
            editor.putBoolean(AlarmStatReporter.activityStartedKey(alarm), false);
            editor.apply();
        } catch (Exception e) {
            AppLog.logErrorTagged(TAG, "startAlarmAlertFullScreenActivity:" + e);
        }
    }

    private void launchFullScreenLater(Alarm alarm) {
        if (!mAlarmStarted) {
            mAlarmStarted = true;
            launchFullScreen(alarm);
        }
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.camera.stop.video");
        intentFilter.addAction("vivo.intent.action.HW_KEY_ALARM_CHANGE");
        intentFilter.addAction("vivo.intent.action.ISLAND_STATE_CHANGED");
        registerReceiver(mActionReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        IntentFilter islandFilter = new IntentFilter();
        islandFilter.addAction("com.vivo.BBKClock.ISLAND_ALARM_DISMISS_ACTION");
        islandFilter.addAction("com.vivo.BBKClock.ISLAND_ALARM_SNOOZE_ACTION");
        registerReceiver(mIslandActionReceiver, islandFilter, Context.RECEIVER_NOT_EXPORTED);
        mActionReceiverRegistered = true;
    }

    private void observeState() {
        if (FoldDeviceStateManager.getInstance().isHingeSupported() ||
                FoldDeviceStateManager.getInstance().isFoldSupported()) {
            FoldDeviceStateManager.getInstance().resetScreenLiveData();
            FoldDeviceStateManager.getInstance().getScreenLiveData().observeForever(mStateObserver);
        }
    }

    private void closeService() {
        long timeOffset = System.currentTimeMillis() - mCreateTime;
        AppLog.logDebug(TAG, "closeService timeOffset:" + timeOffset);
        if (timeOffset > 0 && timeOffset < 1000) {
            mHandler.postDelayed(this::stopSelf, 1000 - timeOffset);
        } else {
            stopSelf();
        }
    }

    private void dealDismissAlarm(int alarmId) {
        boolean isFbe = AlarmUtils.getInstance(getApplicationContext()).isStorageLocked();
        AppLog.logDebug(TAG, "dealDismissAlarm = alarmId:" + alarmId + ",isFbe:" + isFbe);
        prepareDismiss(alarmId);
        if (isFbe || (!isVhomeSupportClock()) || mCurrentAlarm == null || TextUtils.isEmpty(mCurrentAlarm.getCloseScenes())){
            closeService();
        } else {
            mSceneBean = new SceneBean("close", mCurrentAlarm.getCloseScenes());
            sendScenesMessage();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebug(TAG, "DISMISS delay stopSelf");
                    closeService();
                }
            }, 3000);
        }
    }

    private void prepareDismiss(int alarmId) {
        mRingingEnd = true;
        AppFlags.alarmFlag = false;
        AppFlags.lastSelectedIndex = -1;
        AlarmTaskHelper.cancelTask(getApplicationContext(), alarmId);
        ThreadPoolUtils.getInstance().execute(() -> dismissAlarm(alarmId));
    }

    private boolean dismiss() {
        if (mCurrentAlarm == null) {
            AppLog.logInfo(TAG, "dismiss = mCurrentAlarm is null");
            closeService();
            return false;
        }
        // 获取当前锁机状态
        boolean isFbe = AlarmUtils.getInstance(getApplicationContext()).isStorageLocked();
        AppLog.logDebug(TAG, "dismiss = isFbeProjAndUserKeyUnlocked:" + isFbe);
        if (!OverseasChecker.getInstance().isOverseas() && !isFbe) {
            if (mCurrentAlarm.isTalkerEnabled() && !mIsLastMode) {
                if (TextUtils.isEmpty(mCurrentAlarm.broadcastContent)) {
                    mCurrentAlarm.broadcastContent = "A1B1C1D1";
                }
                if (mIsFloatView) {
                    try {
                        Intent voiceIntent = new Intent();
                        voiceIntent.setClassName(this, VBC_SERVICE_NAME);
                        voiceIntent.putExtra("VoiceItems", mCurrentAlarm.broadcastContent);
                        voiceIntent.putExtra("voice_type", 0);
                        startForegroundService(voiceIntent);
                    } catch (Exception e) {
                        AppLog.logErrorTagged(TAG, "mIsFloatView = ture " +
                                " startForegroundService error = " + e);
                    }
                } else if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
                    try {
                        Intent voiceIntent = new Intent();
                        voiceIntent.setClassName(this, VBC_SERVICE_NAME);
                        voiceIntent.putExtra("VoiceItems", mCurrentAlarm.broadcastContent);
                        voiceIntent.putExtra("voice_type", 0);
                        getApplicationContext().startService(voiceIntent);
                    } catch (Exception e) {
                        AppLog.logErrorTagged(TAG, "isFlipFoldStatusOrDeskCalendarStatus true " +
                                " startService error = " + e);
                    }
                } else {
                    try {
                        Intent voiceDialogIntent = new Intent();
                        voiceDialogIntent.setClassName(getApplicationContext(), VBC_PACKAGE_NAME + ".view.FullScreenVoiceAlert");
                        voiceDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        AppLog.logDebug(TAG, "dismiss = mCurrentAlarm.broadcastContent:" + mCurrentAlarm.broadcastContent);
                        voiceDialogIntent.putExtra("VoiceItems", mCurrentAlarm.broadcastContent);
                        getApplicationContext().startActivity(voiceDialogIntent);
                    } catch (Exception e) {
                        AppLog.logErrorTagged(TAG, "startActivity error = " + e);
                    }
                }
            }
        }
        dealDismissAlarm(mCurrentAlarm.id);
        AlarmUtils.getInstance(getApplicationContext()).notifyWatch(getApplicationContext(), 2, mCurrentAlarm.label);
        return isFbe;
    }

    private boolean shouldShowFloatView(Context context, Alarm alarm) {
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            return false;
        }
        boolean isInKeyguardMode = DeviceUtils.isKeyguardLocked();
        boolean isCts = "Start Alarm Test".equals(alarm.label);
        boolean isFbe = AlarmUtils.getInstance(context).isStorageLocked();
        AppLog.logInfo(TAG, "getAlertType = isInKeyguardMode:" + isInKeyguardMode + ",isCTS:" + isCts
                + ",isFbeProjAndUserKeyUnlocked:" + isFbe);
        if (!isInKeyguardMode && !isCts && !isFbe) {
            return true;
        }
        // While the SOS countdown is in front, the alarm is shown as a float view
        return AppIdUtils.isActivityOnTop(context, SOS_PACKAGE_NAME, SOS_ACTIVITY_NAME);
    }

    private void reportRingingDuration() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - mRingStartTime) < 180000L) {
            AlarmRingingDurationBean bean = new AlarmRingingDurationBean(mRingStartTime,
                    currentTimeMillis - mRingStartTime, mAlertType);
            EventTracker.reportEvent("001|002|186|100", bean);
        }
    }

    private void dealSnoozeAlarm(int alarmId, long snoozeTime) {
        // 获取当前锁机状态
        boolean isFbe = AlarmUtils.getInstance(getApplicationContext()).isStorageLocked();
        AppLog.logDebug(TAG, "dealSnoozeAlarm = alarmId:" + alarmId + ",snoozeTime:" + snoozeTime + ",isFbe:" + isFbe);
        scheduleSnooze(alarmId, snoozeTime);
        if (isFbe || (!isVhomeSupportClock()) || mCurrentAlarm == null || TextUtils.isEmpty(mCurrentAlarm.getSnoozeScenes())){
            closeService();
        } else {
            mSceneBean = new SceneBean("snooze", mCurrentAlarm.getSnoozeScenes());
            sendScenesMessage();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebug(TAG, "SNOOZE delay stopSelf");
                    closeService();
                }
            }, 3000);

        }
    }

    private void scheduleSnooze(int alarmId, long snoozeTime) {
        mRingingEnd = true;
        AppFlags.alarmFlag = false;
        AppFlags.lastSelectedIndex = -1;
        ThreadPoolUtils.getInstance().execute(() -> snoozeAlarm(alarmId, snoozeTime));
    }

    private void snoozeAlarm(int alarmId, long snoozeTime) {
        LockScreenBitmap.getInstance().clear();
        AlarmHelper.enableSnoozeAlert(getApplicationContext(), alarmId, snoozeTime);
        AlarmHelper.clearCurrentAlarmId(getApplicationContext());
        reportRingingDuration();
    }

    private void snoozeCurrentAlarm() {
        if (mCurrentAlarm == null) {
            AppLog.logInfo(TAG, "snooze = mCurrentAlarm is null");
            closeService();
            return;
        }
        if (!mCurrentAlarm.remindLaterEnable ||
                (mCurrentAlarm.snoozeNumber >= mCurrentAlarm.remindLaterMaxNumber)) {
            dismiss();
        } else {
            String snoozeMinute = mCurrentAlarm.snooze;
            if (TextUtils.isEmpty(snoozeMinute)) {
                snoozeMinute = "5";
            }
            int snoozeMinutes;
            try {
                snoozeMinutes = Integer.parseInt(snoozeMinute);
            } catch (Exception e) {
                AppLog.logErrorTagged(TAG, e.toString());
                snoozeMinutes = 5;
            }
            long snoozeTime = System.currentTimeMillis() + snoozeMinutes * 60000L;
            AppLog.logDebug(TAG, "snooze = snoozeMinutes:" + snoozeMinutes);
            if (snoozeMinutes == 1) {
                snoozeTime = System.currentTimeMillis() + (1000 * 60 * (snoozeMinutes) + 30 * 1000L);
            }

            if (mCurrentAlarm.snoozeTalker == 1 && !mIsLastMode) {
                Intent voiceIntent = new Intent();
                voiceIntent.setClassName(this, VBC_PACKAGE_NAME + ".service.TalroRaService");
                voiceIntent.putExtra("voice_type", 1);
                startForegroundService(voiceIntent);
            }
            boolean isFbe = AlarmUtils.getInstance(getApplicationContext()).isStorageLocked();
            int alarmId = mCurrentAlarm.id;
            AppLog.logDebug(TAG, "dealSnoozeAlarm = alarmId:" + alarmId + ",snoozeTime:" + snoozeTime + ",isFbe:" + isFbe);
            boolean isLockNotif = SettingsUtils.isSupportLockScreenNotification(this);
            Resources res = getResources();
            String complete = res.getQuantityString(R.plurals.toast_snooze_minutes, snoozeMinutes, snoozeMinutes);
            if (mIsFloatView) {
                try {
                    Toast.makeText(getApplicationContext(), complete, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    AppLog.logErrorWithThrowable(TAG,"Toast.makeText Exception:",e);
                }
            } else {
                if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
                    if (DeviceUtils.isKeyguardLocked() && isLockNotif) {
                        ToastManager.showToast(getApplicationContext(), complete, Toast.LENGTH_SHORT);
                    } else {
                        ToastManager.showLegacyToast(getApplicationContext(), complete, Toast.LENGTH_SHORT);
                    }
                } else if (!isLockNotif) {
                    ToastManager.showToast(getApplicationContext(), complete, Toast.LENGTH_SHORT);
                }
            }
            dealSnoozeAlarm(alarmId, snoozeTime);
            AlarmUtils.getInstance(getApplicationContext()).notifyWatch(getApplicationContext(), 1, mCurrentAlarm.label);
        }
    }

    private void handlePhysicalKeyDismiss() {
        int behavior = ClockPrefs.getPhysicalClock(this);
        AppLog.logDebug(TAG,"phy key press to dismiss,setting index:" + behavior);
        if(behavior == 2){
            sendFinishRingView();
            boolean isFBe = dismiss();
            reportTriggerDismiss("2", isFBe);
        }else if(behavior == 1){
            sendFinishRingView();
            Alarm alarm = mCurrentAlarm;
            if (alarm == null ||
                    (alarm.remindLaterEnable && (alarm.snoozeNumber < alarm.remindLaterMaxNumber))) {
                snoozeCurrentAlarm();
                reportTriggerSnooze("2");
            }else {
                boolean isFBe = dismiss();
                reportTriggerDismiss("2", isFBe);
            }
        }
    }

    private void listenPhoneRollover() {
        if (!mPhoneListening && ClockPrefs.getRollingClock(this) == 1) {
            Alarm alarm = mCurrentAlarm;
            if (alarm == null ||
                    (alarm.snoozeNumber >= alarm.remindLaterMaxNumber) ||
                    mIsLastMode) {
                return;
            }
            mPhoneRollListener = new FlipAnalyzer(this);
            mPhoneRollListener.setListening(true);
            mPhoneListening = true;
            mPhoneRollListener.setFlipCallback(new FlipAnalyzer.FlipCallback() {
                private long mLastFlipTime = 0;

                @Override
                public void onFlip() {
                    AppLog.logDebug(TAG, "phone rolling-over to snooze mRingingEnd:"+ mRingingEnd);
                    if (mRingingEnd) {
                        return;
                    }
                    long flipTime = System.currentTimeMillis();
                    if ((flipTime - mLastFlipTime >= 500L) ||
                            flipTime <= mLastFlipTime) {
                        mLastFlipTime = flipTime;
                        sendFinishRingView();
                        snoozeCurrentAlarm();
                        if (mCurrentAlarm != null) {
                            reportTriggerSnooze("6");
                        }
                    }
                }
            });
        }
    }

    private void sendScenesMessage() {
        if (mSceneBean == null) {
            AppLog.logErrorTagged(TAG, "sendScenesMsg mSceneBean == null");
            return;
        }
        AppLog.logDebug(TAG, "sendScenesMsg mSceneBean:" + mSceneBean + " mVhomeBinder is null:" + (mVhomeBinder == null));
        if (mVhomeBinder == null) {
            try {
                AppLog.logDebug(TAG, "bindVhomeService");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(PACKAGE_VHOME_SERVICE, CLASS_VHOME_SERVICE));
                intent.setPackage(PACKAGE_VHOME_SERVICE);
                mVhomeBound = bindService(intent,
                        mVhomeConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                AppLog.logErrorTagged(TAG, "bindVhomeService:" + e);
            }
        } else {
            try {
                mVhomeBinder.sendCommand(mSceneBean.getScenes());
                if (mSceneBean.isSnoozeOrClose()) {
                    AppLog.logDebug(TAG, "isSnoozeOrCloseSceneType stopSelf");
                    closeService();
                }
                mSceneBean = null;
            } catch (RemoteException e) {
                AppLog.logErrorTagged(TAG, "sendScenesMsg:" + e);
            }
        }
    }

    private void releaseAudioFocus() {
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.abandonFocus();
        }
    }

    private static boolean sAlarmPlaying = false;

    private void startAlarm(Alarm alarm) {
        AppLog.logDebug(TAG, "startAlarm");
        AppFlags.alarmFlag = true;
        AppFlags.lastSelectedIndex = alarm.id;
        mIsFloatView = shouldShowFloatView(this, alarm);
        startView(alarm);
        AlarmNotifications.loadBitmapAndShowForeground(this, alarm);
        if (mIsFloatView || ClockPrefs.getPhysicalClock(this) != 0) {
            AlarmUtils.getInstance(this).acquirePhysicalKey();
        }
        mCurrentAlarm = alarm;
        boolean isVolumeZero;
        try {
            isVolumeZero = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0;
        } catch (Exception e) {
            AppLog.logErrorTagged(TAG, "startAlarm = getStreamVolume error:" + e);
            isVolumeZero = true;
        }
        if (isVolumeZero) {
            AppLog.logErrorTagged(TAG, "startAlarm = alarm volume is 0");
        } else {
            requestAudioFocus();
        }
        if (mIsFloatView) {
            // A running video recording keeps the float alarm silent
            int videoOpenFlag = Settings.System.getInt(getContentResolver(), "video_record_status", -1);
            AppLog.logDebug(TAG, "checkIsVideoRecordOpen = the video Open Flag is " + videoOpenFlag);
            if (videoOpenFlag != 1) {
                startPlayer(this, alarm);
            }
        } else {
            startPlayer(this, alarm);
        }
        mHandler.removeCallbacks(mTimeoutRunnable);
        mAlarmRingDuration = ClockPrefs.getAlarmRingDuration(this) * 60000L;
        AppLog.logDebug(TAG, "startAlarm alarmRingDuration:" + mAlarmRingDuration);
        if (mAlarmRingDuration > 0) {
            mHandler.postDelayed(mTimeoutRunnable, mAlarmRingDuration);
        }
        mRingStartTime = System.currentTimeMillis();
        alarmRingingPoint(mAlertType, alarm.id < -1 ? "2" : "1");
        if (alarm.snoozeStatus == 0) {
            reportFirstRingingExpose(alarm);
        }
        notifyVWatch(alarm);
    }

    public void startPlayer(Context context, Alarm alarm) {
        if (alarm == null) {
            AppLog.logDebug(TAG, "start = alarm is null");
            return;
        }
        stopPlayer(context);
        AppLog.logDebug(TAG, "AlarmKlaxon.start()");
        if (sAlarmPlayer != null) {
            sAlarmPlayer.setAlarm(alarm);
            long crescendo = (OverseasChecker.getInstance().isOverseas()) ?
                    ClockPrefs.getAlarmCrescendoDuration(context) * 1000L :
                    8000L;
            sAlarmPlayer.startPlaying(alarm.alert, crescendo);
        }
        sAlarmPlaying = true;
    }

    public void stopPlayer(Context context) {
        if (sAlarmPlaying && sAlarmPlayer != null) {
            AppLog.logDebug(TAG, "AlarmKlaxon.stop()");
            sAlarmPlaying = false;
            sAlarmPlayer.stop();
        }
    }

    private void pausePlayer() {
        AlarmPlayer player = sAlarmPlayer;
        if (player != null && !player.isStopped()) {
            AppLog.logDebug(TAG, "AlarmKlaxon.pause()");
            sAlarmPlaying = false;
            sAlarmPlayer.pause();
        }
    }

    private void resumePlayer() {
        AlarmPlayer player = sAlarmPlayer;
        if (player != null && !player.isStopped()) {
            AppLog.logDebug(TAG, "AlarmKlaxon.resume()");
            sAlarmPlaying = true;
            sAlarmPlayer.resume();
        }
    }

    private void releaseLocalReceiver() {
        try {
            if (mLocalReceiverRegistered) {
                mLocalReceiverRegistered = false;
                mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
            }
        } catch (Exception e) {
            AppLog.logErrorTagged(TAG, "releaseLocalReceiver exception:" + e);
        }
    }

    private void requestAudioFocus() {
        int finalResult = mAudioFocusHelper.requestFocus();
        if (finalResult == 0) {
            AppLog.logErrorTagged(TAG, "requestFocus = Audio focus request failed");
        }
    }

    private void releaseWakeLock() {
        if (mWakeLockHeld) {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
                AppLog.logDebug(TAG, "release wakeLock");
            }
            mWakeLockHeld = false;
        }
    }

    private void sendFinishRingView() {
        Intent intent = new Intent(FINISH_ALARM_RING_VIEW_ACTION);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void unregisterActionReceiver() {
        if (mActionReceiverRegistered) {
            unregisterReceiver(mActionReceiver);
            unregisterReceiver(mIslandActionReceiver);
            mActionReceiverRegistered = false;
        }
    }

    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        if (!mWakeLockHeld) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, PackageConfig.wakeLockTag);
            if (mWakeLock != null) {
                if (mAlarmRingDuration > 0) {
                    mWakeLock.acquire(mAlarmRingDuration);
                } else {
                    mWakeLock.acquire();
                }
            }
            mWakeLockHeld = true;
        }
    }

    private void unbindVhome() {
        if (mVhomeBound) {
            try {
                unbindService(mVhomeConnection);
                mVhomeBound = false;
            } catch (Exception e) {
                AppLog.logErrorTagged(TAG, "unbindVhomeService:" + e);
            }
        }
    }

    private void unobserveState() {
        if (FoldDeviceStateManager.getInstance().isHingeSupported() ||
                FoldDeviceStateManager.getInstance().isFoldSupported()) {
            FoldDeviceStateManager.getInstance().getScreenLiveData().removeObserver(mStateObserver);
            FoldDeviceStateManager.getInstance().resetScreenLiveData();
        }
    }

    private void releasePhoneListener() {
        if (mPhoneListening && mPhoneRollListener != null) {
            mPhoneRollListener.setListening(false);
            mPhoneRollListener.setFlipCallback(null);
            mPhoneRollListener = null;
            mPhoneListening = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean mVhomeBound;

    @Override
    public void onCreate() {
        super.onCreate();
        mCreateTime = System.currentTimeMillis();
        AlarmNotifications.loadBitmapAndShowForeground(this, null);

        AppLog.logDebug(TAG, "onCreate startServiceForeground");
        mVIPCServer = new AlarmServer(getApplicationContext());
        boolean ret = mVIPCServer.register();
        AppLog.logDebug(TAG, "alarmVIPCServer register is " + ret);
        registerActionReceiver();
        registerLocalReceiver();
        observeState();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusHelper = new AudioFocusHelper(this,mAudioFocusListener);
        mHandler = new Handler(Looper.getMainLooper());
        sAlarmPlayer = new AlarmPlayer(getApplicationContext());
        sAlarmPlayer.setAudioStream(1);
        mIsLastMode = ReflectUtils.isLastModeEnabled(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.logDebug(TAG, "onDestroy");
        mHandler.removeCallbacksAndMessages(null);

        /* The service is going down, stop the player */
        if (sAlarmPlayer != null) {
            sAlarmPlayer.stop();
            sAlarmPlayer.release();
            sAlarmPlayer = null;
        }

        releaseWakeLock();
        releaseAudioFocus();
        unregisterActionReceiver();
        releaseLocalReceiver();
        releasePhoneListener();
        unobserveState();
        if (mVIPCServer != null) {
            mVIPCServer.unRegister();
        }

        AppFlags.alarmFlag = false;
        AppFlags.lastSelectedIndex = -1;
        AlarmUtils.getInstance(this).releasePhysicalKey();

        // 取消通知
        AlarmNotifications.cancelAlarmNotification(this);
        AlarmNotifications.cancelAlarmSuperX(this);
        mCurrentAlarm = null;
        unbindVhome();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.logDebug(TAG, "onStartCommand = ClockConstant.alarmAlertingId:" + AppFlags.lastSelectedIndex);
        if (intent == null || intent.getAction() == null) {
            AppLog.logDebug(TAG, "onStartCommand = intent or action is null");
            closeService();
            return START_NOT_STICKY;
        }
        // 获取当前锁机状态
        boolean isFbe = AlarmUtils.getInstance(getApplicationContext()).isStorageLocked();
        String action = intent.getAction();
        AppLog.logDebug(TAG, "onStartCommand isFbe:" + isFbe + " action:" + action);
        try {
            switch (action) {
                case ACTION_GOOGLE_ALARM_ALERT:
                    Alarm alarm = intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
                    if (alarm == null) {
                        AppLog.logDebug(TAG, "onStartCommand = alarm is null,stop");
                        AlarmStatReporter.reportEventWithArgs("10038_21", null);
                        closeService();
                        return START_NOT_STICKY;
                    } else {
                        SharedPreferences.Editor editor = AlarmUtils.getInstance(this).
                                getPreferences("alarm_alert_ffpm_point", Context.MODE_PRIVATE).edit();
                        editor.remove(AlarmStatReporter.serviceStartedKey(alarm));
                        editor.apply();
                    }
                    if (mCurrentAlarm != null) {
                        AppLog.logDebug(TAG, "onStartCommand = alarm is alert,so return");
                        return START_NOT_STICKY;
                    }
                    startAlarm(alarm);
                    String ringScene = alarm.getRingScenes();
                    if (!isFbe && isVhomeSupportClock() && !TextUtils.isEmpty(ringScene)) {
                        mSceneBean = new SceneBean("ring", ringScene);
                        sendScenesMessage();
                    }
                    if (!mIsLastMode && alarm.isTodayEnabled()
                            && NetUtils.isNetworkAvailable(getApplicationContext())
                            && AlarmPrefs.isAgreeToNetwork(getApplicationContext())) {
                        NewsUtils.downloadNews(getApplicationContext());
                    }
                    listenPhoneRollover();
                    if (mIsFloatView) {
                        acquireWakeLock();
                    }
                    break;
                case ACTION_VIVO_ALARM_DISMISS:
                    int id = intent.getIntExtra("alarmId", -1);
                    dealDismissAlarm(id);
                    break;
                case ACTION_VIVO_ALARM_SNOOZE:
                    int id2 = intent.getIntExtra("alarm_id", -1);
                    long snoozeMillis = intent.getLongExtra("snooze_time", -1L);
                    dealSnoozeAlarm(id2, snoozeMillis);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppLog.logErrorTagged(TAG, "onStartCommand = e:" + e);
            closeService();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppLog.logInfo(TAG, "onTaskRemoved:" + rootIntent + ",ClockConstant.hasAlarmAlerting:" + AppFlags.alarmFlag +
                ",ClockConstant.alarmAlertingId:" + AppFlags.lastSelectedIndex + " mCurrentAlarm:" + mCurrentAlarm);
        if (mCurrentAlarm == null) {
            AppLog.logInfo(TAG, "onTaskRemoved mCurrentAlarm == null, so stopSelf!");
            AlarmNotifications.cancelAlarmNotification(this);
            stopSelf();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
