/*
 * Plays a looping timer ringtone through MediaPlayer on the alarm stream and runs a vibration
 * chosen by a stored preference. play2 builds a fresh player and then takes one of two paths. A
 * silent URI plays the default timer sound at zero volume and vibrates. Any other URI tries a
 * chain that falls through on exceptions: the requested URI, then the default timer URI, then
 * VolumeFader's default URI, and finally a fixed vibration pattern. play2's boolean reports
 * whether a fade-in began, and each later updateVolume call moves the volume toward full until
 * fadeEndTime passes. isVibrating is shared by every vibration path so that a running vibration is
 * not started again.
 */
package app.timer.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import app.prefs.ClockPrefs;
import app.prefs.RingtoneBackup;
import app.util2.AlarmStatReporter;
import app.util2.AlarmUtils;
import app.util2.LogUtils;
import app.util2.RingtoneUtils;
import app.util2.VibrateUtils;

public class TimerRingtonePlaybackDelegate implements PlaybackDelegate {
    private final Context context;
    /**
     * Replaced by every resetMediaPlayer call and set to null by stop2, so pause2, resume2 and
     * updateVolume each check it for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Fetched lazily in play2. startPlayback reads stream volumes from it, so play2 must run
     * before any playback path.
     */
    private AudioManager audioManager;
    private final Vibrator vibrator;
    /**
     * Fade length in milliseconds, where 0 means no fade. play2 sets it, and both stop2 and the
     * end of a fade in updateVolume clear it.
     */
    private long fadeDuration = 0;
    /**
     * SystemClock.elapsedRealtime value at which the fade ends. For example, starting at 100000
     * with a 5000 ms fade gives 105000.
     */
    private long fadeEndTime = 0;
    /**
     * When true, vibrations use repeat index -1 and play their pattern once. Otherwise they use 0
     * and loop from the start of the pattern.
     */
    private boolean preRingtone = false;
    /**
     * Set by every vibration start and cleared only by stopVibrate. It keeps repeated startVibrate
     * calls from restarting a running vibration.
     */
    private boolean isVibrating = false;
    /**
     * Counts onError callbacks. It lives on the delegate rather than on a player, so it keeps
     * counting across the players created by resetMediaPlayer.
     */
    private int errorCount = 0;

    public TimerRingtonePlaybackDelegate(Context context) {
        this.context = context;
        // Can be null when the service is unavailable. startVibrate and stopVibrate check for
        // this.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns true only when startPlayback began a fade-in. Every silent-URI outcome returns
     * false.
     */
    @Override
    public boolean play2(Context context, Uri uri, long fadeDuration) {
        LogUtils.logInfo("TimerMediaPlayerPlaybackDelegate", "Play timer custom ringtone");
        // Must be stored before any path reaches startPlayback, which reads it to decide whether
        // to fade.
        this.fadeDuration = fadeDuration;
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Ensures mediaPlayer is a new, non-null player, because playSilentUri uses it directly
        // without resetting.
        resetMediaPlayer();
        if (RingtoneUtils.getInstance(context).isSilenceUri(uri)) {
            try {
                return playSilentUri(context);
            } catch (Exception e) {
                // The silent path failed before its own vibration started, so vibration is started
                // here instead. The method still reports no fade.
                startVibrate();
                LogUtils.logErrorTagged("TimerMediaPlayerPlaybackDelegate", "dealSilentUri error: " + e);
                return false;
            }
        }
        return playNormalRingtone(context, uri);
    }

    /**
     * Plays the default timer sound looping at volume 0, so the only perceptible output is the
     * vibration. It always returns false, and any exception propagates to play2.
     */
    private boolean playSilentUri(Context context) throws IOException {
        Uri uri = RingtoneUtils.getInstance(context).getDefaultTimerUri();
        // While storage is reported locked, the sound comes from the local file at timerRingPath
        // instead of the default URI.
        if (AlarmUtils.getInstance(context).isStorageLocked()) {
            uri = Uri.fromFile(new File(RingtoneUtils.timerRingPath));
        }
        LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "dealSilentUri: " + uri);
        mediaPlayer.setDataSource(context, uri);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setVolume(0, 0);
        mediaPlayer.setLooping(true);
        mediaPlayer.prepare();
        mediaPlayer.start();
        startVibrate();
        return false;
    }

    /**
     * The first tier of the fallback chain. Any exception from setting the source, preparing or
     * starting falls through to playDefaultRingtone.
     */
    private boolean playNormalRingtone(Context context, Uri uri) {
        LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "playNormalRingtoneUri = uri:" + uri);
        if (AlarmUtils.getInstance(context).isStorageLocked()) {
            String str = RingtoneBackup.getBackupUri(context);
            LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "backUpUri = uri:" + str);
            // The URI is swapped only when the stored backup string is non-empty and equals the
            // requested URI's string form. Any other URI is used as given, even while storage is
            // locked.
            if (!TextUtils.isEmpty(str) && TextUtils.equals(String.valueOf(uri), str)) {
                uri = Uri.fromFile(new File(RingtoneUtils.timerRingPath));
            }
        }
        try {
            // Rebuilds the player so that setDataSource always meets an idle player, whatever
            // state earlier steps left behind.
            resetMediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            return startPlayback(context, uri);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerMediaPlayerPlaybackDelegate", "playNormalRingtoneUri = uri:" + uri + ", error:" + e);
            return playDefaultRingtone(context);
        }
    }

    /**
     * The second tier of the chain. The error listener also calls it for the first two playback
     * errors. On an exception it passes control to the last tier.
     */
    private boolean playDefaultRingtone(Context context) {
        Uri uri = RingtoneUtils.getInstance(context).getDefaultTimerUri();
        LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "playDefaultRingtoneUri :" + uri);
        boolean result = false;
        try {
            resetMediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            result = startPlayback(context, uri);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerMediaPlayerPlaybackDelegate", "playDefaultRingtoneUri = uri:" + uri + ", error :" + e);
            result = playSystemDefaultRingtone(context);
        }
        return result;
    }

    /**
     * The last tier. If VolumeFader's default URI also fails, the fixed vibration pattern runs,
     * the failure is reported, and false is returned.
     */
    private boolean playSystemDefaultRingtone(Context context) {
        LogUtils.logInfo("TimerMediaPlayerPlaybackDelegate", "playSystemDefaultRingtoneUri");
        boolean result = false;
        Uri uri = VolumeFader.getInstance(context).getDefaultUri();
        try {
            resetMediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            result = startPlayback(context, uri);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerMediaPlayerPlaybackDelegate", "playSystemDefaultRingtoneUri = uri:" + uri + ", e:" + e);
            startFixedVibration();
            AlarmStatReporter.reportEventWithArgsAndCode("10038_29", null, e.toString());
        }
        return result;
    }

    /**
     * Resets and releases the current player, then creates a new one with listeners attached.
     * Every playback attempt goes through it before setDataSource.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Traced by errorCount. At 0 and 1 it replays the default ringtone, which replaces the
            // failing player. At 2 it stops playback, vibrates and reports. From 3 on it does
            // nothing. Returning true marks the error as handled for MediaPlayer.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "resetMediaPlayer = onError = mOnErrorCallCount:" + errorCount);
                if (errorCount > 2) {
                    return true;
                }
                if (errorCount < 2) {
                    playDefaultRingtone(context);
                } else {
                    // stop2 clears isVibrating before startFixedVibration sets it. In the reverse
                    // order, stop2 would cancel the fixed vibration just started.
                    stop2(context);
                    startFixedVibration();
                    AlarmStatReporter.reportEventWithArgsAndCode("10038_28", null, String.valueOf(what), String.valueOf(extra));
                }
                errorCount++;
                return true;
            }
        });

        // Only logs. prepare() in startPlayback is synchronous, so nothing waits on this callback.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "resetMediaPlayer = onPrepared mediaPlayer is playing:" + mp.isPlaying());
            }
        });
    }

    /**
     * Requires a data source to be set already. prepare() and start() exceptions propagate to the
     * calling tier, which then falls back.
     */
    private boolean startPlayback(Context context, Uri uri) throws IOException {
        LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "startPlayback = uri:" + uri);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        boolean isFadeIn = false;
        // A fade applies only when a duration was given and RingtoneUtils says the URI is not an
        // internal ringtone. The player then starts silent and updateVolume raises it.
        if (fadeDuration > 0 && !RingtoneUtils.getInstance(context).isInternalRingtone(uri)) {
            isFadeIn = true;
            mediaPlayer.setVolume(0f, 0f);
            fadeEndTime = SystemClock.elapsedRealtime() + fadeDuration;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setLooping(true);
        mediaPlayer.prepare();
        int alarmVolume = 0;
        int minVolume = 0;
        int maxVolume = 0;
        // A null audioManager or a failed query is caught here and leaves the volumes at 0.
        try {
            alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            minVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerMediaPlayerPlaybackDelegate", "startPlayback = getStreamVolume error:" + e);
        }
        LogUtils.logInfo("TimerMediaPlayerPlaybackDelegate", "startPlayback = alarm volume = " + alarmVolume + ", minVolume = " + minVolume + ", max volume = " + maxVolume);
        // With a zero alarm volume, including the default left by a failed query, no fade is
        // reported, even if the player was set up for one.
        if (alarmVolume == 0) {
            LogUtils.logErrorTagged("TimerMediaPlayerPlaybackDelegate", "startPlayback = alarm volume is 0");
            isFadeIn = false;
        }
        // Vibration starts before audio, so a start() failure still leaves the device vibrating
        // while the chain falls back.
        startVibrate();
        mediaPlayer.start();
        return isFadeIn;
    }

    /**
     * Builds a waveform from VibrateUtils timings and amplitudes for the given mode. It is reached
     * only for modes 10 and above.
     */
    private void startOtherFixedVibration(Vibrator vibrator, int vibrateMode) {
        LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "startOtherFixedVibration = mIsVibrating:" + isVibrating);
        if (this.vibrator == null || isVibrating) {
            return;
        }
        try {
            vibrator.vibrate(VibrationEffect.createWaveform(VibrateUtils.getTimings(vibrateMode), VibrateUtils.getAmplitudes(vibrateMode), preRingtone ? -1 : 0),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
            LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "startOtherFixedVibration = vibrationId:" + vibrateMode);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerMediaPlayerPlaybackDelegate", "startOtherFixedVibration = e:" + e);
        }
        isVibrating = true;
    }


    /**
     * The fixed-pattern vibration. It serves modes 1 and 2 and is also the last resort when every
     * ringtone fails to play.
     */
    private void startFixedVibration() {
        vibrator.vibrate(VolumeFader.VIBRATE_PATTERN, preRingtone ? -1 : 0,
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        isVibrating = true;
    }

    private void startVibrate() {
        // The mode is read on every call, so resume2 picks up a preference changed while paused.
        int timerVibrateMode = ClockPrefs.getTimerVibrateMode(context);
        LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "startVibrate = mIsVibrating:" + isVibrating + ", vibrateMode: " + timerVibrateMode);
        // Mode values outside 1, 2 and 10 and above, such as 0 or 5, fall past both branches and
        // start no vibration.
        if (vibrator == null || isVibrating) {
            return;
        }
        // Modes 1 and 2 use the fixed pattern, 10 and above a waveform per mode
        if (timerVibrateMode == 1
                || timerVibrateMode == 2) {
            startFixedVibration();
        } else if (timerVibrateMode >= 10) {
            startOtherFixedVibration(vibrator, timerVibrateMode);
        }
    }

    /**
     * Cancels the vibrator only when this delegate set isVibrating, which leaves other vibrations
     * untouched.
     */
    private void stopVibrate() {
        if (isVibrating && vibrator != null) {
            vibrator.cancel();
            isVibrating = false;
        }
    }

    /**
     * Restarts a paused player. After stop2 the player is null, so only vibration can restart.
     */
    @Override
    public void resume2() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        startVibrate();
    }

    /**
     * Pauses audio and cancels vibration together. resume2 undoes both.
     */
    @Override
    public void pause2() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        stopVibrate();
    }

    /**
     * Clears the fade so updateVolume stops, and releases the player. Playing again needs play2.
     */
    @Override
    public void stop2(Context context) {
        LogUtils.logInfo("TimerMediaPlayerPlaybackDelegate", "Stop play timer custom ringtone");
        fadeDuration = 0;
        fadeEndTime = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopVibrate();
    }

    /**
     * Returns true while a fade is still in progress. With no fade, fadeEndTime is 0, so the first
     * call sets full volume and returns false. With fadeEndTime 105000 and the time now 102000,
     * VolumeFader computes the volume from 102000, 105000 and 5000.
     */
    @Override
    public boolean updateVolume(Context context) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            long volumeNow = SystemClock.elapsedRealtime();
            if (volumeNow > fadeEndTime) {
                fadeDuration = 0;
                fadeEndTime = 0;
                mediaPlayer.setVolume(1f, 1f);
                return false;
            }

            float trackVolume = VolumeFader.getInstance(context).calculateVolume(volumeNow, fadeEndTime, fadeDuration);
            mediaPlayer.setVolume(trackVolume, trackVolume);
            LogUtils.logDebug("TimerMediaPlayerPlaybackDelegate", "MediaPlayer volume set to " + trackVolume);
            return true;

        } else {
            fadeDuration = 0;
            fadeEndTime = 0;
            return false;
        }
    }

    /**
     * Extras must be non-null. The flag affects only vibrations started after this call.
     */
    @Override
    public void restoreState(Bundle extras) {
        preRingtone = extras.getBoolean("PRE_RINGTONE_KEY", false);
    }
}
