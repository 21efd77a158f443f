/*
 * Plays the timer alert sound and vibration as a started service until it is stopped or three
 * minutes pass. onStartCommand reads the float_view and timer_uri extras, then starts the
 * ringtone, the timeout and vibration in that order. startRingtone picks the sound source, and
 * startPlayback requests transient alarm focus before looping playback. The audio-focus,
 * call-state, camera stop-video and user-switch callbacks share the mediaPlayer and vibrating
 * fields, and pause, resume or rebuild the sound through them. onDestroy abandons focus, cancels
 * the timeout, removes listeners and receivers, and releases the player and vibrator.
 */
package com.android.BBKClock.Timers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.BBKClock.AlertClock.AlarmHelper;
import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

public class TimerKlaxon extends Service {

    /**
     * Vibrator pattern of 500 ms off, then 500 ms on; startVibration passes repeat index 0, so the
     * pattern loops from its start until cancel is called.
     */
    private static final long[] vibratePattern = new long[] { 500, 500 };
    private final String logTag = "TimerKlaxon";
    private Vibrator vibrator;
    private TelephonyManager telephonyManager;
    Uri alertUri;
    /**
     * Call state captured in onStartCommand and not updated elsewhere in this class; the phone
     * listener compares each new state against it.
     */
    int callState;
    /**
     * Ringtone uri string from the starter; when it is null or empty, startRingtone falls back to
     * the saved preference and then to the default notification sound.
     */
    String timerUri;
    /**
     * Set by registerVideoStopReceiver, so onDestroy unregisters videoStopReceiver only when
     * registration actually ran.
     */
    private boolean videoReceiverRegistered = false;
    /**
     * Taken from the float_view extra; pauseIfVideoRecording checks the recording setting only
     * when this is true.
     */
    private boolean floatView;
    /**
     * Set when focus is lost while a player exists; while it is true, the end of a call does not
     * restart sound. onDestroy clears it.
     */
    private boolean focusLost = false;
    /**
     * Message 100 is posted by startTimeout and stops the service; cancelTimeout removes it on
     * destroy.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 100:
                    stopSelf();
                    break;
            }
        }
    };
    /**
     * The cases use AudioManager focus codes: 1 is a focus gain and resumes playback and
     * vibration, while -1, -2 and -3 are focus losses and pause both. Other codes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case 1:
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        startVibration();
                    }
                    return;
                case -1:
                case -2:
                case -3:
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        stopVibration();
                        focusLost = true;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    private MediaPlayer mediaPlayer;
    /**
     * Only logs an ejection while a player exists; playback is left as it is.
     */
    private BroadcastReceiver ejectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (Intent.ACTION_MEDIA_EJECT.equals(action) &&
                        mediaPlayer != null) {
                    Logger.debug(logTag, "Intent.Action_media_eject");
                }
            }
        }
    };
    /**
     * startRingtone releases the player while any call is active, so this listener rebuilds the
     * sound when the new state is idle and differs from the state captured at start. Nothing
     * happens while focusLost is set.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String ignored) {
            if (state == TelephonyManager.CALL_STATE_IDLE && callState != state) {
                if (!focusLost) {
                    startRingtone();
                    startVibration();
                }
            }
        }
    };
    /**
     * True while the repeating vibration runs; it stops a second vibrate call and an extra cancel.
     */
    private boolean vibrating;
    /**
     * Resumes a player that is paused when the camera's stop-video broadcast arrives, undoing the
     * pause made in pauseIfVideoRecording.
     */
    private BroadcastReceiver videoStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && "com.vivo.camera.stop.video".equals(intent.getAction())) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }
    };

    /**
     * User foreground
     */
    private BroadcastReceiver userForegroundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On a user switch it releases focus, blocks the receiving thread for one second, then
            // rebuilds the player; startPlayback requests focus again.
            String action = intent.getAction();
            if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
                // user is switch
                abandonAudioFocus2();
                SystemClock.sleep(1000);
                startRingtone();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered once per service instance; onDestroy removes it with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        registerVideoStopReceiver();

        IntentFilter userChangefilter = new IntentFilter();
        userChangefilter.addAction(Intent.ACTION_USER_FOREGROUND);
        registerReceiver(userForegroundReceiver, userChangefilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the null check, so it also runs for a null intent that stops the service at
        // once.
        AlarmHelper.startForegroundNotification(this);
        // A START_STICKY service that the system recreates gets a null intent; with no timer data
        // it stops itself and returns START_NOT_STICKY.
        if (null == intent) {
            Logger.debug(logTag, "onStartCommand,intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }
        floatView = intent.getBooleanExtra("float_view", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        // Registered on each start command; onDestroy wraps the unregister call in a try/catch.
        registerReceiver(ejectReceiver, filter);
        callState = telephonyManager.getCallState();
        timerUri = intent.getStringExtra("timer_uri");

        // Sound, timeout and vibration start on every command, and startTimeout resets the
        // three-minute window each time.
        startRingtone();
        startTimeout();
        startVibration();

        return START_STICKY;
    }

    /**
     * Source order: a non-empty timer_uri, then the uri saved in the jishiqi_alert preferences,
     * then the system default notification ringtone. Any existing player is stopped and released
     * first, so restarts from callbacks never keep two players.
     */
    private void startRingtone() {
        if (null != timerUri && !timerUri.equals("")) {
            alertUri = Uri.parse(timerUri);
        } else {
            String alertSet = SettingsHelper.getInstance(getApplicationContext())
                    .getSharedPreferences("jishiqi_alert", Context.MODE_PRIVATE).getString("uri", "");
            if ("".equals(alertSet)) {
                alertUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
            } else {
                alertUri = Uri.parse(alertSet);
            }
        }
        Logger.debug(logTag, "start ringtone uri:" + alertUri);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();

        try {
            // No sound during a call: the new player is released and left null, and the phone
            // listener starts it again later.
            if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } else if (alertUri != null) {
                mediaPlayer.setDataSource(this, alertUri);
                startPlayback();
            }
        } catch (Exception e) {
            // When setting the chosen uri throws, the same player is reset and given the bundled
            // fallbackring resource. If that also fails, the player is released and set to null.
            AssetFileDescriptor afd = null;
            try {
                mediaPlayer.reset();
                afd = getResources().openRawResourceFd(R.raw.fallbackring);
                if (afd != null) {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }

                startPlayback();
            } catch (Exception ex) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } finally {
                // The descriptor is closed in finally on every path, whether or not the fallback
                // succeeded.
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (Exception ex) {
                    }
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * A failed focus request is only logged, and playback still goes ahead. Any error while
     * preparing or starting releases the player and leaves it null, which is why every callback
     * checks mediaPlayer for null.
     */
    private void startPlayback() {
        int status = ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (status == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Logger.debug(logTag, "startAlert = request Audio Focus failed , status = " + status);
        }

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // Runs after start, so a player that has just started is paused at once if a video is
        // being recorded in float-view mode.
        pauseIfVideoRecording();
    }

    private void abandonAudioFocus2() {
        if (null != audioFocusListener) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Focus is abandoned and the timeout cancelled before the player is released, so no
        // timeout or focus callback acts on it during teardown.
        abandonAudioFocus2();
        cancelTimeout();
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (videoStopReceiver != null) {
            if (videoReceiverRegistered) {
                unregisterVideoStopReceiver();
            }
        }

        unregisterReceiver(userForegroundReceiver);

        try {
            unregisterReceiver(ejectReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "onDestroy = receiver does not regisiter");
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        stopVibration();
        focusLost = false;
        stopForeground(true);
    }

    /**
     * Vibrates only when the alarm stream volume is 0, so a silent alarm volume gets vibration in
     * place of sound. The vibrating flag stops a second start.
     */
    private void startVibration() {
        if (getAlarmVolume() == 0) {
            if (!vibrating) {
                if (vibrator != null) {
                    vibrator.vibrate(vibratePattern, 0);
                    vibrating = true;
                }
            }
        }
    }

    private void stopVibration() {
        if (vibrating) {
            if (vibrator != null) {
                vibrator.cancel();
                vibrating = false;
            }
        }
    }

    /**
     * Returns 0 when AudioManager is unavailable, and startVibration then treats the volume as
     * silent.
     */
    private int getAlarmVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_ALARM) : 0;
    }

    /**
     * Removes any pending message 100 first, so each call restarts a single window of 3 * 60 *
     * 1000 = 180000 ms.
     */
    private void startTimeout() {
        timeoutHandler.removeMessages(100);
        Message m = timeoutHandler.obtainMessage(100);
        timeoutHandler.sendMessageDelayed(m, 3 * 60 * 1000);
    }

    private void cancelTimeout() {
        // A null token removes every message and callback on this handler.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * In float-view mode it reads video_record_status from system settings, which is -1 when
     * absent. Only a value of 1 pauses a playing player, and videoStopReceiver resumes it later.
     */
    private void pauseIfVideoRecording() {
        Logger.debug(logTag, "checkIsVedioRecordOpen = isFloatView:" + floatView);
        if (floatView) {
            int vedioOpenFlag = Settings.System.getInt(getContentResolver(), "video_record_status", -1);
            Logger.debug(logTag, "checkIsVedioRecordOpen = the vedioOpenFlag is " + vedioOpenFlag);
            if (vedioOpenFlag == 1) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }
    }

    private void registerVideoStopReceiver() {
        IntentFilter videoStopFilter = new IntentFilter();
        videoStopFilter.addAction("com.vivo.camera.stop.video");
        // The flag is set before registerReceiver is called, and unregisterVideoStopReceiver
        // clears it before unregistering.
        videoReceiverRegistered = true;
        registerReceiver(videoStopReceiver, videoStopFilter);
    }

    private void unregisterVideoStopReceiver() {
        videoReceiverRegistered = false;
        unregisterReceiver(videoStopReceiver);
    }
}
