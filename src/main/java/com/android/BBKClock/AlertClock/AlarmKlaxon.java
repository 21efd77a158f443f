/*
 * Plays and manages a ringing alarm as a foreground service. onStartCommand takes the Alarm from
 * the intent and picks a remind way. startAlerting then plays the ringtone through a fallback
 * chain (alarm URI, system default, bundled file, silent player), vibrates, or both, and schedules
 * a timeout. Handler messages carry the volume ramp (1001), the timeout broadcast (1000) and the
 * restart after a phone call (1002). Call-state and audio-focus callbacks pause and resume the
 * shared mediaPlayer and vibration flags. onDestroy cancels messages, unregisters listeners and
 * receivers, and releases the player on a worker thread.
 */
package com.android.BBKClock.AlertClock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.RingtoneHelper;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.ThreadPoolExecutors;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class AlarmKlaxon extends Service {
    private final String tag = "AlarmKlaxon";

    /**
     * Passed with repeat index 0, so the vibrator waits 500 ms, vibrates 500 ms and loops from the
     * start until cancel() is called.
     */
    private static final long[] vibratePattern = new long[] {
            500, 500
    };

    /**
     * Rows are chosen by alarm stream volume minus 4: volume 4 uses row 0 and volume 7 uses row 3.
     * Each row has nine gain steps ending at 1.0, and volumeRampCount indexes the column.
     */
    private static final float[][] volumeCurves = {
            {0.6f, 0.7f, 0.78f, 0.80f, 0.84f, 0.87f, 0.9f, 0.95f, 1.0f},
            {0.6f, 0.66f, 0.7f, 0.79f, 0.84f, 0.87f, 0.9f, 0.95f, 1.0f},
            {0.5f, 0.6f, 0.65f, 0.74f, 0.80f, 0.85f, 0.89f, 0.94f, 1.0f},
            {0.55f, 0.66f, 0.7f, 0.75f, 0.80f, 0.85f, 0.89f, 0.94f, 1.0f}
    };

    private MediaPlayer mediaPlayer;
    private TelephonyManager telephonyManager;
    private Vibrator vibrator;
    /**
     * Set once per service instance in onStartCommand; while it is non-null, later start commands
     * are ignored. onDestroy clears it.
     */
    private Alarm currentAlarm;
    /**
     * Set when alerting starts; broadcastAlarmResult turns the elapsed time into minutes.
     */
    private long alarmStartTime;
    /**
     * Guards stopAlarm and releasePlayerAsync, so the player is stopped and released only after
     * startAlerting has run.
     */
    private boolean alarmActive = false;
    private boolean floatView;

    /**
     * Source of the current ringtone, used by followBellRhythmVibrate. It is set only on some
     * playback paths, and an empty value sends that method to plain pattern vibration.
     */
    private String alertUriString = "";
    private int remindWay = 1;  //闹钟提醒方式，默认1 铃声加音量渐进

    /**
     * Starts at 0, which equals AUDIOFOCUS_REQUEST_FAILED, so the first requestAudioFocus2 call
     * makes a real request. Once focus is granted, no further request is made.
     */
    private int audioFocusStatus;
    /**
     * Last call state seen; the phone listener compares against it so that a repeated idle report
     * does not restart alerting.
     */
    private int initialCallState;
    private boolean isAlarmBoot = false;
    /**
     * Tracks only vibration started through startVibrate; vibration started by reflection is
     * tracked separately in ringVibrateStarted.
     */
    private boolean vibrating = false;
    private boolean ringVibrateStarted = false; //以铃声响度为频率振动的标志位
    private boolean audioFocusLost = false;

    private boolean videoRecordReceiverRegistered = false;
    /**
     * Set by faceFoundReceiver and reset on each start command; while true, the volume ramp takes
     * no further steps.
     */
    private boolean faceFound = false;

    private int volumeRampCount = 0;
    /**
     * With nine steps, the first applied at once and eight more 3000 ms apart, a full ramp takes
     * about 24 seconds.
     */
    private int volumeRampInterval = 3000; //铃声音量每次累加事件的间寓
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the service. All three message kinds are therefore handled there, one at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Timeout posted by scheduleTimeout; reports snooze or killed for the alarm
                // carried in msg.obj.
                case 1000:
                    Alarm alarm = (Alarm) msg.obj;
                    broadcastAlarmResult(alarm);
                    break;
                case 1001: {
                    int streamVol = getAlarmVolume();
                    Logger.debug(tag, "handleMessage = volume:" + streamVol + ",count:"
                            + volumeRampCount);
                    // Below stream volume 4 there is no curve row, so the player is simply set to
                    // full gain and the ramp chain ends.
                    if (streamVol < 4) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        }
                        break;
                    } else if (volumeRampCount >= volumeCurves[0].length) {
                        break;
                    }
                    // The chain continues only while the player is playing and no face was
                    // reported. A pause, for example on focus loss, ends it, and the focus-gain
                    // handler restarts it from the current count.
                    if (!faceFound && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Example: stream volume 5 selects row 1; at count 0 the value 0.6 becomes
                        // 60 percent, and toLogVolume(60) gives about 0.1. At count 8 the value
                        // 1.0 gives 100 percent and a gain of 1.0.
                        float tempVolume = toLogVolume((int) (100
                                * volumeCurves[streamVol - 4][volumeRampCount]));
                        Logger.debug(tag, "handleMessage = tempVolume:" + tempVolume);
                        mediaPlayer.setVolume(tempVolume, tempVolume);
                        volumeRampCount++;
                        handler.sendEmptyMessageDelayed(1001, volumeRampInterval);
                    }
                    break;
                }
                case 1002:
                    // Posted 2 seconds after a call ends; rebuilds the player and vibration from
                    // scratch for currentAlarm.
                    startAlerting(currentAlarm);
                    break;
            }
        }
    };

    /**
     * 音频焦点监听
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug(tag, "mAudioFocusListener = focusChange:" + focusChange);
            // All three loss kinds are handled alike. The player keeps running if the alarm came
            // with isAlarmBoot. audioFocusLost stays set, which later stops the phone listener
            // from restarting alerting after a call.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    Logger.debug(tag, "mAudioFocusListener = audioFocus lost");
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying() && !isAlarmBoot) {
                            mediaPlayer.pause();
                        }
                        audioFocusLost = true;
                    }
                    stopVibrate();
                    cancelVibPro();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logger.debug(tag, "mAudioFocusListener = audioFocus gain");
                    if (mediaPlayer != null) {
                        // Resumes the existing player. For non-custom ringtones the ramp restarts
                        // without resetting volumeRampCount, so it continues from where it
                        // stopped.
                        mediaPlayer.start();
                        if (currentAlarm != null) {
                            if (!RingtoneHelper.getInstance().isCustomRingtoneUri(currentAlarm.alertUri)) {
                                handler.removeMessages(1001);
                                handler.sendEmptyMessage(1001);
                            }
                        }
                    }
                    // Remind ways 2, 3 and 4 all get pattern vibration back here, including way 4,
                    // whose rhythm vibration was cancelled on loss.
                    if (remindWay != 1) {
                        startVibrate();
                    }
                    break;
            }
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int phoneState, String incomingNumber) {
            int mInitialCallState;
            // The state is read from TelephonyManager instead of the phoneState argument; -1 is
            // skipped below.
            int callState1 = telephonyManager.getCallState();
            Logger.debug(tag, "mPhoneStateListener = mInitialCallState:"
                    + initialCallState + ",phoneState:" + callState1);
            // klaxonRunning is cleared in onDestroy. Once it is clear, this callback only re-runs
            // startAlerting if an alarm is still held and then returns.
            if (!FeatureFlags.klaxonRunning) {
                Logger.debug(tag,
                        "mPhoneStateListener = alarm has stop alarming,stop services");
                if (currentAlarm != null) {
                    startAlerting(currentAlarm);
                }
                return;
            }
            switch (callState1) {
                case -1:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    mInitialCallState = initialCallState;
                    // A repeat of the last known state, such as idle matching the state captured
                    // in onStartCommand, is ignored.
                    if (mInitialCallState == callState1) {
                        Logger.debug(tag, "mPhoneStateListener = mInitialCallState == phoneState, return");
                        return;
                    }
                    initialCallState = callState1;
                    Logger.debug(tag, "mPhoneStateListener = CALL_STATE_IDLE,audioFocusLost:" + audioFocusLost);
                    // Alerting restarts after the call ends only if audio focus was never lost;
                    // the 2000 ms delay goes through message 1002.
                    if (currentAlarm != null && !audioFocusLost) {
                        Logger.debug(tag, "mPhoneStateListener = send message CALLINGSTART");
                        handler.sendEmptyMessageDelayed(1002, 2000);
                    }
                    break;
                // Ringing or off-hook: vibration of both kinds stops. The player is paused only
                // for alarms started with isAlarmBoot, the opposite of the focus-loss case.
                default:
                    Logger.debug(tag, "mPhoneStateListener = now calling state is " + callState1);
                    initialCallState = callState1;
                    stopVibrate();
                    cancelVibPro();
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && isAlarmBoot) {
                        mediaPlayer.pause();
                    }
                    break;
            }
        }
    };

    /* 百分比音量转换为对数音量 */
    private float toLogVolume(int percent) {
        // Maps a percent to a gain of exp(-(100 - percent) * 0.0576): 100 gives 1.0, 60 gives
        // about 0.1, and 0 gives about 0.003.
        return (float) Math.exp((100 - percent) * -0.057564627F);
    }

    @Override
    public void onCreate() {
        Logger.debug(tag, "onCreate");
        // Foreground is entered here and again in every onStartCommand; onDestroy leaves it with
        // stopForeground(true).
        AlarmHelper.startServiceForeground(this);
        Logger.debug(tag, "onCreate startServiceForeground");
        FeatureFlags.klaxonRunning = true;
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Registered here and removed in onDestroy with LISTEN_NONE; the two receivers
            // registered below are also unregistered there.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        registerVideoRecordReceiver();
        registerFaceReceiver();
    }

    private void registerFaceReceiver() {
        IntentFilter videoRecordStopFilter = new IntentFilter();
        videoRecordStopFilter.addAction("android.vivo.action.FACE_FOUND");
        registerReceiver(faceFoundReceiver, videoRecordStopFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intent or missing alarm: the service stops itself and returns START_NOT_STICKY so
        // it is not restarted without an alarm.
        AlarmHelper.startServiceForeground(this);
        Logger.debug(tag, "onStartCommand = ClockConstant.alarmAlertingId:" + FeatureFlags.alarmAlertingId);
        if (intent == null) {
            Logger.debug(tag, "onStartCommand = intent is null,stop");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        Alarm alarm = intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
        floatView = intent.getBooleanExtra("float_view", false);
        isAlarmBoot = intent.getBooleanExtra("isAlarmBoot", false);
        faceFound = false;
        if (alarm == null) {
            Logger.debug(tag, "onStartCommand = alarm is null,stop");
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        // A second alarm arriving while one is ringing is dropped; the current alarm keeps
        // ringing.
        if (currentAlarm != null) {
            Logger.debug(tag, "onStartCommand = mCurrentAlarm!=null");
            return Service.START_STICKY;
        }
        // Captured before alerting so the phone listener can tell a real change from the current
        // state.
        initialCallState = telephonyManager.getCallState();
        currentAlarm = alarm;
        // remindWay must be loaded before startAlerting, because it chooses between sound and
        // vibration.
        loadRemindWay(alarm);
        startAlerting(alarm);
        // When alarmAlertingId is negative, the full-screen alert activity is started here with
        // the alarm and the isPoweroffAlarm flag. NEW_TASK is needed because it is launched from a
        // service context.
        if (FeatureFlags.alarmAlertingId < 0) {
            Logger.debug(tag, "onStartCommand = restart AlarmAlertFullScreen");
            Intent runFullScreen = new Intent(getApplicationContext(), AlarmAlertFullScreen.class);
            runFullScreen.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
            runFullScreen.putExtra("isPoweroffAlarm",
                    intent.getBooleanExtra("isPoweroffAlarm", false));
            runFullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            getApplicationContext().startActivity(runFullScreen);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.debug(tag, "onDestroy");
        // Removing every pending message first keeps the timeout, ramp or call-restart messages
        // from touching the player after teardown.
        cancelMessages();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        String talkerStatus = SettingsHelper.getInstance(getApplicationContext()).getTalkerStatus();
        // AlarmController.release() is skipped only when talkerStatus is "0" and either no alarm
        // is held or its talker is 1.
        if((currentAlarm != null && currentAlarm.talker != 1)
                || !"0".equals(talkerStatus)){
            AlarmController.release();
        }
        if (audioFocusListener != null) {
            Logger.debug(tag, "onDestroy = abandonAudioFocus");
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        unregisterReceiver(faceFoundReceiver);
        // The flag prevents unregistering the camera receiver twice.
        if (cameraStopReceiver != null && videoRecordReceiverRegistered) {
            unregisterVideoRecordReceiver();
        }
        FeatureFlags.klaxonRunning = false;
        stopVibrate();
        cancelVibPro();
        audioFocusLost = false;
        isAlarmBoot = false;
        currentAlarm = null;
        stopForeground(true);
        // Runs after currentAlarm is cleared; the actual stop and release happen on a pooled
        // thread.
        releasePlayerAsync();
    }

    private void broadcastAlarmResult(Alarm alarm) {
        long finishAt = System.currentTimeMillis();
        // Elapsed minutes, rounded: the usual 170000 ms timeout gives 2.83, which becomes 3.
        int alarmTimeOut = (int) Math.round(((double) (finishAt - alarmStartTime)) / 60000);
        Intent killedAlarmIntent;

        // After more than four snoozes the alarm is reported as killed; otherwise it is sent to
        // snooze. setPackage limits delivery to this app.
        if (alarm.snoozeNumber > 4) {
            killedAlarmIntent = new Intent("com.cn.google.AlertClock.alarm_killed");
        } else {
            killedAlarmIntent = new Intent("com.cn.google.AlertClock.ALARM_SNOOZE");
        }
        killedAlarmIntent.putExtra("id", alarm.alarmId);
        killedAlarmIntent.putExtra("com.cn.google.AlertClock.alarm_killed_timeout", alarmTimeOut);
        killedAlarmIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
        killedAlarmIntent.setPackage("com.android.BBKClock");
        sendBroadcast(killedAlarmIntent);
    }

    /**
     * Releases any previous player before making a new one, so only one player is held at a time.
     */
    private void createMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    Logger.debug(tag, "setOnErrorListener = onError");
                    mediaPlayer.reset();
                    Uri defaultUri =
                            RingtoneManager
                                    .getActualDefaultRingtoneUri(AlarmKlaxon.this,
                                            RingtoneManager.TYPE_ALARM);
                    mediaPlayer.setDataSource(AlarmKlaxon.this, defaultUri);
                    handler.removeMessages(1001);
                    mediaPlayer.setVolume(1.0f, 1.0f); //设置响度为100%
                    startPlayback(mediaPlayer);
                    if (remindWay != 1) {
                        startVibrate();
                    }
                } catch (Exception ex) {
                    Logger.error(tag, "setOnErrorListener = onError:" + ex);
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                return true;
            }
        });
    }

    private void startAlerting(Alarm alarm) {
        // Clears the previous player, vibration, ramp and timeout before starting, so a restart
        // after a call does not stack players or timeouts.
        stopAlarm();
        volumeRampCount = 0;
        switch (remindWay) {
            case 1: //铃声
                playAlarmSound(alarm);
                break;
            case 2: //铃声加振动
                playAlarmSound(alarm);
                // startVibrateIfIdle acts only for ways 2 and 3; for way 4, vibration comes from
                // followBellRhythmVibrate inside startPlayback.
                startVibrateIfIdle(alarm);
                break;
            case 3: //振动
                startVibrateIfIdle(alarm);
                break;
            case 4: //铃声加跟随铃声振动
                playAlarmSound(alarm);
                startVibrateIfIdle(alarm);
                break;
            default:
                playAlarmSound(alarm);
                break;
        }
        // stopAlarm removed any earlier timeout above, so only one timeout message is pending
        // after each start.
        scheduleTimeout(alarm);
        alarmActive = true;
        alarmStartTime = System.currentTimeMillis();
    }

    private void playAlarmSound(Alarm alarm) {
        // defaultRingtone equal to 1 skips the alarm's own URI and goes straight to the
        // system-default chain.
        if (alarm.defaultRingtone == 1) {
            playDefaultAlarmRingtone(alarm);
        } else {
            playAlarmRingtone(alarm);
        }
    }

    /* 查找系统默认铃声 */
    private String findDefaultAlarmPath() {
        File fileFineDay = new File("/system/media/audio/alarms/Fine_Day.ogg");

        File fileMorning = new File("/system/media/audio/alarms/Morning_scene.ogg");

        File fileOfTheSea = new File("/system/media/audio/alarms/Sound_Of_The_Sea.ogg");

        String defaultPath;

        // Three bundled files are tried in order; the last path is returned without checking that
        // it exists, and a failure surfaces when setDataSource is called.
        if (fileFineDay.exists()) {
            defaultPath = "/system/media/audio/alarms/Fine_Day.ogg";
        } else if (fileMorning.exists()) {
            defaultPath = "/system/media/audio/alarms/Morning_scene.ogg";
        } else if (fileOfTheSea.exists()) {
            defaultPath = "/system/media/audio/alarms/Sound_Of_The_Sea.ogg";
        } else {
            defaultPath = "/system/media/audio/alarms/Flush_Of_Dawn.ogg";
        }
        return defaultPath;
    }

    private void startPlayback(MediaPlayer mediaPlayer) throws IOException {
        // Audio focus is requested before starting, and the listener passed there drives the pause
        // and resume handling above.
        requestAudioFocus2();
        int faa = getAlarmVolume();
        // With alarm stream volume 0 the given player is never prepared; startVibrate runs and
        // playSilentAlarm replaces the field with a zero-volume looping player.
        if (faa != 0) {
            if (remindWay == 4) {
                // Runs before prepare, so it sees the alertUriString left by the caller's branch.
                followBellRhythmVibrate();
            }
            Logger.debug(tag, "startAlarm = start play");
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            // prepare is synchronous and may throw IOException; callers catch it and move to the
            // next fallback.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } else {
            startVibrate();
            playSilentAlarm();
        }
        checkVideoRecordPause();
    }

    public void stopAlarm() {
        // The player is released only when alerting was active, but vibration and the ramp and
        // timeout messages are cleared in every case. Message 1002 is left alone.
        if (alarmActive) {
            alarmActive = false;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        stopVibrate();
        handler.removeMessages(1001);
        handler.removeMessages(1000);
    }

    public void releasePlayerAsync() {
        if (alarmActive) {
            alarmActive = false;
            if (mediaPlayer != null) {
                // The field is nulled right after handing the local reference to the worker
                // thread, so later code never reaches a player that is being released elsewhere.
                final MediaPlayer player = mediaPlayer;
                ThreadPoolExecutors.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            player.stop();
                            player.release();
                        }
                    }
                }, ThreadPoolExecutors.ThreadType.CACHE_THREAD);
                mediaPlayer = null;
            }
        }
    }
    private void scheduleTimeout(Alarm alarm) {
        final Message msg = handler.obtainMessage(1000, alarm);
        // The timeout fires 170000 ms (2 min 50 s) after alerting starts, unless stopAlarm or
        // cancelMessages removes it first.
        handler.sendMessageDelayed(msg, 170000L);
    }

    private void cancelMessages() {
        // A null token removes every callback and message on this handler, including 1002.
        handler.removeCallbacksAndMessages(null);
    }

    private void requestAudioFocus2() {
        Logger.debug(tag, "requestAudioFocus = mStatus:" + audioFocusStatus);
        // Only requested while the last status is failed, so a granted focus is not requested
        // again; GAIN_TRANSIENT on the alarm stream.
        if (audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioFocusStatus = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Logger.error(tag, "requestAudioFocus = request Audio Focus failed , status = "
                        + audioFocusStatus);
            }
        }
    }

    /**
     * 获取alarm的闹钟提醒类型
     */
    private void loadRemindWay(Alarm alarm) {
        // "1" to "4" are mapped directly, and null maps to 1. Any other string keeps the current
        // value, which is 1 unless a previous alarm on this instance changed it.
        if (alarm.remindWay != null) {
            if ("1".equals(alarm.remindWay)) {
                remindWay = 1;
            } else if ("2".equals(alarm.remindWay)) {
                remindWay = 2;
            } else if ("3".equals(alarm.remindWay)) {
                remindWay = 3;
            } else if ("4".equals(alarm.remindWay)) {
                remindWay = 4;
            }
        } else {
            remindWay = 1;
        }
        Logger.debug(tag, "getAlarmRemindway = mAlarmRemindway:" + remindWay);
    }

    /**
     * 如果当前没有电话，根据设置的闹钟提醒方式，开启振动
     */
    private void startVibrateIfIdle(Alarm alarm) {
        // Vibration starts only when no call is in progress and a Vibrator was obtained. Way 3
        // also starts the zero-volume looping player.
        switch (remindWay) {
            case 2: {
                if (telephonyManager != null) {
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (vibrator != null) {
                            startVibrate();
                        }
                    }
                }
            }
            break;
            case 3: {
                if (telephonyManager != null) {
                    if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                        if (vibrator != null) {
                            startVibrate();
                            playSilentAlarm();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * 振动
     */
    private void startVibrate() {
        // The flag keeps a second call from restarting the pattern; it is set only if a Vibrator
        // exists.
        if (!vibrating) {
            if (vibrator != null) {
                vibrator.vibrate(vibratePattern, 0);
                vibrating = true;
            }
        }
    }

    /**
     * 停止振动
     */
    private void stopVibrate() {
        // Cancels only pattern vibration started by startVibrate; rhythm vibration from
        // ringVibrate is stopped by cancelVibPro.
        if (vibrating) {
            if (vibrator != null) {
                vibrator.cancel();
                vibrating = false;
            }
        }
    }

    /**
     * 获得铃声音量
     */
    private int getAlarmVolume() {
        // Returns 0 when AudioManager is unavailable, which startPlayback treats like a muted
        // alarm.
        int faa = 0;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            faa = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        }
        return faa;
    }

    private void checkVideoRecordPause() {
        Logger.debug(tag, "checkIsVideoRecordOpen = isFloatView:" + floatView);
        // Only alarms started with float_view check the video_record_status setting. When it is 1
        // the playing ringtone is paused, and cameraStopReceiver resumes it.
        if (floatView) {
            int videoOpenFlag = Settings.System.getInt(getContentResolver(), "video_record_status", -1);
            Logger.debug(tag, "checkIsVideoRecordOpen = the videoOpenFlag is " + videoOpenFlag);
            if ((videoOpenFlag == 1) && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void registerVideoRecordReceiver() {
        IntentFilter videoRecordStopFilter = new IntentFilter();
        videoRecordStopFilter.addAction("com.vivo.camera.stop.video");
        // Flag is set before registering and read in onDestroy to decide whether to unregister.
        videoRecordReceiverRegistered = true;
        registerReceiver(cameraStopReceiver, videoRecordStopFilter);
    }

    private void unregisterVideoRecordReceiver() {
        videoRecordReceiverRegistered = false;
        unregisterReceiver(cameraStopReceiver);
    }

    private BroadcastReceiver cameraStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && "com.vivo.camera.stop.video".equals(intent.getAction())) {
                // Restarts any player that is not playing, including one paused for audio focus or
                // a call.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }
    };

    private void playSilentAlarm() {
        Logger.debug(tag, "playSilentAlarm");
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // A real source played at zero gain, looping on the alarm stream. If it fails, the
            // player is dropped and only vibration remains, if any.
            mediaPlayer = new MediaPlayer();
            Uri defaultUri =
                    RingtoneManager
                            .getActualDefaultRingtoneUri(AlarmKlaxon.this,
                                    RingtoneManager.TYPE_ALARM);
            mediaPlayer.setDataSource(AlarmKlaxon.this, defaultUri);
            mediaPlayer.setVolume(0.0f, 0.0f);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error(tag, "playSilentAlarm = e:" + e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playAlarmRingtone(Alarm alarm) {
        Logger.debug(tag, "playAlarmRingtone");
        Uri alert = alarm.alertUri;
        Logger.debug(tag, "play = alert:" + alert);
        // A null alarm URI falls back to the system default alarm URI.
        if (alert == null) {
            alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
            Logger.debug(tag, "play = getDefaultUri:" + alert);
        }
        createMediaPlayer();
        try {
            // During a call the ringtone is loaded at zero gain with no ramp; the phone listener
            // restarts alerting when the call ends.
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                mediaPlayer.setVolume(0.0f, 0.0f);
                mediaPlayer.setDataSource(AlarmKlaxon.this, alert);
                alertUriString = alert.toString();
            } else {
                // Custom ringtones play at full gain with no ramp. Other ringtones start at zero
                // gain and ramp up; alertUriString is not updated on that path.
                if (RingtoneHelper.getInstance().isCustomRingtoneUri(alert)) {
                    mediaPlayer.setVolume(1.0f, 1.0f); //设置响度为100%
                    mediaPlayer.setDataSource(AlarmKlaxon.this, alert);
                    alertUriString = alert.toString();
                } else {
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    handler.removeMessages(1001);
                    // The queued ramp message is handled only after this call returns, once
                    // startPlayback has started the player.
                    handler.sendEmptyMessage(1001);
                    // When isFbeLocked reports true, the fixed file under the app's user_de
                    // directory is played instead of the URI.
                    if (SettingsHelper.getInstance(getApplicationContext()).isFbeLocked()) {
                        Logger.debug(tag, "FBE project Locked");
                        mediaPlayer.setDataSource("/data/user_de/0/com.android.BBKClock/alarm/alarm_ring");
                    } else {
                        mediaPlayer.setDataSource(AlarmKlaxon.this, alert);
                    }
                }
            }
            startPlayback(mediaPlayer);
        } catch (Exception ex) {
            Logger.error(tag, "play = error:" + ex);
            // Any failure here, including from prepare, falls through to the system-default chain.
            playDefaultAlarmRingtone(alarm);
        }
    }

    private void playDefaultAlarmRingtone(Alarm alarm) {
        Logger.debug(tag, "playDefaultAlarmRingtone");
        try {
            createMediaPlayer();
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
            Logger.debug(tag, "play = error,getActualDefaultRingtoneUri:" + alert);
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                mediaPlayer.setVolume(0.0f, 0.0f);
                mediaPlayer.setDataSource(AlarmKlaxon.this, alert);
                alertUriString = alert.toString();
            } else {
                // With no system default URI, the path saved for this alarm id is used. If that
                // file is missing, findDefaultAlarmPath picks a bundled one.
                if (alert == null) {
                    String defaultPath = SettingsHelper.getInstance(AlarmKlaxon.this).getAlarmRingPath(alarm.alarmId);
                    if (!(new File(defaultPath).exists())) {
                        defaultPath = findDefaultAlarmPath();
                    }
                    Logger.debug(tag, "play = alertPath :" + defaultPath);
                    if (RingtoneHelper.getInstance().isCustomRingtone(defaultPath)) {
                        mediaPlayer.setVolume(1.0f, 1.0f); //设置响度为100%
                        mediaPlayer.setDataSource(defaultPath);
                        alertUriString = defaultPath;
                    } else {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                        handler.removeMessages(1001);
                        handler.sendEmptyMessage(1001);
                        if (SettingsHelper.getInstance(getApplicationContext()).isFbeLocked()) {
                            Logger.debug(tag, "FBE project Locked");
                            mediaPlayer.setDataSource("/data/user_de/0/com.android.BBKClock/alarm/alarm_ring");

                        } else {
                            mediaPlayer.setDataSource(defaultPath);
                        }
                    }
                } else {
                    if (RingtoneHelper.getInstance().isCustomRingtoneUri(alert)) {
                        mediaPlayer.setVolume(1.0f, 1.0f); //设置响度为100%
                        mediaPlayer.setDataSource(AlarmKlaxon.this, alert);
                        alertUriString = alert.toString();
                    } else {
                        mediaPlayer.setVolume(0.0f, 0.0f);
                        handler.removeMessages(1001);
                        handler.sendEmptyMessage(1001);
                        if (SettingsHelper.getInstance(getApplicationContext()).isFbeLocked()) {
                            Logger.debug(tag, "FBE project Locked");
                            mediaPlayer.setDataSource("/data/user_de/0/com.android.BBKClock/alarm/alarm_ring");
                        } else {
                            mediaPlayer.setDataSource(AlarmKlaxon.this, alert);
                        }
                    }
                }
            }
            startPlayback(mediaPlayer);
        } catch (Exception ex) {
            Logger.error(tag, "play = retry error ex2:" + ex);
            // Last fallback: a bundled file; if that also fails, vibration and the silent player
            // are used.
            playSystemDefaultRingtone();
        }
    }

    private void playSystemDefaultRingtone() {
        Logger.debug(tag, "playSystemDefaultAlarmRingtone");
        try {
            createMediaPlayer();
            // The ramp is cancelled because this fallback always plays at full gain.
            handler.removeMessages(1001);
            String defaultPath = findDefaultAlarmPath();
            alertUriString = defaultPath;
            Logger.debug(tag, "play = retry defaultPath:" + defaultPath);
            mediaPlayer.setDataSource(defaultPath);
            mediaPlayer.setVolume(1.0f, 1.0f); //设置响度为100%
            startPlayback(mediaPlayer);
        } catch (Exception ex) {
            Logger.error(tag, "play = retry error ex3:" + ex);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Cleared so followBellRhythmVibrate falls back to plain pattern vibration.
            alertUriString = "";
            startVibrate();
            playSilentAlarm();
        }
    }

    private BroadcastReceiver faceFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && "android.vivo.action.FACE_FOUND".equals(intent.getAction())) {
                // Only sets the flag; the ramp stops at its next step and keeps the last gain
                // applied.
                faceFound = true;
            }
        }

    };

    private boolean unusedFlag = false;
    /*通过反射调用ringVibrate函数*/
    private void ringVibrate(String path, boolean forever) {
        // getDeclaredMethod looks only at the Vibrator's runtime class, not its superclasses. If
        // the method is missing or the call throws, the error is logged and ringVibrateStarted
        // stays false.
        if (!ringVibrateStarted) {
            Class c = vibrator.getClass();
            try {
                Method m = c.getDeclaredMethod("ringVibrate", String.class, boolean.class);
                if (m != null) {
                    // The returned long is only logged as the planned vibration length.
                    long ret = (long) m.invoke(vibrator, path, forever);
                    ringVibrateStarted = true;
                    Logger.debug(tag, "ringVibrate will play millis: " + ret);
                }
            } catch (Exception e) {
                Logger.error(tag, "ringVibrate = e:" + e);
            }
        }
    }

    private BroadcastReceiver vibrateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && "com.android.intent.alarm.vibrate".equals(intent.getAction())) {
                vibrating = false;
                startVibrate();
            }
        }
    };

    /*取消振动*/
    private void cancelVibPro() {
        // Acts only when rhythm vibration is supported, remind way is 4 and ringVibrate succeeded;
        // the flag is cleared after the reflective cancel.
        if (!FeatureFlags.supportFollowBellVibrate) {
            return;
        }
        if (remindWay != 4) {
            return;
        }
        if (ringVibrateStarted) {
            Class c = vibrator.getClass();
            try {
                Method m = c.getDeclaredMethod("cancelVibPro");
                if (m != null) {
                    m.invoke(vibrator);
                    ringVibrateStarted = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void followBellRhythmVibrate() {
        Logger.debug(tag, "followTheBellRhythmVibrate");
        // Called from startPlayback only for remind way 4 with a non-zero alarm volume.
        if (!FeatureFlags.supportFollowBellVibrate) {
            return;
        }
        // No known source: plain pattern vibration while no call is in progress.
        if ("".equals(alertUriString)) {
            if (telephonyManager != null) {
                if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    if (vibrator != null) {
                        startVibrate();
                    }
                }
            }
        } else {
            // A custom ringtone is stored as a path and other ringtones as a URI string, so each
            // needs its own lookup of the vibration source. Pattern vibration already running
            // blocks rhythm vibration.
            if (RingtoneHelper.getInstance().isCustomRingtone(alertUriString)) {
                if (!vibrating) {
                    String apiPath = RingtoneHelper.getInstance().getVibrateSourcePath(getApplicationContext(), alertUriString);
                    ringVibrate(apiPath, true);
                }
            } else {
                if (!vibrating) {
                    String apiPath = RingtoneHelper.getInstance().getVibrateSourcePathForUri(getApplicationContext(), Uri.parse(alertUriString));
                    ringVibrate(apiPath, true);
                }
            }
        }

    }
}
