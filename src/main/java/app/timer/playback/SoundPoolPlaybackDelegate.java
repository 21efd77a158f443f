/*
 * Plays the timer sound with a single-stream SoundPool. The uri is resolved to a file path through
 * the MediaStore DATA column, with built-in system sound paths as fallbacks, and a vibration is
 * picked from the timer vibrate preference. play2 rebuilds the pool and requests an asynchronous
 * load. The load-complete listener then starts playback and stores the stream id that pause2,
 * resume2, updateVolume and stop2 use afterwards. The restored pre-ringtone flag decides whether
 * sound and vibration play once or repeat. While play2's result is true, the caller polls
 * updateVolume to ramp the volume; play2 and stop2 are synchronized on the instance.
 */
package app.timer.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.prefs.AlarmPrefs;
import app.prefs.ClockPrefs;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.RingtoneUtils;
import app.util2.VibrateUtils;
import com.android.BBKClock.R;

public class SoundPoolPlaybackDelegate implements PlaybackDelegate {
    private final static String FRAGMENT_TAG = "SoundPoolPlaybackDelegate";

    private SoundPool soundPool;
    private final Context context;
    private final Vibrator vibrator;
    private long fadeDuration = 0;
    private long fadeEndTime = 0;
    /**
     * Holds the sample id from load until the load completes, then the playing stream id returned
     * by SoundPool.play.
     */
    private int soundId;
    /**
     * When true, sound and vibrations play once; when false, they repeat. restoreState sets it and
     * defaults it to false.
     */
    private boolean isPreRingtone = false;
    private boolean isVibrating = false; // 是否正在进行普通震动
    private AudioManager audioManager;
    /**
     * True while a ring-matched vibration started by reflection is active; only a successful
     * cancelProVibration clears it.
     */
    private boolean isRingVibrating = false;

    public SoundPoolPlaybackDelegate(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private void cancelProVibration() {
        // Acts only with the reminder flag on and a ring-matched vibration recorded. The flag
        // stays set if the reflective call fails.
        if (!AppFlags.reminderFlag) {
            return;
        }
        if (isRingVibrating) {
            try {
                Method declaredMethod = vibrator.getClass().getDeclaredMethod("cancelVibPro");
                declaredMethod.invoke(vibrator);
                isRingVibrating = false;
            } catch (Exception e) {
                LogUtils.logErrorTagged(FRAGMENT_TAG, "cancelVibPro error:" + e);
            }
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private void startRingVibrate(String path, boolean isReappearable, boolean adjustVibration) {
        // isReappearable is passed as !isPreRingtone, so the matched vibration repeats for a timer
        // that is not a pre-ringtone. isVibrating is also set, even when the reflective call
        // failed, so stopVibrate will additionally call vibrator.cancel.
        if (!isRingVibrating) {
            try {
                Method declaredMethod = vibrator.getClass().getDeclaredMethod("ringVibrate", String.class, boolean.class, boolean.class);
                long duration = (long) declaredMethod.invoke(vibrator, path, isReappearable, adjustVibration);
                isRingVibrating = true;
                LogUtils.logDebug(FRAGMENT_TAG, "ringVibrate will play millis: " + duration);
            } catch (Exception e) {
                LogUtils.logErrorTagged(FRAGMENT_TAG, "ringVibrate = e:" + e);
            }
            isVibrating = true;
        }
    }

private String getDefaultPath() {
    // The feature flag chooses between two system notification sounds. This path is also the
    // fallback when loading the resolved path fails.
    return FunctionUtils.isSupportmNoSpotifyTimerSound() ? "/system/media/audio/notifications/Timer.ogg" :
            "/system/media/audio/notifications/Encounter.ogg";
}

    private String getRingtonePath(Uri uri) {
        // Without media access consent, the uri is not queried at all.
        if (!AlarmPrefs.isAgreeAccessMedia(context)) return getDefaultPath();
        String path = "";
        // A null uri, or the uri of the system default notification setting, is replaced by the
        // actual default notification ringtone uri.
        if (uri == null || "content://settings/system/notification_sound".equals(String.valueOf(uri))) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        }
        // Returns the first non-empty DATA value among the rows. An empty cursor, a missing column
        // or a query error leaves the empty string as the result.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if (!TextUtils.isEmpty(path)) {
                        return path;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(FRAGMENT_TAG, "getPath = e:" + e);
        }
        return path;
    }

    private void onLoadComplete(float leftVolume, float rightVolume, SoundPool soundPool, int sampleId, int status) {
        // The volumes come from the fade decision in play2. Loop 0 plays once for a pre-ringtone
        // and -1 loops until stopped, at priority 0 and rate 1. soundId is overwritten with the
        // stream id, so later pause, resume, volume and stop calls target this stream.
        this.soundId = sampleId;
        if (this.soundPool != null) {
            this.soundId = this.soundPool.play(sampleId, leftVolume, rightVolume, 0, isPreRingtone ? 0 : -1, 1);
        }
        LogUtils.logInfo(FRAGMENT_TAG, "play() SoundPool via android.media.SoundPool real play");
    }

    private void startFixedVibration(Vibrator vibrator, int vibrateMode) {
        LogUtils.logDebug(FRAGMENT_TAG, "startOtherFixedVibration = mIsVibrating:" + isVibrating);
        if (this.vibrator != null && !isVibrating) {
            try {
                // Repeat -1 plays the waveform once for a pre-ringtone; 0 repeats it from the
                // start. isVibrating is set even if building or starting the waveform threw.
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(VibrateUtils.getTimings(vibrateMode), VibrateUtils.getAmplitudes(vibrateMode), isPreRingtone ? -1 : 0);
                AudioAttributes attributs = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                vibrator.vibrate(vibrationEffect, attributs);
                LogUtils.logDebug(FRAGMENT_TAG, "startOtherFixedVibration = vibrationId:" + vibrateMode);
            } catch (Exception e) {
                LogUtils.logErrorTagged(FRAGMENT_TAG, "startOtherFixedVibration = e:" + e);
            }
            isVibrating = true;
        }
    }

    private void startDefaultVibrate() {
        final int repeat;
        // Same repeat rule as the fixed waveform: once for a pre-ringtone, looping otherwise. The
        // caller checks vibrator for null first.
        if (isPreRingtone) {
            repeat = -1;
        } else {
            repeat = 0;
        }
        vibrator.vibrate(VolumeFader.VIBRATE_PATTERN, repeat, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        isVibrating = true;
    }

    private void startVibrateByMode(Uri uri) {
        // The mode is read from preferences on every call. Mode 0 and modes 3 to 9 match no case
        // and produce no vibration. Nothing starts while a plain vibration is already marked
        // active.
        int vibrateMode = ClockPrefs.getTimerVibrateMode(context);
        LogUtils.logDebug(FRAGMENT_TAG, "startVibrate = mIsVibrating:" + isVibrating + ", vibrateMode: " + vibrateMode);
        if (vibrator != null && !isVibrating) {
            switch (vibrateMode) {
                case 1:
                    startDefaultVibrate();
                    break;
                case 2:
                    // Any uri is looked up here. The no-match text resource as the tag means the
                    // default pattern is used instead.
                    String path = RingtoneUtils.getInstance(context).getVibrateMatchTag(uri);
                    if (context.getResources().getString(R.string.vibrate_no_match_text).equals(path)) {
                        startDefaultVibrate();
                    } else {
                        startRingVibrate(path, !isPreRingtone, true);
                    }
                    break;
                default:
                    if (vibrateMode >= 10) {
                        startFixedVibration(vibrator, vibrateMode);
                    }
                    break;
            }
        }
    }

    private void stopVibrate() {
        if (isVibrating && vibrator != null) {
            vibrator.cancel();
            isVibrating = false;
        }
    }

    @Override
    public boolean play2(Context context, Uri uri, long fadeDuration) {
        synchronized (this) {
            LogUtils.logInfo(FRAGMENT_TAG, "play() SoundPool via android.media.SoundPool start");
            // Any previous pool is torn down, so each play starts from a fresh pool.
            if (soundPool != null) {
                soundPool.release();
                soundPool.unload(soundId);
                soundPool = null;
            }
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_ALARM);
            SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
            // One stream at most, and the legacy alarm stream type routes the sound through the
            // alarm volume.
            soundPool = soundPoolBuilder.setMaxStreams(1) /** 同时播放一个音频 */
                    .setAudioAttributes(audioAttributesBuilder.build())
                    .build();
            this.fadeDuration = fadeDuration;
            String path;
            // While storage is locked, the fixed timer path from RingtoneUtils is used instead of
            // querying the resolver.
            if (AlarmUtils.getInstance(context).isStorageLocked()) {
                path = RingtoneUtils.timerRingPath;
            } else {
                path = getRingtonePath(uri);
            }
            LogUtils.logDebug(FRAGMENT_TAG, "soundPool load path:" + path);
            soundId = soundPool.load(path, 1);
            // A zero id means the load failed, so the default system sound is loaded instead.
            if (soundId == 0) {
                soundId = soundPool.load(getDefaultPath(), 1);
                LogUtils.logInfo(FRAGMENT_TAG, "load default ringtone");
            }
            // Vibration starts immediately, before the asynchronous load finishes and the sound
            // begins.
            startVibrateByMode(uri);
            float leftVolume = 1;
            float rightVolume = 1;
            boolean isFade = false;
            // A fade applies only when fadeDuration is positive and the device is overseas or the
            // uri is not an internal ringtone. Otherwise playback starts at full volume and false
            // is returned. Example: fadeDuration 5000 on an overseas device sets fadeEndTime to
            // now plus 5000 and starts at volume 0.
            if (this.fadeDuration > 0) {
                if (OverseasChecker.getInstance().isOverseas()) {
                    fadeEndTime = SystemClock.elapsedRealtime() + this.fadeDuration;
                    leftVolume = 0;
                    rightVolume = 0;
                    isFade = true;
                } else if (!RingtoneUtils.getInstance(context).isInternalRingtone(uri)) {
                    soundPool.setVolume(soundId, 0, 0);
                    leftVolume = 0;
                    rightVolume = 0;
                    fadeEndTime = SystemClock.elapsedRealtime() + this.fadeDuration;
                    isFade = true;
                }
            }
            // Copied to final locals so the lambda can capture them.
            float finalLeftVolume = leftVolume;
            float finalRightVolume = rightVolume;
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> onLoadComplete(finalLeftVolume, finalRightVolume, soundPool, sampleId, status));
            // Alarm stream volumes are read only for logging and the zero check below; a failed
            // read leaves them at 0.
            int streamVolume = 0, workVolume = 0, maxVolume = 0;
            try {
                streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                workVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM);
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            } catch (Exception e) {
                LogUtils.logErrorTagged(FRAGMENT_TAG, "SoundPool play = getStreamVolume error:" + e);
            }
            LogUtils.logInfo(FRAGMENT_TAG, "SoundPool play = alarm volume = " + streamVolume
                    + ", minVolume = " + workVolume
                    + ", max volume = " + maxVolume);
            // With the alarm stream at 0, the caller is told no fade runs, even though a fading
            // sound still starts at volume 0.
            if (streamVolume == 0) {
                LogUtils.logErrorTagged(FRAGMENT_TAG, "SoundPool = alarm volume is 0");
                isFade = false;
            }
            LogUtils.logInfo(FRAGMENT_TAG, "play() SoundPool via android.media.SoundPool end");
            return isFade;
        }
    }

    @Override
    public void pause2() {
        LogUtils.logInfo(FRAGMENT_TAG, "pause() SoundPool via android.media.SoundPool");
        // Pauses the stream and cancels both vibration kinds; resume2 restores only the sound.
        if (soundPool != null) {
            soundPool.pause(soundId);
        }
        stopVibrate();
        if (AppFlags.reminderFlag) {
            cancelProVibration();
        }
    }

    @Override
    public void resume2() {
        LogUtils.logInfo(FRAGMENT_TAG, "resume() SoundPool via android.media.SoundPool");
        if (soundPool != null) {
            soundPool.resume(soundId);
        }
    }

    @Override
    public void stop2(Context context) {
        synchronized (this) {
            LogUtils.logInfo(FRAGMENT_TAG, "stop() SoundPool via android.media.SoundPool start");
            fadeDuration = 0;
            fadeEndTime = 0;
            if (soundPool != null) {
                // Setting the pool to null makes a later updateVolume clear the fade and report
                // none.
                soundPool.stop(soundId);
                soundPool.release();
                soundPool = null;
            }
            stopVibrate();
            if (AppFlags.reminderFlag) {
                cancelProVibration();
            }
            LogUtils.logInfo(FRAGMENT_TAG, "stop() SoundPool via android.media.SoundPool end");
        }
    }

    @Override
    public boolean updateVolume(Context context) {
        boolean isFade = false;
        // With no pool, the fade state is cleared. Past the fade end, full volume is set and false
        // is returned. Otherwise calculateVolume sets both channels and true asks the caller to
        // poll again; for example, 2500 ms left of 10000 gives about 0.316.
        if (soundPool == null) {
            fadeDuration = 0;
            fadeEndTime = 0;
            return isFade;
        }
        long now = SystemClock.elapsedRealtime();
        if (now > fadeEndTime) {
            fadeDuration = 0;
            fadeEndTime = 0;
            soundPool.setVolume(soundId, 1, 1);
        } else {
            final float vol = VolumeFader.getInstance(context).calculateVolume(now, fadeEndTime, fadeDuration);
            soundPool.setVolume(soundId, vol, vol);
            isFade = true;
            LogUtils.logDebug(FRAGMENT_TAG, "SoundPool volume set to " + vol);
        }
        return isFade;
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A missing PRE_RINGTONE_KEY means false, so the sound and vibration loop.
        isPreRingtone = savedState.getBoolean("PRE_RINGTONE_KEY", false);
    }
}
