/*
 * Plays an alarm's sound and drives its vibration. play2 picks a source from the silence check and
 * alarm.defaultRingtone, and each play path either loads a MediaPlayer or hands the URI to a
 * RingtonePlayer; the RingtonePlayer is used for an external URI when storage permission is
 * missing and storage is unlocked. Failed attempts fall back in a chain: the alarm's own or
 * weather ringtone, then the default ringtone, then a bundled system file, and finally the fixed
 * vibration pattern. The alarm from restoreState, the fade window, the vibration flags and lastUri
 * are shared state read by updateVolume, pause2, resume2 and stop2. restoreState must run before
 * play2 or resume2, since both read alarm's fields.
 */
package app.timer.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Calendar;

import app.prefs.AlarmPrefs;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.FeatureFlags;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.PermissionUtils;
import app.util2.RingtoneUtils;
import app.util2.AlarmStatReporter;
import app.util2.VibrateUtils;
import weather.WeatherDataManager;

/**
 * Holds one MediaPlayer field and one RingtonePlayer field; resetMediaPlayer swaps them, and
 * updateVolume, pause2 and resume2 choose the player by whether ringtonePlayer is null.
 */
public class AlarmPlaybackDelegate implements PlaybackDelegate {
    private static final String TAG = "MediaPlayerPlaybackDelegate";
    private final Context context;
    private final Vibrator vibrator;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    /**
     * Fade length in milliseconds from play2. stop2 zeroes it together with fadeEndTime, and so
     * does updateVolume once the fade ends or nothing is playing, so a later replay through
     * resume2 starts with no fade.
     */
    private long fadeDuration = 0L;
    /**
     * elapsedRealtime deadline of the fade, set only when a start path decides to fade in.
     */
    private long fadeEndTime = 0L;
    private Alarm alarm = null;
    /**
     * Last mode recorded by startVibrate, or 2 after bell-rhythm vibration starts; resume2 treats
     * 2 as the signal to replay through play2.
     */
    private int vibrateMode;
    /**
     * Filled by initWeatherIdMap on each weather playback; maps a position in the weather name
     * array to a weather file index.
     */
    private final SparseIntArray weatherIdMap = new SparseIntArray();
    /**
     * Keeps startFollowBellRhythm from starting a second rhythm and tells cancelFollowBellVibrate
     * whether there is anything to cancel.
     */
    private boolean isFollowBellVibrating = false;
    /**
     * While true, startVibrate ignores new requests, so the first pattern keeps running until
     * stopVibrate clears the flag.
     */
    private boolean isVibrating = false;
    /**
     * Counts MediaPlayer errors since the last play2. It survives resetMediaPlayer, so replacement
     * players share one error budget.
     */
    private int onErrorCount = 0;
    private RingtonePlayer ringtonePlayer;
    /**
     * Source of the last start, replayed by resume2.
     */
    private Uri lastUri;

    public AlarmPlaybackDelegate(Context context) {
        this.context = context;
        // getSystemService may return null; startVibrate and stopVibrate skip vibration in that
        // case.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Plays the VibrateUtils waveform for the given mode with repeat index 0, so it loops until
     * the vibrator is cancelled. Any failure is only logged, and the caller still sets
     * isVibrating.
     */
    private void startFixedVibration(Vibrator mVibrator, int vibrateMode) {
        try {
            mVibrator.vibrate(VibrationEffect.createWaveform(VibrateUtils.getTimings(vibrateMode),
                            VibrateUtils.getAmplitudes(vibrateMode), 0),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
            LogUtils.debug(TAG, "startOtherFixedVibration = vibrationId:" + vibrateMode);
        } catch (Exception e) {
            LogUtils.error(TAG, "startOtherFixedVibration = e:" + e);
        }
    }

    /**
     * Configures and starts the mediaPlayer and returns whether a fade-in was started. Callers
     * must reset the player and set its data source first. An IOException from prepare propagates
     * to them so they can fall back.
     */
    private boolean startPlayback(Context context, Uri uri) throws IOException {
        boolean needsFadeIn = false;
        LogUtils.debug(TAG, "startPlayback = uri:" + uri + " remindway:" + alarm.remindWay + " vibrateMode:" + alarm.vibrateMode + " defaultRingtone:" + alarm.defaultRingtone);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        // Fades only when a fade length was given and the device is overseas or the URI is not a
        // built-in ringtone. For example, fadeDuration 30000 with an external file mutes the
        // player and sets fadeEndTime 30 seconds ahead, after which updateVolume raises the
        // volume.
        if (fadeDuration > 0
                && (OverseasChecker.getInstance().isOverseas()
                || !RingtoneUtils.getInstance(context).isInternalRingtone(uri))) {
            // Alarm starts off quiet, then the volume is raised.
            needsFadeIn = true;
            mediaPlayer.setVolume(0.0f, 0.0f);
            fadeEndTime = SystemClock.elapsedRealtime() + fadeDuration;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setLooping(true);
        // prepare is synchronous and must finish before start.
        mediaPlayer.prepare();

        int alarmVolume = 0;
        int alarmMinVolume = 0;
        int alarmMaxVolume = 0;
        try {
            alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            alarmMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM);
            alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            LogUtils.error(TAG, "startPlayback = getStreamVolume error:" + e);
        }
        LogUtils.info(TAG, "startPlayback = alarm volume = " + alarmVolume + ", minVolume = " + alarmMinVolume + ", max volume = " + alarmMaxVolume);
        // A zero alarm stream volume (also reached if the volume query threw) cancels the fade.
        // Vibration takes over: vibrateForAlarm when alarm.remindWay parses to 3, otherwise the fixed
        // pattern.
        if (alarmVolume == 0 ) {
            LogUtils.error(TAG, "startPlayback = alarm volume is 0");
            needsFadeIn = false;
            if(!TextUtils.isEmpty(alarm.remindWay)) {
                // An unparsable remindWay falls back to 1 in both branches. For example, "x" gives
                // the fixed pattern here and no vibration in the audible branch.
                int remindWay = 1;
                try {
                    remindWay = Integer.parseInt(alarm.remindWay);
                }catch (NumberFormatException e) {
                    LogUtils.error(TAG, "parse remindWay error:" + e);
                }
                if(remindWay == 3) {
                    vibrateForAlarm(alarm, uri);
                }else {
                    startVibrate(1);
                }
            }else {
                startVibrate(1);
            }
        }else if(!TextUtils.isEmpty(alarm.remindWay)) {
            LogUtils.debug(TAG, "startVibrate");
            int remindWay = 1;
            try {
                remindWay = Integer.parseInt(alarm.remindWay);
            }catch (NumberFormatException e) {
                LogUtils.error(TAG, "parse remindWay error:" + e);
            }
            // With audible volume, 1 plays sound only, 2 adds vibration per alarm.vibrateMode, and
            // 3 mutes the player and vibrates. Other values, and an empty remindWay, play sound
            // with no vibration.
            switch (remindWay) {
                case 1:
                    break;
                case 2:
                    vibrateForAlarm(alarm, uri);
                    break;
                case 3:
                    needsFadeIn = false;
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    vibrateForAlarm(alarm, uri);
                    break;
                default:
                    break;
            }
        }
        // Starts even when case 3 muted it, so the looping player runs silently alongside the
        // vibration.
        mediaPlayer.start();
        lastUri = uri;
        return needsFadeIn;
    }

    /**
     * Applies the same fade, volume and remindWay rules as startPlayback, but plays through
     * RingtonePlayer, which takes the fade flag itself.
     */
    private boolean startRingtonePlay(Context context, Uri uri) {
        // resetMediaPlayer clears ringtonePlayer, so a play path builds a fresh one here; resume2
        // reuses the existing one.
        if(ringtonePlayer == null) {
            ringtonePlayer = new RingtonePlayer(context);
        }
        LogUtils.debug(TAG, "startRingtonePlay = uri:" + uri + " remindway:" + alarm.remindWay + " vibrateMode:" + alarm.vibrateMode + " defaultRingtone:" + alarm.defaultRingtone);
        boolean needsFadeIn = false;
        boolean vibrateOnly = false;
        if (fadeDuration > 0
                && (OverseasChecker.getInstance().isOverseas()
                || !RingtoneUtils.getInstance(context).isInternalRingtone(uri))) {
            // Alarm starts off quiet, then the volume is raised.
            needsFadeIn = true;
            mediaPlayer.setVolume(0.0f, 0.0f);
            fadeEndTime = SystemClock.elapsedRealtime() + fadeDuration;
        }

        int alarmVolume = 0;
        int alarmMinVolume = 0;
        int alarmMaxVolume = 0;
        try {
            alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            alarmMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM);
            alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            LogUtils.error(TAG, "startRingtonePlay = getStreamVolume error:" + e);
        }
        LogUtils.info(TAG, "startRingtonePlay = alarm volume = " + alarmVolume + ", minVolume = " + alarmMinVolume + ", max volume = " + alarmMaxVolume);
        if (alarmVolume == 0 ) {
            LogUtils.error(TAG, "startRingtonePlay = alarm volume is 0");
            needsFadeIn = false;
            if(!TextUtils.isEmpty(alarm.remindWay)) {
                int remindWay = 1;
                try {
                    remindWay = Integer.parseInt(alarm.remindWay);
                }catch (NumberFormatException e) {
                    LogUtils.error(TAG, "parse remindWay error:" + e);
                }
                if(remindWay == 3) {
                    vibrateForAlarm(alarm, uri);
                }else {
                    startVibrate(1);
                }
            }else {
                startVibrate(1);
            }
        }else if(!TextUtils.isEmpty(alarm.remindWay)) {
            LogUtils.debug(TAG, "startVibrate");
            int remindWay = 1;
            try {
                remindWay = Integer.parseInt(alarm.remindWay);
            }catch (NumberFormatException e) {
                LogUtils.error(TAG, "parse remindWay error:" + e);
            }
            switch (remindWay) {
                case 1:
                    break;
                case 2:
                    vibrateForAlarm(alarm, uri);
                    break;
                case 3:
                    needsFadeIn = false;
                    // Recorded so the RingtonePlayer is set to zero volume once it has started.
                    vibrateOnly = true;
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    vibrateForAlarm(alarm, uri);
                    break;
                default:
                    break;
            }
        }
        // The success flag is only logged; the method returns whether a fade was requested.
        boolean isSuccess = ringtonePlayer.playRingtone(uri, true, needsFadeIn);
        if (vibrateOnly) {
            ringtonePlayer.setVolume(0.0f);
        }
        LogUtils.debug(TAG, "play success :" + isSuccess);
        lastUri = uri;
        return needsFadeIn;
    }

    /**
     * Starts vibration for a mode id: 1 plays the VolumeFader pattern, ids of 10 and up play the
     * VibrateUtils waveform, and 0 or 2 through 9 start nothing. For example, startVibrate(12)
     * loops waveform 12, while startVibrate(5) starts nothing but still records 5 in vibrateMode.
     */
    private void startVibrate(int id) {
        LogUtils.debug(TAG, "startVibrate = vibrateMode:" + id + ",mIsVibrating:" + isVibrating);
        if (vibrator != null && !isVibrating) {
            vibrateMode = id;
            switch (vibrateMode) {
                case 0:
                default:
                    // Reached for 0 and for every id other than 1; only ids of 10 or more vibrate
                    // here.
                    if (vibrateMode >= 10) {
                        startFixedVibration(vibrator, vibrateMode);
                        isVibrating = true;
                    }
                    break;
                case 1:
                    // Repeat index 0 loops the pattern until stopVibrate cancels it.
                    vibrator.vibrate(VolumeFader.VIBRATE_PATTERN, 0, new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                    isVibrating = true;
                    break;
            }
        }
    }

    private void vibrateForAlarm(Alarm alarm, Uri uri) {
        // alarm.defaultRingtone == 2 is the value play2 routes to the weather ringtone, and it always gets the
        // fixed pattern instead of bell-rhythm vibration. Any other alarm.vibrateMode goes to startVibrate,
        // which ignores 2 through 9.
        switch (alarm.vibrateMode) {
            case 0:
                LogUtils.debug(TAG, "startVibrate = vibrateMode is none");
                break;
            case 1:
                startVibrate(1);
                break;
            case 2:
                if (alarm.defaultRingtone == 2) {
                    startVibrate(1);
                } else {
                    vibrateFollowBellRhythm(uri);
                }
                break;
            default:
                startVibrate(alarm.vibrateMode);
                break;
        }
    }

    /**
     * Cancels only vibration started through startVibrate. Bell-rhythm vibration needs
     * cancelFollowBellVibrate, so stop2 and pause2 call both.
     */
    private void stopVibrate() {
        LogUtils.debug(TAG, "stopVibrate mIsVibrating:" + isVibrating + " mVibrator:" + vibrator);
        if (isVibrating && vibrator != null) {
            vibrator.cancel();
            isVibrating = false;
        }
    }

    @SuppressLint("SecDev_Quality_DR_34")
    private void cancelFollowBellVibrate() {
        // Bell-rhythm vibration starts only when AppFlags.reminderFlag is set, so without the flag
        // there is nothing to cancel.
        if (!AppFlags.reminderFlag) {
            return;
        }
        LogUtils.debug(TAG, "cancelVibPro mIsFollowBellRhythmVibrating:" + isFollowBellVibrating);
        if (isFollowBellVibrating) {
            try {
                // Looks up cancelVibPro by reflection on the vibrator's runtime class. If that
                // fails, the exception is logged and isFollowBellVibrating stays true.
                Method method = vibrator.getClass().getDeclaredMethod("cancelVibPro");
                method.invoke(vibrator);
                isFollowBellVibrating = false;
            } catch (Exception e) {
                LogUtils.error(TAG, "cancelVibPro:" + e);
            }
        }
    }
    /**
     * Handles a silent alarm. It loops the default alarm URI at zero volume, or the local copy at
     * alarmRingPath while encrypted storage is locked, and vibrates. It returns false because no
     * fade applies. An IOException from setDataSource or prepare goes to play2, which vibrates
     * instead.
     */
    private boolean playSilentUri(Context context) throws IOException {
        Uri uri = RingtoneManager.getDefaultUri(AudioManager.STREAM_ALARM);
        if(FeatureFlags.isEncryptionSupported() && AlarmUtils.getInstance(context).isStorageLocked()) {
            uri = Uri.fromFile(new File(RingtoneUtils.alarmRingPath));
        }
        LogUtils.debug(TAG, "dealSilentUri = uri:" + uri);
        mediaPlayer.setDataSource(context, uri);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setLooping(true);
        mediaPlayer.prepare();
        mediaPlayer.start();
        // vibrateMode 2 through 9 becomes pattern 1, 0 stays 0 and starts nothing, and 1 or 10 and
        // up pass through unchanged; for example, 4 gives startVibrate(1).
        startVibrate(alarm.vibrateMode > 1 && alarm.vibrateMode < 10 ? 1 : alarm.vibrateMode);
        lastUri = uri;
        return false;
    }

    /**
     * Uses bell-rhythm vibration only when reminderFlag is set, the ringtone is built in, and its
     * vibrate tag is neither empty nor the mute-track tag. Every other case gets the fixed pattern
     * 1.
     */
    private void vibrateFollowBellRhythm(Uri uri) {
        LogUtils.debug(TAG, "followTheBellRhythmVibrate");
        if (AppFlags.reminderFlag) {
            boolean isStorageLocked = AlarmUtils.getInstance(context).isStorageLocked();
            // While storage is locked, alarm.alert is checked instead of the passed uri, and the
            // vibrate tag comes from AlarmPrefs instead of the ringtone.
            Uri paramUri = isStorageLocked ? alarm.alert : uri;
            boolean ringIfNeed = RingtoneUtils.getInstance(context).isInternalRingtone(paramUri);
            if (!ringIfNeed) {
                startVibrate(1);
                return;
            }
            String mRingtoneTag = null;
            if (isStorageLocked) {
                mRingtoneTag = AlarmPrefs.getAlarmVibrateTag(context);
            } else {
                mRingtoneTag = RingtoneUtils.getInstance(context).getVibrateMatchTag(uri);
            }
            LogUtils.debug(TAG, "followTheBellRhythmVibrate backup ringtoneTag = " + mRingtoneTag + " isFbe = " + isStorageLocked);
            if (context.getResources().getString(R.string.tone_tag_mute_track).equals(mRingtoneTag) || TextUtils.isEmpty(mRingtoneTag)) {
                startVibrate(1);
                return;
            }
            startFollowBellRhythm(mRingtoneTag, true, true);
            // Set after the start attempt even if the reflective call failed; resume2 reads 2 and
            // replays through play2.
            vibrateMode = 2;
        } else {
            startVibrate(1);
        }
    }

    /**
     * Resolves the system default alarm ringtone. While encrypted storage is locked and the saved
     * AlarmPrefs URI equals the actual default, the local file at alarmRingPath wins. Otherwise
     * the generic default URI is used when FeatureFlags prefers it; if not, the actual default is
     * used, swapped for the local file only when it is external, storage is locked, and it matches
     * the saved URI.
     */
    private Uri resolveDefaultRingtone(Context context) {
        Uri uri = null;
        if(FeatureFlags.isEncryptionSupported()&& AlarmUtils.getInstance(context).isStorageLocked()) {
            Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
            String alarmUri = AlarmPrefs.getAlarmUri(context);
            if(!TextUtils.isEmpty(alarmUri) &&
                    TextUtils.equals(String.valueOf(defaultUri), alarmUri)) {
                uri = Uri.fromFile(new File(RingtoneUtils.alarmRingPath));
            }
        }
        if(uri != null) {
            return uri ;
        }
        if (FeatureFlags.isDefaultUriPreferred()) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }else {
            uri = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_ALARM);
            // A built-in ringtone, or any ringtone while storage is unlocked, is returned as is.
            if (RingtoneUtils.getInstance(context).isInternalRingtone(uri) ||
                    !AlarmUtils.getInstance(context).isStorageLocked()) {
                return uri;
            }
            String alarmUri = AlarmPrefs.getAlarmUri(context);
            if(!TextUtils.isEmpty(alarmUri) &&
                    TextUtils.equals(String.valueOf(uri), alarmUri)) {
                uri = Uri.fromFile(new File(RingtoneUtils.alarmRingPath));
            }
        }
        return uri;
    }

    /**
     * Resolves alarm.alert. An empty alert, or the system alarm-alert setting URI, defers to
     * resolveDefaultRingtone. With storage unlocked the alert is used as is. With storage locked
     * it becomes the local alarmRingPath copy only when it equals the saved AlarmPrefs URI;
     * otherwise the default ringtone is used.
     */
    private Uri resolveAlarmUri(Context context, Alarm alarm) {
        Uri uri = alarm.alert;
        if (TextUtils.isEmpty(String.valueOf(uri)) ||
                "content://settings/system/alarm_alert".equals(String.valueOf(uri))) {
            uri = resolveDefaultRingtone(context);
        }else {
            if(!AlarmUtils.getInstance(context).isStorageLocked()) {
                return uri;
            }
            String alarmUri = AlarmPrefs.getAlarmUri(context);
            if(!TextUtils.isEmpty(alarmUri) &&
                    TextUtils.equals(String.valueOf(uri), alarmUri)) {
                uri = Uri.fromFile(new File(RingtoneUtils.alarmRingPath));
            }else {
                uri = resolveDefaultRingtone(context);
            }
        }
        return uri ;
    }

    /**
     * Returns the first existing file among four bundled alarm sounds, checked in a fixed order.
     * The fifth is returned without an existence check; if it fails to load,
     * playSystemDefaultRingtone's catch vibrates instead.
     */
    private Uri getSystemAlarmUri() {
        File alarmSound = new File("/system/media/audio/alarms/New_world.ogg");
        File fineDaySound = new File("/system/media/audio/alarms/Fine_Day.ogg");
        File morningScene = new File("/system/media/audio/alarms/Morning_scene.ogg");
        File seaSound = new File("/system/media/audio/alarms/Sound_Of_The_Sea.ogg");
        if (!alarmSound.exists()) {
            if (fineDaySound.exists()) {
                alarmSound = fineDaySound;
            } else if (morningScene.exists()) {
                alarmSound = morningScene;
            } else if (seaSound.exists()) {
                alarmSound = seaSound;
            } else {
                alarmSound = new File("/system/media/audio/alarms/Flush_Of_Dawn.ogg");
            }
        }
        return Uri.fromFile(alarmSound);
    }

    /**
     * Uses a weather_<index>.ogg file when weather ringtones are present, otherwise the default
     * ringtone.
     */
    private Uri resolveWeatherUri(Context context) {
        Uri uri = null;
        if (RingtoneUtils.getInstance(context).hasWeatherRingtone()) {
            initWeatherIdMap();
            String weatherCondition = new WeatherDataManager(context).getWeatherCondition();
            int index = pickWeatherIndex(context, weatherCondition);
            uri = Uri.fromFile(new File("/system/media/audio/alarms/weather_" + index + ".ogg"));
        } else {
            uri = resolveDefaultRingtone(context);
        }
        return uri;
    }

    /**
     * Keys are positions in the weatherCnArray resource and values are file indexes. Several
     * positions share an index; for example, 9 through 15 all map to 6.
     */
    private void initWeatherIdMap() {
        weatherIdMap.put(0, 0);
        weatherIdMap.put(1, 1);
        weatherIdMap.put(2, 2);
        weatherIdMap.put(3, 12);
        weatherIdMap.put(4, 4);
        weatherIdMap.put(5, 4);
        weatherIdMap.put(6, 4);
        weatherIdMap.put(7, 5);
        weatherIdMap.put(8, 5);
        weatherIdMap.put(9, 6);
        weatherIdMap.put(10, 6);
        weatherIdMap.put(11, 6);
        weatherIdMap.put(12, 6);
        weatherIdMap.put(13, 6);
        weatherIdMap.put(14, 6);
        weatherIdMap.put(15, 6);
        weatherIdMap.put(16, 7);
        weatherIdMap.put(17, 8);
        weatherIdMap.put(18, 9);
        weatherIdMap.put(19, 10);
        weatherIdMap.put(20, 10);
        weatherIdMap.put(21, 10);
        weatherIdMap.put(22, 11);
        weatherIdMap.put(23, 11);
        weatherIdMap.put(24, 11);
        weatherIdMap.put(25, 11);
        weatherIdMap.put(26, 12);
        weatherIdMap.put(27, 13);
        weatherIdMap.put(28, 13);
        weatherIdMap.put(29, 13);
        weatherIdMap.put(30, 14);
        weatherIdMap.put(31, 14);
    }

    /**
     * Finds the current condition's position in weatherCnArray. Positions 1 and 2 pick index 2
     * from 18:00 on and index 1 before that; other positions read weatherIdMap, so a match at
     * position 3 gives 12. No match, an unmapped position, or a missing weather file gives 0.
     */
    private int pickWeatherIndex(Context context, String currentWeatherCondition) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        String[] weathers = context.getResources().getStringArray(R.array.weatherCnArray);
        int index = 0;
        for (int i = 0; i < weathers.length; i++) {
            String condition = weathers[i];
            if (currentWeatherCondition.equals(condition)) {
                if (i == 1 || i == 2) {
                    // Evening hours use the second variant of these sounds
                    if (hourOfDay >= 18) {
                        index = 2;
                    } else {
                        index = 1;
                    }
                } else {
                    if (weatherIdMap.get(i, -1) != -1) {
                        index = weatherIdMap.get(i);
                    }
                }
                break;
            }
        }
        // If no file exists for the chosen index, index 0 is used; its file is not checked.
        File ringtoneFile = new File("/system/media/audio/alarms/weather_" + index + ".ogg");
        if (!ringtoneFile.exists()) {
            index = 0;
        }
        return index;
    }


    /**
     * Plays the default ringtone. An external URI without storage permission goes to the bundled
     * system sound while storage is locked, and to RingtonePlayer otherwise. Every other URI goes
     * to MediaPlayer, which falls back to the system sound on any exception.
     */
    private boolean playDefaultRingtone(Context context) {
        Uri uri = resolveDefaultRingtone(context) ;
        if(!RingtoneUtils.getInstance(context).isInternalRingtone(uri) &&
                !PermissionUtils.hasStoragePermission(context)) {
            return AlarmUtils.getInstance(context).isStorageLocked() ?
                    playSystemDefaultRingtone(context) :
                    startRingtonePlay(context, uri);
        }else {
            try {
                resetMediaPlayer();
                mediaPlayer.setDataSource(context, uri);
                return startPlayback(context, uri);
            } catch (Exception e) {
                LogUtils.error(TAG, "playDefaultRingtoneUri = uri:" + uri + ", e:" + e);
                return playSystemDefaultRingtone(context);
            }
        }
    }

    /**
     * Routes the alarm's own URI the same way as playDefaultRingtone, but a MediaPlayer failure
     * falls back to playDefaultRingtone, which can in turn fall back to the system sound.
     */
    private boolean playNormalRingtone(Context context, Alarm alarm) {
        Uri uri = resolveAlarmUri(context, alarm) ;
        if(!RingtoneUtils.getInstance(context).isInternalRingtone(uri) &&
                !PermissionUtils.hasStoragePermission(context)) {
            return AlarmUtils.getInstance(context).isStorageLocked()?
                    playSystemDefaultRingtone(context):
                    startRingtonePlay(context, uri);
        }else {
            try {
                resetMediaPlayer();
                mediaPlayer.setDataSource(context, uri);
                return startPlayback(context, uri);
            } catch (Exception e) {
                LogUtils.error(TAG, "playNormalRingtoneUri = uri:" + uri + ", e:" + e);
                return playDefaultRingtone(context);
            }
        }

    }

    /**
     * Last step of the fallback chain. If even the bundled sound fails, the fixed pattern
     * vibrates, the error is reported to AlarmStatReporter, and false is returned.
     */
    private boolean playSystemDefaultRingtone(Context context) {
        Uri uri = getSystemAlarmUri();
        try {
            resetMediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            return startPlayback(context, uri);
        } catch (Exception e) {
            LogUtils.error(TAG, "playSystemDefaultRingtoneUri = uri:" + uri + ", e:" + e);
            startVibrate(1);
            AlarmStatReporter.reportEventWithArgs("10038_24", null, e.toString());
        }
        return false;
    }

    /**
     * Plays the weather sound through MediaPlayer only; any failure falls back to
     * playDefaultRingtone.
     */
    private boolean playWeatherRingtone(Context context) {
        Uri uri = resolveWeatherUri(context) ;
        try {
            resetMediaPlayer();
            mediaPlayer.setDataSource(context, uri);
            return startPlayback(context, uri);
        } catch (Exception e) {
            LogUtils.error(TAG, "playWeatherRingtoneUri = uri:" + uri + ", e:" + e);
            return playDefaultRingtone(context);
        }
    }

    /**
     * Releases the current MediaPlayer, stops and drops any RingtonePlayer, and installs a fresh
     * MediaPlayer with error and prepared listeners. Each MediaPlayer play path calls it before
     * setDataSource, since a used player needs a reset before it accepts a new data source.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.stopRingtone();
            ringtonePlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.debug(TAG, "resetMediaPlayer = onError = mOnErrorCallCount:" + onErrorCount);
                // Error budget per play2: at count 0 or 1 the default ringtone is retried; at 2
                // playback stops, the fixed pattern vibrates and the codes are reported; from 3 on
                // errors are swallowed. Each retry installs a new listener, but the shared count
                // keeps rising. Returning true marks the error handled, so no completion callback
                // follows.
                if(onErrorCount > 2) {
                    return true;
                }
                if(onErrorCount < 2) {
                    playDefaultRingtone(context);
                }else {
                    stop2(context);
                    startVibrate(1);
                    AlarmStatReporter.reportEventWithArgs("10038_23", null, String.valueOf(what), String.valueOf(extra));
                }
                onErrorCount++;
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.debug(TAG, "resetMediaPlayer = onPrepared mediaPlayer is playing:" + mp.isPlaying());
            }
        });
    }

    /**
     * Starts bell-rhythm vibration by calling ringVibrate(tag, forever, matchVibrate) on the
     * vibrator by reflection and logs the returned milliseconds. A running rhythm is not
     * restarted, and a failure leaves isFollowBellVibrating false.
     */
    @SuppressLint("SecDev_Quality_DR_34")
    private void startFollowBellRhythm(String ringtoneTag, boolean forever, boolean matchVibrate) {
        if (!isFollowBellVibrating) {
            try {
                Method method = vibrator.getClass().getDeclaredMethod("ringVibrate", String.class, boolean.class, boolean.class);
                long millis = (long) method.invoke(vibrator, ringtoneTag, forever, matchVibrate);
                isFollowBellVibrating = true;
                LogUtils.debug(TAG, "ringVibrate will play millis: " + millis);
            } catch (Exception e) {
                LogUtils.error(TAG, "ringVibrate = e:" + e);
            }
        }
    }

    /**
     * Restarts after pause2. With a RingtonePlayer, startRingtonePlay replays lastUri and
     * reapplies the fade and vibration rules. With a paused MediaPlayer, bell-rhythm mode
     * (vibrateMode 2) replays through play2 with the current fadeDuration, and otherwise the
     * player simply resumes. When play2 has already started vibration, the extra vibrateForAlarm
     * calls below are absorbed by the isVibrating and isFollowBellVibrating checks.
     */
    @Override
    public void resume2() {
        if(ringtonePlayer != null) {
            startRingtonePlay(context, lastUri);
        }else {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                if (vibrateMode == 2) {
                    play2(context, lastUri, fadeDuration);
                }else {
                    mediaPlayer.start();
                }
            }
            // pause2 cancelled every vibration, so it is restarted here according to alarm.remindWay.
            if (!TextUtils.isEmpty(alarm.remindWay)) {
                int remindWay = 1;
                try {
                    remindWay = Integer.parseInt(alarm.remindWay);
                } catch (NumberFormatException e) {
                    LogUtils.error(TAG, "parse remindWay error:" + e);
                }
                switch (remindWay) {
                    case 1:
                        break;
                    case 2:
                        vibrateForAlarm(alarm, lastUri);
                        break;
                    case 3:
                        vibrateForAlarm(alarm, lastUri);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Ends playback. It clears the fade so updateVolume returns false, stops and releases the
     * MediaPlayer, stops but keeps the RingtonePlayer, and cancels both kinds of vibration. The
     * error listener also calls it once the error budget is spent.
     */
    @Override
    public void stop2(Context context) {
        LogUtils.info(TAG, "Stop ringtone via android.media.MediaPlayer.");
        fadeDuration = 0L;
        fadeEndTime = 0L;
        if (mediaPlayer != null) {
            LogUtils.debug(TAG, "Stop media player");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (ringtonePlayer != null) {
            LogUtils.debug(TAG, "Stop ringtone play manager");
            ringtonePlayer.stopRingtone();
        }
        stopVibrate();
        cancelFollowBellVibrate();
    }

    /**
     * Moves the fade on and returns true while it is still running. It returns false and clears
     * the fade when the active player is not playing, or when the deadline has passed, in which
     * case it also sets full volume. For example, with fadeDuration 20000 started at 1000, a call
     * at 21001 sets 1.0. With no fade pending, fadeEndTime is 0, so any call during playback sets
     * full volume.
     */
    @Override
    public boolean updateVolume(Context context) {
        // Which player is checked depends only on whether ringtonePlayer is set; resetMediaPlayer
        // clears it when MediaPlayer takes over.
        if (ringtonePlayer != null) {
            if (!ringtonePlayer.isPlaying()) {
                fadeDuration = 0L;
                fadeEndTime = 0L;
                return false;
            }
        } else {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                fadeDuration = 0L;
                fadeEndTime = 0L;
                return false;
            }
        }

        final long currentTime = SystemClock.elapsedRealtime();
        if (currentTime > fadeEndTime) {
            fadeDuration = 0L;
            fadeEndTime = 0L;
            if (ringtonePlayer != null) {
                ringtonePlayer.setVolume(1.0f);
            } else {
                mediaPlayer.setVolume(1.0f, 1.0f);
            }
            return false;
        }
        float newVolume = VolumeFader.getInstance(context).
                calculateVolume(currentTime, fadeEndTime, fadeDuration);
        if (ringtonePlayer != null) {
            ringtonePlayer.setVolume(newVolume);
        } else {
            mediaPlayer.setVolume(newVolume, newVolume);
        }
        LogUtils.debug(TAG, "volume set to " + newVolume);
        return true;
    }


    /**
     * Stops the RingtonePlayer outright or pauses a playing MediaPlayer, and cancels all
     * vibration. The fade fields are kept for resume2.
     */
    @Override
    public void pause2() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stopRingtone();
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        stopVibrate();
        cancelFollowBellVibrate();
    }

    /**
     * Must run before play2 and resume2, which read the alarm's remindWay, vibrateMode,
     * defaultRingtone and alert.
     */
    @Override
    public void restoreState(Bundle instanceState) {
        alarm = instanceState.getParcelable("CURRENT_ALARM_KEY");
    }

    /**
     * Stores the fade length, resets the error budget, creates audioManager once and builds a
     * fresh MediaPlayer, then picks the source. A silence URI plays muted with vibration.
     * Otherwise, alarm.defaultRingtone 1 uses the default ringtone, 2 the weather ringtone, and 0
     * or any other value the alarm's own URI. alarmNoise is only checked for silence. Returns
     * whether a fade-in started.
     */
    @Override
    public boolean play2(Context context, Uri alarmNoise, long fadeInDuration) {
        fadeDuration = fadeInDuration;
        onErrorCount = 0;
        LogUtils.info(TAG, "Play ringtone via android.media.MediaPlayer.");
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        resetMediaPlayer();
        if (RingtoneUtils.getInstance(context).isSilenceUri(alarmNoise)) {
            try {
                return playSilentUri(context);
            } catch (Exception e) {
                // Falls back to vibration alone, mapping vibrateMode as playSilentUri does.
                startVibrate(alarm.vibrateMode > 1 && alarm.vibrateMode < 10 ? 1 : alarm.vibrateMode);
                LogUtils.error(TAG, "dealSilentUri error: " + e);
                return false;
            }
        }
        switch (alarm.defaultRingtone) {
            case 0:
                return playNormalRingtone(context, alarm);
            case 1:
                return playDefaultRingtone(context);
            case 2:
                return playWeatherRingtone(context);
            default:
                return playNormalRingtone(context, alarm);
        }
    }

}
