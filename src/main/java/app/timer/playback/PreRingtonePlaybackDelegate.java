/*
 * Plays a timer ringtone once through RingtonePlayer and adds a vibration chosen from a restored
 * vibrate mode, the ringer mode and a calling-vibration system setting. restoreState supplies the
 * mode flags first. play2 starts sound and vibration and remembers the uri and fade length. The
 * caller then keeps calling updateVolume while it returns true, which ramps the volume up over the
 * fade. pause2 stops only the sound, resume2 restarts it from the beginning through play2, and
 * stop2 ends sound and vibration. Ringer mode and the calling setting are read once at
 * construction and never refreshed.
 */
package app.timer.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import java.lang.reflect.Method;

import app.util2.AppFlags;
import app.util2.LogUtils;
import app.util2.RingtoneUtils;
import app.util2.VibrateUtils;
import com.android.BBKClock.R;

public class PreRingtonePlaybackDelegate implements PlaybackDelegate {
    private final RingtonePlayer ringtonePlayer;
    private final Context context;
    private final Vibrator vibrator;
    private long fadeDuration = 0;
    /**
     * Elapsed-realtime instant at which the fade reaches full volume; 0 means no fade is running.
     */
    private long fadeEndTime = 0;
    private final static String FRAGMENT_TAG = "PreRingtonePlaybackDelegate";
    private Uri ringtoneUri;
    /**
     * True while a ring-matched vibration started by reflection is active; only cancelProVibration
     * clears it, stopVibrate does not.
     */
    private boolean isRingVibrating = false;
    private boolean isVibrating = false; // 是否正在进行普通震动
    private AudioManager audioManager;
    /**
     * When true, vibration follows vibrateMode whatever the ringer mode is; restoreState defaults
     * it to true.
     */
    private boolean isPreRingtoneSource = false;
    /**
     * Selects the vibration: 0 none, 1 default pattern, 2 ring-matched, 10 and above a fixed
     * waveform. restoreState replaces this initial 1 with 0 when its key is absent.
     */
    private int vibrateMode = 1;
    private int ringerMode;
    private int vibrateWhenCalling;
    /**
     * Starts false, so until restoreState sets it, play2 only vibrates and plays no sound.
     */
    private boolean needRingtonePlay;

    public PreRingtonePlaybackDelegate(Context context) {
        this.context = context;
        this.ringtonePlayer = new RingtonePlayer(context);
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Both values are snapshots. If the first read throws, both stay 0; ringer mode 0 is
        // RINGER_MODE_SILENT, which the switch in playRingtone ignores, so a source that is not a
        // pre-ringtone then gets no vibration.
        try {
            ringerMode = audioManager.getRingerMode();
            // A missing setting counts as 1, which enables vibration in normal ringer mode.
            vibrateWhenCalling = Settings.System.getInt(context.getContentResolver(), "vivo_vibrate_when_calling_enable", 1);
        } catch (Exception e) {
            LogUtils.logErrorTagged(FRAGMENT_TAG, "get VibrateWhenCallingState Exception:" + e);
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private void cancelProVibration() {
        // Calls cancelVibPro on the vibrator's runtime class by reflection, and only when a
        // ring-matched vibration is recorded. The flag is cleared only after the call succeeds, so
        // a failed cancel leaves it set.
        if (!AppFlags.reminderFlag) {
            return;
        }
        if (isRingVibrating) {
            try {
                Method declaredMethod = vibrator.getClass().getDeclaredMethod("cancelVibPro");
                declaredMethod.invoke(vibrator);
                isRingVibrating = false;
            } catch (Exception e) {
                LogUtils.logErrorTagged(FRAGMENT_TAG, "cancelVibPro:" + e);
            }
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private void startRingVibrate(String path, boolean isReappearable, boolean adjustVibration) {
        // Invokes ringVibrate by reflection with the match tag; the returned length in
        // milliseconds is only logged. If the method is absent or throws, the error is logged and
        // isRingVibrating stays false, so a later call can try again.
        if (!isRingVibrating) {
            try {
                Method declaredMethod = vibrator.getClass().getDeclaredMethod("ringVibrate", String.class, boolean.class, boolean.class);
                long duration = (long) declaredMethod.invoke(vibrator, path, isReappearable, adjustVibration);
                isRingVibrating = true;
                LogUtils.logDebug(FRAGMENT_TAG, "ringVibrate will play millis: " + duration);
            } catch (Exception e) {
                LogUtils.logErrorTagged(FRAGMENT_TAG, "ringVibrate = e:" + e);
            }
        }
    }

    private void startFixedVibration(Vibrator vibrator, int vibrateMode) {
        LogUtils.logDebug(FRAGMENT_TAG, "startOtherFixedVibration = mIsVibrating:" + isVibrating);
        // Builds a one-shot waveform (repeat -1) from the VibrateUtils timings and amplitudes for
        // the mode. isVibrating is set after the try even if the waveform failed, so nothing
        // retries until stopVibrate clears it.
        if (this.vibrator != null && !isVibrating) {
            try {
                VibrationEffect vibrationEffect = VibrationEffect.createWaveform(VibrateUtils.getTimings(vibrateMode), VibrateUtils.getAmplitudes(vibrateMode), -1);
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


    private boolean playRingtone(Context context, Uri uri) {
        boolean isFade = false;
        // fadeEndTime is fixed here, before the sound starts. With fadeDuration 3000, the fade
        // ends 3000 ms from now and RingtonePlayer starts silent.
        if (fadeDuration > 0) {
            fadeEndTime = SystemClock.elapsedRealtime() + fadeDuration;
            isFade = true;
        }

        // Without the reminder flag, no vibration starts here. A pre-ringtone source vibrates by
        // mode unconditionally. Otherwise vibrate ringer mode always vibrates, normal mode
        // vibrates only when the calling setting is 1, and silent mode never does.
        if (AppFlags.reminderFlag) {
            if (isPreRingtoneSource) {
                vibrateForMode(context, uri);
            } else {
                switch (ringerMode) {
                    case AudioManager.RINGER_MODE_VIBRATE:
                        vibrateForMode(context, uri);
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (vibrateWhenCalling == 1) vibrateForMode(context, uri);
                        break;
                }
            }
        }
        // Played without looping. The returned flag only tells the caller whether to poll
        // updateVolume; it does not reflect whether playback started.
        ringtonePlayer.playRingtone(uri, false, isFade);
        return isFade;
    }


    private void startVibrate() {
        LogUtils.logDebug(FRAGMENT_TAG, "startVibrate = mIsVibrating:" + isVibrating);
        if (vibrator != null && !isVibrating) {
            AudioAttributes attributs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // Repeat -1 plays VIBRATE_PATTERN once. isVibrating then stays true until stopVibrate
            // runs, which blocks a second start.
            vibrator.vibrate(VolumeFader.VIBRATE_PATTERN, -1, attributs);
            isVibrating = true;
        }
    }

    private void vibrateForMode(Context context, Uri uri) {
        // Mode 2 uses ring-matched vibration only for internal ringtones whose match tag differs
        // from the no-match text resource; otherwise it falls back to the default pattern. Modes 3
        // to 9 and negative modes produce no vibration.
        switch (vibrateMode) {
            case 0:
                break;
            case 1:
                startVibrate();
                break;
            case 2:
                if (RingtoneUtils.getInstance(context).isInternalRingtone(uri)) {
                    String path = RingtoneUtils.getInstance(context).getVibrateMatchTag(uri);
                    if (context.getResources().getString(R.string.vibrate_no_match_text).equals(path)) {
                        startVibrate();
                    } else {
                        startRingVibrate(path, false, true);
                    }
                } else {
                    startVibrate();
                }
                break;
            default:
                if (vibrateMode >= 10) {
                    startFixedVibration(vibrator, vibrateMode);
                }
                break;
        }
    }

    private void stopVibrate() {
        // Cancels only the plain vibration tracked by isVibrating; ring-matched vibration is left
        // to cancelProVibration.
        if (isVibrating && vibrator != null) {
            vibrator.cancel();
            isVibrating = false;
        }
    }

    @Override
    public boolean play2(Context context, Uri uri, long fadeDuration) {
        // This path ignores the ringer mode and the reminder flag, and it returns false so no fade
        // is polled.
        if (!needRingtonePlay) {
            vibrateForMode(context, uri);
            return false;
        }
        // Stored so that resume2 can replay the same uri with the same fade length.
        this.fadeDuration = fadeDuration;
        this.ringtoneUri = uri;
        LogUtils.logInfo(FRAGMENT_TAG, "Play ringtone via android.media.Ringtone.");
        try {
            return playRingtone(context, uri);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable(FRAGMENT_TAG, "Failed to play ringtone", e);
        }
        return false;
    }

    @Override
    public void pause2() {
        // Only the sound stops; a running vibration continues and isVibrating stays true.
        ringtonePlayer.stopRingtone();
    }

    @Override
    public void resume2() {
        // Restarts the sound from the beginning and recomputes the fade from the full length.
        // Because pause2 left isVibrating true, the default pattern is not restarted. Before any
        // play2, the uri is null and the fade length is 0.
        play2(context, ringtoneUri, fadeDuration);
    }

    @Override
    public void stop2(Context context) {
        LogUtils.logInfo(FRAGMENT_TAG, "Stop ringtone via android.media.Ringtone.");
        // Clearing the fade first makes a later updateVolume report no fade.
        fadeDuration = 0;
        fadeEndTime = 0;
        ringtonePlayer.stopRingtone();
        stopVibrate();
        if (AppFlags.reminderFlag) {
            cancelProVibration();
        }
    }

    @Override
    public boolean updateVolume(Context context) {
        // Returns true only while a fade is in progress. Once the ringtone has stopped or the fade
        // end has passed, the fade state is cleared and false tells the caller to stop polling.
        if (!ringtonePlayer.isPlaying()) {
            fadeDuration = 0;
            fadeEndTime = 0;
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (now > fadeEndTime) {
            fadeDuration = 0;
            fadeEndTime = 0;
            ringtonePlayer.setVolume(1);
            return false;
        } else {
            // With fadeDuration 10000 and 5000 ms left, calculateVolume gives 0.1.
            float volume = VolumeFader.getInstance(context).calculateVolume(now, fadeEndTime, fadeDuration);
            ringtonePlayer.setVolume(volume);
            return true;
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        // PRE_RINGTONE_SOURCE_KEY and NEED_RINGTONE_PLAY_KEY default to true; a missing
        // VIBRATE_MODE_KEY yields 0, which means no vibration.
        this.isPreRingtoneSource = savedState.getBoolean("PRE_RINGTONE_SOURCE_KEY", true);
        this.vibrateMode = savedState.getInt("VIBRATE_MODE_KEY");
        this.needRingtonePlay = savedState.getBoolean("NEED_RINGTONE_PLAY_KEY", true);
    }
}
