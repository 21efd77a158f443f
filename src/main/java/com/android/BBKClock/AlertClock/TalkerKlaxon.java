/*
 * Reads a spoken morning briefing aloud when an alarm or snooze fires, as a started service.
 * onStartCommand records the alarm, posts a notification and creates the speech player; each time
 * the player calls back through talkerListener, the handler waits 1.5 s, requests audio focus and
 * schedules another spoken pass. The phone-state and audio-focus listeners share the flags
 * focusLostPaused, resumeOnFocus and initialCallState to stop speech during calls or focus loss
 * and restart it afterwards. getTalkerMessage builds the text from weather, weather tips, today's
 * schedules and holidays, with weatherCursor passing from the weather step to the tips step. A
 * delayed message posted in onCreate broadcasts a cancel and stops the service 30 s after
 * creation.
 */
package com.android.BBKClock.AlertClock;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.NotificationBuilders;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.common.provider.Weather;
import com.vivo.common.utils.Lunar;
import com.vivo.provider.VivoSettings;

import java.util.Calendar;
import java.util.Locale;

public class TalkerKlaxon extends Service {

    /**
     * Static and public, so other classes can see whether focus was lost; set on any focus loss,
     * cleared on gain, on each start and in onDestroy.
     */
    public static boolean audioFocusLost  = false;
    /**
     * Opened by getWeatherToast and read again by getWeatherWormTip in the same getTalkerMessage
     * call, so it stays open between them; closed only in onDestroy.
     */
    private Cursor weatherCursor = null;
    private Cursor scheduleCursor = null;
    private static final int MSG_LOCAl_TALKER = 10001;
    private static final int MSG_CLOUD_TALKER = 10002;
    private static final int MSG_NOTIFY_TALKER = 10003;
    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    /**
     * Set when focus is lost while a player exists and cleared only in onDestroy; while true, a
     * call ending does not restart speech.
     */
    private boolean focusLostPaused = false;
    public boolean callEnded = false;
    /**
     * Copied from the "snooze_talker" extra; 1 makes getTalkerMessage speak only the time, any
     * other value gives the full briefing.
     */
    private int snoozeTalker = 0;

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // These message codes are handler "what" values; MSG_NOTIFY_TALKER is also the
            // notification id used by addTalkerNotification and cancelNotification.
            switch (msg.what) {
            case MSG_LOCAl_TALKER:
                // A pass scheduled before or during a call is dropped rather than retried; speech
                // resumes from the phone listener once the call goes idle.
                int mCallState = telephonyManager.getCallState();
                if (mCallState != TelephonyManager.CALL_STATE_IDLE) {
                    Logger.debug("TalkerKlaxon", "handleMessage = now is calling..");
                    break;
                }

                // Any failure while building or speaking the text ends the service instead of
                // leaving it running silently.
                try {
                    if (talkerPlayer != null) {
                        String weatherString = getTalkerMessage();
                        talkerPlayer.speak(weatherString);
                    }
                } catch (Exception e) {
                    Logger.error("TalkerKlaxon", "handleMessage = alarm broadcast service error,so close talkerklaxon.");
                    stopSelf();
                }
                break;

            case MSG_CLOUD_TALKER:
                // Reached 1.5 s after the player calls onTalkerFinished; focus is requested before
                // startTalker because startTalker does nothing while the stored focus status is
                // still the failed value.
                if (talkerPlayer != null) {
                    requestAudioFocus();
                    TalkerKlaxon.this.startTalker();
                    break;
                }
                // without a player the talker is cancelled (falls through)
            case MSG_NOTIFY_TALKER:
                // The explicit package keeps the cancel broadcast inside this app; sent both after
                // the 30 s timer from onCreate and when a cloud pass finds no player.
                Intent i = new Intent("com.cn.google.AlertClock.cancel_yuyin");
                i.setPackage("com.android.BBKClock");
                sendBroadcast(i);
                stopSelf();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Only entry point for repeated passes: every finish callback schedules MSG_CLOUD_TALKER, so
     * speech repeats until the service is stopped or the player is released.
     */
    private TalkerListener talkerListener = new TalkerListener() {

        @Override
        public void onTalkerFinished() {
            Logger.debug("TalkerKlaxon", "TalkerListener");
            if (talkerPlayer != null) {
                handler.sendEmptyMessageDelayed(MSG_CLOUD_TALKER, 1500);
            }
        }
    };
    private TalkerPlayer talkerPlayer;
    /**
     * Holds the last result of requestAudioFocus; its default 0 equals AUDIOFOCUS_REQUEST_FAILED,
     * so the first requestAudioFocus call always asks the system.
     */
    private int audioFocusStatus;
    /**
     * Set when speech is restarted after a call so that the focus-gain callback that follows does
     * not post a second, overlapping pass; cleared by that gain.
     */
    private boolean resumeOnFocus = false;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.debug("TalkerKlaxon", "onCallStateChanged = mInitialCallState:" + initialCallState + ","
                + ",phone state:" + state);
            // The live state is read instead of the state argument, and compared with
            // initialCallState so a repeated idle report is ignored.
            int callState = telephonyManager.getCallState();
            if (callState != TelephonyManager.CALL_STATE_IDLE) {
                Logger.debug("TalkerKlaxon", "onCallStateChanged = not CALL_STATE_IDLE");
                // Remembering the non-idle state lets the later change back to idle be seen as a
                // call ending, e.g. ringing (1) then idle (0) passes the comparison below.
                initialCallState = callState;
                if (audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    // 오디오 집중 요구 실패
                    if(talkerPlayer != null) {
                        talkerPlayer.stop();
                    }
                }
                return;
            } else {
                // Happens when the service started with the phone idle and an idle report arrives,
                // so speech is not restarted without a call having taken place.
                if (initialCallState == callState) {
                    Logger.debug("TalkerKlaxon", "onCallStateChanged = mInitialCallState == state, return");
                    return;
                }
                initialCallState = callState;
            }
            Logger.debug("TalkerKlaxon", "onCallStateChanged = CALL_STATE_IDLE");
            // Focus is requested again because the call may have taken it; speech restarts only if
            // focus was never lost, since focusLostPaused stays true until onDestroy.
            requestAudioFocus();
            callEnded = true;
            if (talkerPlayer != null && !focusLostPaused) {
                String runTalkerMessage = getTalkerMessage();
                talkerPlayer.speak(runTalkerMessage);
                resumeOnFocus = true;
            }
        }

    };
    /**
     * Refreshed by getHolidayName each time it runs; only that method reads it.
     */
    private Time currentTime;
    private Alarm alarm;
    /**
     * Set from the live call state in onStartCommand and updated by the phone listener to detect
     * the transition back to idle.
     */
    private int initialCallState;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.debug("TalkerKlaxon", "mAudioFocusListener focusChange=" + focusChange);
            switch (focusChange) {
            // All three loss kinds, including the duckable one, stop speech fully rather than
            // lowering its volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.debug("TalkerKlaxon", "mAudioFocusListener = audiofocus lost");
                audioFocusLost = true;
                if (talkerPlayer != null) {
                    talkerPlayer.stop();
                    focusLostPaused = true;
                    resumeOnFocus = false;
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.debug("TalkerKlaxon", "mAudioFocusListener = audiofocus gain");
                // A gain right after a call-end restart (resumeOnFocus true) is only used to clear
                // the flag, so one pass is not spoken twice.
                if (talkerPlayer != null && !resumeOnFocus) {
                    Logger.debug("TalkerKlaxon", "mAudioFocusListener = AUDIOFOCUS_GAIN,isHpone:" + callEnded);
                    handler.sendEmptyMessage(MSG_LOCAl_TALKER);
                }
                resumeOnFocus = false;
                audioFocusLost = false;
                break;

            default:
                break;
            }
        }

    };

    @Override
    public void onCreate() {
        Logger.debug("TalkerKlaxon", "onCreate");
        // AlarmHelper.prepare is also called in onStartCommand, so each start runs it again before
        // anything else.
        AlarmHelper.prepare(this);
        Logger.debug("TalkerKlaxon","onCreate startServiceForeground");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registration stays in place for the life of the service and is undone in onDestroy with
        // LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Caps the service's life at 30 s after creation: MSG_NOTIFY_TALKER broadcasts the cancel
        // and calls stopSelf; onDestroy removes it if the service ends sooner.
        handler.sendEmptyMessageDelayed(MSG_NOTIFY_TALKER, 30000);
    }

    /**
     * Schedules one spoken pass unless the stored focus status is failed; when the incoming-call
     * volume control setting equals 1 the pass is delayed 2000 ms, otherwise it is posted at once.
     */
    public void startTalker() {
        int VolumeCall = Settings.System.getInt(getContentResolver(),VivoSettings.System.VCONTROL_INCOMING_CALL, 0);
        Logger.debug("TalkerKlaxon", "startTalker = mStatus:" + audioFocusStatus + "===VolumeCall:" + VolumeCall);
        if(audioFocusStatus != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            if(VolumeCall == 1) {
                handler.sendEmptyMessageDelayed(MSG_LOCAl_TALKER, 2000);
            } else {
                handler.sendEmptyMessage(MSG_LOCAl_TALKER);
            }
        }
    }

    /**
     * Order matters: getWeatherToast must run before getWeatherWormTip because it fills
     * weatherCursor, which the tip step reads. In snooze mode only the time message is spoken.
     */
    public String getTalkerMessage() {
        StringBuffer talkerMessage = new StringBuffer();
        if (snoozeTalker == 1) {
            talkerMessage.append(getSnoozeMessage());
        }else {
        talkerMessage.append(getWeatherToast());
        talkerMessage.append(getWeatherWormTip());
        talkerMessage.append(getSchedulesToast());
        talkerMessage.append(getHolidayToast());
        }
        Logger.debug("TalkerKlaxon", "getTalkerMessage = talker message:" + talkerMessage.toString());
        return talkerMessage.toString();
    }

    /**
     * Builds the time-and-weather sentence. Hours become 12-hour values with separate spoken and
     * written period words; from 19:00 both use the night string. E.g. 14:05 gives "2", "5" with
     * the pm strings, 20:30 gives "8", "30" with night, and 12:10 keeps "12".
     */
    private String getWeatherToast() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        Logger.debug("TalkerKlaxon", "getWeatherToast = hour:" + hour);
        String apm, apm1;
        if (hour >= 12) {
            apm = getString(R.string.pm_voice);
            apm1 = getString(R.string.pm1);
            if (hour >= 19) {
                apm1 = getString(R.string.night);
                apm = apm1;
            }
            if (hour != 12) {
                hour -= 12;
            }
        } else {
            apm = getString(R.string.am_voice);
            apm1 = getString(R.string.am1);
        }
        // Locale.US keeps ASCII digits whatever the device language.
        String hourString = String.format(Locale.US, "%d", hour);
        String minuteString = String.format(Locale.US, "%d", minute);
        Weather weather = new Weather(this);

        // Without LBS, or on any failure below, only the time sentence talker_3 is returned.
        if (weather.isLBS()) {
            Cursor citiesCurosr;
            String localCityString = "";
            // The first row of the ordered city list gives the city name; with no row the name
            // stays empty and is still used for the weather query.
            citiesCurosr = weather.queryOrderCity(true, Weather.CityOrder.ORDERID);
            if (citiesCurosr != null && citiesCurosr.moveToFirst()) {
                localCityString = citiesCurosr.getString(Weather.CITYORDER_INDEX_CITY);
            }
            if (citiesCurosr != null) {
                citiesCurosr.close();
            }
            try {
                weatherCursor = SettingsHelper.getInstance(this).queryWeather(getContentResolver(), localCityString);
                if (weatherCursor == null || !weatherCursor.moveToFirst()) {
                    // No weather row for the city: return just the time sentence, with
                    // weatherCursor left open or null for getWeatherWormTip.
                    return getString(R.string.talker_3, new Object[] { apm1, apm, hourString, minuteString });
                }
                int highIndex = weatherCursor.getColumnIndex("high");
                int lowIndex = weatherCursor.getColumnIndex("low");
                int conditionCodeIndex = weatherCursor.getColumnIndex("condition_code");
                int conditionIndex = weatherCursor.getColumnIndex("condition");
                String weatherConditionCode = weatherCursor.getString(conditionCodeIndex);
                Logger.debug("TalkerKlaxon", "getWeatherToast = the weatherConditionCode is " + weatherConditionCode);
                int lowTemp = weatherCursor.getInt(lowIndex);
                int highTemp = weatherCursor.getInt(highIndex);
                String lowZeroString = "";
                String highZeroString = "";
                // Below-zero words are added only for non-Chinese languages; the temperature
                // numbers keep their minus sign either way.
                if (!Locale.getDefault().getLanguage().equals("zh")) {
                    if (lowTemp < 0) {
                        lowZeroString = getString(R.string.below_zero);
                    }
                    if (highTemp < 0) {
                        highZeroString = getString(R.string.below_zero);
                    }
                }
                String lowString = String.format(Locale.US, "%d", lowTemp);
                String highString = String.format(Locale.US, "%d", highTemp);
                String talkerContent = null;
                Resources mRes = getApplicationContext().getResources();
                if (weatherConditionCode != null && !"".equals(weatherConditionCode)) {
                    // The "a" check comes before the "*" and "_" checks, so "a_3*7" becomes "3*7"
                    // and goes to the day/night builder with the overseas array.
                    if (weatherConditionCode.contains("a")) {//国外
                        String aWeatherConditionCode = weatherConditionCode.replace("a_", "");
                        if (aWeatherConditionCode.contains("*")) {
                            talkerContent = getDayAndNightToast(aWeatherConditionCode, apm1, apm, hourString, minuteString,
                                    localCityString, lowString, lowZeroString, highString, highZeroString, true);
                        } else {
                            talkerContent = getWeatherConditionToast(aWeatherConditionCode, apm1, apm, hourString, minuteString,
                                    localCityString, lowString, lowZeroString, highString, highZeroString, true);
                        }
                    } else if (weatherConditionCode.contains("*")) {// 23*23
                        talkerContent = getDayAndNightToast(weatherConditionCode, apm1, apm, hourString, minuteString,
                                localCityString, lowString, lowZeroString, highString, highZeroString, false);
                    } else if (weatherConditionCode.contains("_")) {
                        // Two condition codes joined by "_", e.g. "3_7", are spoken as the first
                        // condition, the "to" string, then the second, using the
                        // weather_condition_voice_turn array.
                        String[] afterSplit = weatherConditionCode.split("_");
                        String firstCode = afterSplit[0];
                        String secondCode = afterSplit[1];
                        int code1 = Integer.parseInt(firstCode);
                        int code2 = Integer.parseInt(secondCode);
                        TypedArray conditions = mRes.obtainTypedArray(R.array.weather_condition_voice_turn);
                        int index1 = code1;
                        int index2 = code2;
                        // Code 53 is mapped to the array's last entry instead of index 53.
                        if (code1 == 53) {
                            index1 = conditions.length() - 1;
                        }
                        if (code2 == 53) {
                            index2 = conditions.length() - 1;
                        }
                        int id1 = conditions.getResourceId(index1, -1);
                        int id2 = conditions.getResourceId(index2, -1);
                        if (conditions != null) {
                            conditions.recycle();
                        }
                        String conditionContnet = "";
                        // If either code has no resource, the condition text stays empty but the
                        // full weather sentence is still built.
                        if (id1 != -1 && id2 != -1) {
                            String conditionContnet1 = getResources().getString(id1);
                            String conditionContnet2 = getResources().getString(id2);
                            conditionContnet = conditionContnet1 + getResources().getString(R.string.to) + conditionContnet2;
                        }
                        talkerContent = getString(
                                R.string.talker_2, new Object[] {
                                        apm1, apm, hourString, minuteString, localCityString, conditionContnet, lowString,
                                        lowZeroString, highString, highZeroString });
                    } else {
                        talkerContent = getWeatherConditionToast(weatherConditionCode, apm1, apm, hourString, minuteString, localCityString,
                                lowString, lowZeroString, highString, highZeroString, false);
                    }
                } else {
                    Logger.debug("TalkerKlaxon", "getWeatherToast = no weather message so return condition message.");
                    // With an empty or null code, the raw text from the "condition" column is
                    // spoken instead of a mapped resource.
                    String conditionContent = weatherCursor.getString(conditionIndex);
                    talkerContent = getString(R.string.talker_2, new Object[] { apm1,  apm, hourString, minuteString, localCityString, 
                            conditionContent, lowString, lowZeroString, highString, highZeroString });
                }
                return talkerContent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getString(R.string.talker_3, new Object[] { apm1, apm, hourString, minuteString });
    }

    /**
     * Maps a single code to a spoken condition name. A code that fails to parse leaves index 0;
     * only the domestic array remaps 53 to the last entry. A missing resource gives an empty
     * condition, but talker_2 is always returned.
     */
    public String getWeatherConditionToast(String weatherConditionCode, String apm1, String apm, String hourString, String minuteString,
            String localCityString, String lowString, String lowZeroString, String highString, String highZeroString, boolean isAbroad) {
        int indix = 0;
        TypedArray conditions = null;

        String conditionContent = "";
        try {
            indix = Integer.parseInt(weatherConditionCode);
        } catch (Exception e) {
            e.getMessage();
        }

        if(isAbroad){
            conditions = getResources().obtainTypedArray(R.array.weather_condition_voice_oversea);
        } else {
            conditions = getResources().obtainTypedArray(R.array.weather_condition_voice);
            if (indix == 53) {
                indix = conditions.length() - 1;
            }
        }

        int id = conditions.getResourceId(indix, -1);
        if (conditions != null) {
            conditions.recycle();
        }
        if (id == -1) {
            conditionContent = "";
        } else {
            conditionContent = getResources().getString(id);
        }

        return getString(R.string.talker_2, new Object[] { apm1, apm, hourString, minuteString, localCityString, conditionContent,
                lowString, lowZeroString, highString, highZeroString });

    }

    /**
     * Handles "day*night" codes, e.g. "3*7" gives day 3 and night 7 joined by the
     * weather_condition pattern. If either resource id is missing, only the time sentence talker_3
     * is returned.
     */
    public String getDayAndNightToast(String weatherConditionCode, String apm1, String apm, String hourString, String minuteString,
            String localCityString, String lowString, String lowZeroString, String highString, String highZeroString, boolean isAbroad) {
        Logger.debug("TalkerKlaxon", "getDayAndNightToast");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String[] afterSplit = weatherConditionCode.split("\\*");
        String dayCode = afterSplit[0];
        String nihgtCode = afterSplit[1];

        int day = 0;
        int night = 0;
        // Both parses share one try, so if the day code fails the night code stays 0 as well.
        try {
            day = Integer.parseInt(dayCode);
            night = Integer.parseInt(nihgtCode);
        } catch (Exception e) {
            e.getMessage();
        }

        TypedArray conditions = null;
        int indexDay = day;
        int indexNight = night;
        // The overseas array is indexed by the raw codes; only the domestic array remaps 53 to its
        // last entry.
        if(isAbroad){
            conditions = getResources().obtainTypedArray(R.array.weather_condition_voice_oversea);
        } else {
            conditions = getResources().obtainTypedArray(R.array.weather_condition_voice_turn);
            indexDay = day;
            indexNight = night;
            if (day == 53) {
                indexDay = conditions.length() - 1;
            }
            if (night == 53) {
                indexNight = conditions.length() - 1;
            }
        }

        int idDay = conditions.getResourceId(indexDay, -1);
        int idNight = conditions.getResourceId(indexNight, -1);

        if (conditions != null) {
            conditions.recycle();
        }

        if (idDay != -1 && idNight != -1) {
            String convertDay = getResources().getString(idDay);
            String convertNight = getResources().getString(idNight);
            String conditionContent = getString(R.string.weather_condition, new Object[] { convertDay, convertNight });

            return getString(R.string.talker_2, new Object[] { apm1, apm, hourString, minuteString, localCityString, conditionContent,
                    lowString, lowZeroString, highString, highZeroString });
        } else {
            return getString(R.string.talker_3, new Object[] { apm1, apm, hourString, minuteString });
        }
    }

    /**
     * Lists today's schedules: a count sentence (sched_two when there are exactly two), then for
     * each row column 0 and, when not null, column 1, each followed by a full-width comma. Returns
     * "" when there are no rows or on any error.
     */
    private String getSchedulesToast() {
        StringBuffer schedulesStringBuffer = new StringBuffer();
        Time currentTime = new Time();
        currentTime.set(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        try {
            SettingsHelper.getInstance(this);
            scheduleCursor = SettingsHelper.querySchedules(this.getContentResolver(), currentTime);
            if (scheduleCursor == null || scheduleCursor.getCount() == 0) {
                return "";
            }
            Logger.debug("TalkerKlaxon", "getSchdeltoast = mSchCursor.getCount:" + scheduleCursor.getCount());
            if (scheduleCursor.getCount() == 2) {
                schedulesStringBuffer.append(getString(R.string.sched_two));
            } else {
                schedulesStringBuffer.append(getString(R.string.sched_toast, new Object[] { scheduleCursor.getCount() }));
            }
            scheduleCursor.moveToFirst();
            for (int j = 0; j < scheduleCursor.getCount(); j++) {
                String schtext = "";
                // Columns are read by position, so the query in SettingsHelper.querySchedules must
                // keep title-like text at 0, optional text at 1 and the start time in milliseconds
                // at 2.
                schtext = scheduleCursor.getString(0) + "，";
                schedulesStringBuffer.append(schtext);
                if (scheduleCursor.getString(1) != null) {
                    schtext = scheduleCursor.getString(1) + "，";
                    schedulesStringBuffer.append(schtext);
                }
                schtext = "";
                // The start time is parsed only for the log line and is not added to the spoken
                // text.
                cal.setTimeInMillis(Long.parseLong(scheduleCursor.getString(2)));
                Logger.debug("TalkerKlaxon", "getSchdeltoast = schtext:  start time:" + DateFormat.format("kk:mm", cal));
                scheduleCursor.moveToNext();
            }
            Logger.debug("TalkerKlaxon", "getSchdeltoast = Sch:");
            return schedulesStringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return for an
            // empty result.
            if (scheduleCursor != null) {
                scheduleCursor.close();
            }
        }
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Read from the "interrupt" extra on each start.
     */
    boolean interrupt;

    /**
     * A null intent stops the service and returns 3; otherwise 2 is returned, so the system does
     * not restart the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmHelper.prepare(this);
        Logger.debug("TalkerKlaxon", "onStartCommand");

        int res = 0;
        if (intent == null) {
            stopSelf();
            Logger.debug("TalkerKlaxon", "onStartCommand = intent is null so return.");
            res = 3;
            cancelNotification(MSG_NOTIFY_TALKER);
        } else {
            FeatureFlags.isTalkerRunning = true;
            res = 2;
            Alarm alarm = (Alarm) intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
            interrupt = intent.getBooleanExtra("interrupt", false);
            boolean noToast = intent.getBooleanExtra("notoast", false);
            // In snooze mode the stored alarm is left as it was and no notification is posted; a
            // normal alarm start stores the alarm and posts one unless "notoast" is set.
            snoozeTalker = intent.getIntExtra("snooze_talker", 0);
            if (snoozeTalker == 1) {
                //pass
            } else { //从闹钟启动才做通知
                this.alarm = alarm;
                if (!noToast) {
                    addTalkerNotification();
                }
            }
            initialCallState = telephonyManager.getCallState();
            // The player is created once and reused by later starts; its snooze argument is fixed
            // by the first start after creation or after onDestroy.
            if (talkerPlayer == null) {
                talkerPlayer = new TalkerSpeechPlayer(getApplicationContext(), talkerListener,snoozeTalker);
            }
            audioFocusLost = false;
            Logger.debug("TalkerKlaxon", "onStartCommand = TalkerRupt: false");
        }
        return res;
    }

    /**
     * Asks for transient focus on the alarm stream only while the stored status is failed, so once
     * granted later calls do nothing until the status changes.
     */
    private void requestAudioFocus() {
        Logger.debug("TalkerKlaxon", "requestAudioFocus mStatus=" + audioFocusStatus);
        if(audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            audioFocusStatus = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_ALARM,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // 0: failed, 1:granted.
            if(audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Logger.debug("TalkerKlaxon", "request Audio Focus failed , status = " + audioFocusStatus);
            }
        }
    }

    /**
     * Stops only when the player reports it is speaking; onDestroy calls it before the player is
     * released.
     */
    public void stopTalking() {
        if (talkerPlayer != null && talkerPlayer.isSpeaking()) {
            talkerPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        FeatureFlags.isTalkerRunning = false;
        stopTalking();
        // Unregistering first keeps a call-state change from restarting speech on a player that is
        // about to be released.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        AlarmController.release();
        if (talkerPlayer != null) {
            talkerPlayer.release();
            talkerPlayer = null;
        }
        if (audioFocusListener != null) {
            Logger.debug("TalkerKlaxon", "onDestroy = abandonAudioFocus");
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        FeatureFlags.isTalkerActive = false;
        focusLostPaused = false;
        audioFocusLost = false;
        if (weatherCursor != null) {
            weatherCursor.close();
            weatherCursor = null;
        }
        cancelNotification(MSG_NOTIFY_TALKER);
        // Drops pending passes and the 30 s stop message so none runs after the service is gone.
        handler.removeCallbacksAndMessages(null);
        stopForeground(true);
    }

    /**
     * Adds tips from today's weather row, read by column position: 4 condition text, 7 low, 8
     * high, 9 current temperature. Returns "" unless the weather is marked updated and
     * weatherCursor has rows.
     */
    private String getWeatherWormTip() {
        boolean isWeatherUpdated = SettingsHelper.getInstance(this).isWeatherUpdated();
        String todayFeelTips = null;
        StringBuffer wormTipSb = new StringBuffer();
        if (isWeatherUpdated && (weatherCursor != null && weatherCursor.getCount() != 0)) {
            weatherCursor.moveToFirst();
            int yesterdayTemperature = SettingsHelper.getInstance(this).getYesterdayTemperature();
            int todayTemperature = weatherCursor.getInt(9);
            int todayHighTemperature = weatherCursor.getInt(8);
            int todayLowTemperature = weatherCursor.getInt(7);
            String todayWeatherCondition = weatherCursor.getString(4);
            // Only the first matching condition group sets the feel tip; later groups are not
            // checked once one matches.
            if (todayWeatherCondition.contains(getString(R.string.ice)) || todayWeatherCondition.contains(getString(R.string.snowstore))) {
                todayFeelTips = getString(R.string.weather_2);
            } else if (todayWeatherCondition.contains(getString(R.string.fog)) || todayWeatherCondition.contains(getString(R.string.dafeng))
                    || todayWeatherCondition.contains(getString(R.string.taifeng))) {
                todayFeelTips = getString(R.string.weather_2);
            } else if (todayWeatherCondition.contains(getString(R.string.justrain)) || todayWeatherCondition.contains(getString(R.string.justsnow))) {
                todayFeelTips = getString(R.string.weather_1);
            } else if (todayWeatherCondition.contains(getString(R.string.fuchen)) || todayWeatherCondition.contains(getString(R.string.sandsmall))
                    || todayWeatherCondition.contains(getString(R.string.sandmedium)) || todayWeatherCondition.contains(getString(R.string.mai))) {
                todayFeelTips = getString(R.string.weather_3);
            }
            if (todayFeelTips != null) {
                wormTipSb.append(todayFeelTips);
            }
            if (todayHighTemperature >= 35) {
                wormTipSb.append(getString(R.string.weather_4));
            }
            // A spread of 8 or more degrees adds weather_5, e.g. high 20 and low 11 gives 9.
            if (Math.abs(todayHighTemperature - todayLowTemperature) >= 8) {
                wormTipSb.append(getString(R.string.weather_5));
            }
            // A stored value of -50 skips the yesterday comparison. Otherwise a change of at least
            // 8 selects a tip: today 10 and yesterday 20 gives -10 and weather_6; today 28 and
            // yesterday 18 gives +10 and weather_7.
            if (!(yesterdayTemperature == -50)){
                int diff = todayTemperature - yesterdayTemperature;
                if (diff<0 && (Math.abs(diff)>= 8)) {
                    wormTipSb.append(getString(R.string.weather_6));
                } else if (diff>0 && (Math.abs(diff)>= 8)) {
                    wormTipSb.append(getString(R.string.weather_7));
                }
            }
            Logger.debug("TalkerKlaxon", "getWeatherWormTip = yesterday:" + yesterdayTemperature + ",today:" + todayTemperature);
            // Saves today's temperature as the next run's "yesterday" value, so the comparison is
            // always against the last briefing that had weather data.
            SettingsHelper.getInstance(this).setYesterdayTemperature(weatherCursor.getInt(9));
        }
        Logger.debug("TalkerKlaxon", "getWeatherWormTip = wormTip:" + wormTipSb.toString());
        return "".equals(wormTipSb.toString()) ? "" : wormTipSb.toString();
    }

    /**
     * A solar term containing the holiday5 string takes priority; otherwise the lunar holiday is
     * used, then the Gregorian one; null means no holiday. Other solar terms are ignored.
     */
    private String getHolidayName() {
        currentTime = new Time();
        currentTime.set(System.currentTimeMillis());
        String holidayName = null;
        String gregorianHolidayString = null;
        String lunarHolidayString = null;
        String solarTermStringName = null;
        Lunar lunar = new Lunar();
        // Time months are 0-based, so 1 is added before passing year, month and day to Lunar.
        gregorianHolidayString = lunar.getGregorianHoliday(currentTime.year, currentTime.month + 1, currentTime.monthDay);
        lunarHolidayString = lunar.getLunarHolidayByGregorian(currentTime.year, currentTime.month + 1, currentTime.monthDay);
        solarTermStringName = lunar.getSolarTermString(currentTime.year, currentTime.month + 1, currentTime.monthDay);
        if (solarTermStringName != null && solarTermStringName.contains(getString(R.string.holiday5))) {
            lunarHolidayString = getString(R.string.holiday5);
        } else if (lunarHolidayString == null) {
            if (gregorianHolidayString != null) {
                lunarHolidayString = gregorianHolidayString;
            }
        }
        holidayName = lunarHolidayString;
        return holidayName;
    }

    /**
     * Picks a phrase template by substring match, checked in order, so the first match wins when a
     * name contains several keys; unmatched names use holiday_2 and holiday24 uses a template with
     * no name argument.
     */
    private String getHolidayToast() {
        String holidayToast = "";
        String holidayName = getHolidayName();
        Logger.debug("TalkerKlaxon", "getHolidayToast = today is:" + holidayName);
        if (holidayName != null) {
            if (holidayName.contains(getString(R.string.holiday28))) {
                holidayToast = getString(R.string.holiday_15, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday2))) {
                holidayToast = getString(R.string.holiday_3, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday3))) {
                holidayToast = getString(R.string.holiday_4, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday5))) {
                holidayToast = getString(R.string.holiday_6, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday6))) {
                holidayToast = getString(R.string.holiday_7, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday9))) {
                holidayToast = getString(R.string.holiday_8, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday10))) {
                holidayToast = getString(R.string.holiday_7, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday12))) {
                holidayToast = getString(R.string.holiday_9, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday15))) {
                holidayToast = getString(R.string.holiday_10, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday16))) {
                holidayToast = getString(R.string.holiday_18, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday17))) {
                holidayToast = getString(R.string.holiday_11, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday18))) {
                holidayToast = getString(R.string.holiday_12, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday20))) {
                holidayToast = getString(R.string.holiday_13, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday21))) {
                holidayToast = getString(R.string.holiday_14, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday1))) {
                holidayToast = getString(R.string.holiday_16, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday4))) {
                holidayToast = getString(R.string.holiday_17, new Object[] { holidayName });
            } else if (holidayName.contains(getString(R.string.holiday24))) {
                holidayToast = getString(R.string.holiday_19);
            } else {
                holidayToast = getString(R.string.holiday_2, new Object[] { holidayName });
            }
        }
        Logger.debug("TalkerKlaxon", "getHolidayToast = holiday:" + holidayToast);
        return holidayToast;
    }

    /**
     * Replaces any earlier talker notification; tapping it opens AlarmAlertFullScreen with the
     * alarm, using the alarm id as the request code so each alarm gets its own PendingIntent.
     * Nothing is posted when no alarm is stored.
     */
    private void addTalkerNotification() {
        cancelNotification(MSG_NOTIFY_TALKER);
        Logger.debug("TalkerKlaxon", "addTalKerNocation");
        String title = getString(R.string.talker);
        Intent showAlertIntent = new Intent(this, AlarmAlertFullScreen.class);
        showAlertIntent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
        showAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (alarm != null) {
            showNotification(this, MSG_NOTIFY_TALKER, 
                    PendingIntent.getActivity(this, alarm.alarmId, showAlertIntent, PendingIntent.FLAG_UPDATE_CURRENT), title, 
                    getString(R.string.alarm_notify_talker), false, true);
        }
    }

    /**
     * Builds and posts a notification on the normal notification channel. isFore adds default
     * lights and the ongoing flag; otherwise auto-cancel and ongoing flags are set. isSound only
     * feeds setAutoCancel. A later call with the same id replaces the earlier notification.
     */
    public static void showNotification(Context context, int id, PendingIntent mPendingIntent, String title, String message, boolean isSound, boolean isFore) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
        Notification.Builder noti = NotificationBuilders.createBuilder(context, "com.android.BBKClock.normal.notification");
        
        noti.setContentIntent(mPendingIntent);  
        // The new-icon path also puts the summary icon resource into the extras under a vendor
        // key.
        if (SettingsHelper.useNewNotificationIcon()) {
                Bundle bundle = new Bundle();
                bundle.putInt("vivo.summaryIconRes", R.drawable.stat_notify_alarm_new);
                noti.setSmallIcon(R.drawable.notification_icon_new).setExtras(bundle);
        }else{
                noti.setSmallIcon(R.drawable.notification_icon);
        }
        noti.setContentTitle(title);
        noti.setContentText(message);
         
        noti.setAutoCancel(isSound);
        noti.setShowWhen(true);
        Notification notification = noti.build();
        if (isFore) {
            notification.defaults = notification.defaults | Notification.DEFAULT_LIGHTS;
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        }
        nm.notify(id, notification);
    }

    public void cancelNotification(int id) {
        // An id of -1 is ignored.
        if (-1 != id) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(id);
        }
    }

    /**
     * Speaks the current time for a snooze. The 12-hour conversion and period word are applied
     * only when the device is not in 24-hour format, e.g. 15:07 gives "3", "7" with pm_voice; in
     * 24-hour format the period is empty and 15 stays 15.
     */
    private String getSnoozeMessage() {
            String apm = "";
            int hour = 0, minute = 0;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
            if (!AlarmHelper.is24HourFormat(getApplicationContext())) {
                if (hour >= 12) {
                    apm = getString(R.string.pm_voice);
                    if (hour != 12) {
                        hour -= 12;
                    }
                } else {
                    apm = getString(R.string.am_voice);
                }
            }
            String hourString = String.format(Locale.US, "%d", hour);
            String minString = String.format(Locale.US, "%d", minute);
            return getString(R.string.snooze_talker_message,apm,hourString,minString);
        }
}
