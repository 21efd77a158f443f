/*
 * Backs voice commands with clock data: world cities, alarms, timers, the stopwatch and alarm
 * broadcasts. One lazily created instance per process holds the application context and two flags
 * that other callers set. World-city edits read and rewrite the id list in CityPersistence, alarms
 * go through AlarmHelper, and timer queries go through TimerAlarmScheduler. Most city operations
 * return early when AppFlags.silentFlag is off.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.media.RingtoneManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.clock.city.CityUtils;
import app.prefs.CityPersistence;
import app.prefs.SdkInitializer;
import clock.timer.TimerAlarmScheduler;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.vivo.framework.timezone.City;
import com.vivo.framework.timezone.CountryTimezones;
import com.vivo.framework.timezone.TZManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VoiceUtils {
    private final Context appContext;
    /**
     * Records whether the last addWorldCity call added a city; it is only true when that call
     * returned 1.
     */
    private boolean cityAdded = false;
    /**
     * Off until setTabIndexEnabled is called; while off, getTabIndex reports "-1".
     */
    private boolean tabIndexEnabled = false;
    private static volatile VoiceUtils instance = null;

    private VoiceUtils(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Reads the string as bits, where the character at index i adds 2^i. For example, "1100000"
     * gives 1 + 2 = 3. Non-digit characters are logged and digits other than 1 add nothing. An
     * empty or null string gives 0.
     */
    private int parseWeekdays(String weekdayBin) {
        if (weekdayBin == null || weekdayBin.isEmpty()) {
            return 0;
        }
        int weekMask = 0;
        for (int i = 0; i < weekdayBin.length(); i++) {
            char bit = weekdayBin.charAt(i);
            int bitValue = 0;
            try {
                bitValue = Integer.parseInt(String.valueOf(bit));
            } catch (NumberFormatException e) {
                LogUtils.logErrorTagged("VoiceUtils", "parseInt error:" + e);
            }
            if (bitValue == 1) {
                weekMask += (int) Math.pow(2.0d, i);
            }
        }
        return weekMask;
    }

    /**
     * The first caller's context only supplies its application context, so the singleton does not
     * hold an activity.
     */
    public static VoiceUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceUtils.class) {
                if (instance == null) {
                    instance = new VoiceUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // Returns 0 when the flag is off, 1 when added, 2 when already listed, 3 when the city is unknown
    public int addWorldCity(String cityName) {
        LogUtils.logDebug("VoiceUtils", "addWorldCity = cityName:" + cityName);
        // An empty name returns 3 before the flag check, so it reports an unknown city even when
        // the flag is off.
        if (TextUtils.isEmpty(cityName)) {
            setCityAdded(false);
            return 3;
        }
        ArrayList<String> timeZoneList = CityUtils.splitToList(CityPersistence.getCityIds(this.appContext));
        int result = 3;
        if (AppFlags.silentFlag) {
            String cityID = CityUtils.findCityIdByName(this.appContext, cityName);
            // An empty id from the lookup means no such city, which leaves the result at 3.
            if (!"".equals(cityID)) {
                if (timeZoneList.contains(cityID)) {
                    result = 2;
                } else {
                    timeZoneList.add(cityID);
                    CityPersistence.saveCityIds(this.appContext, CityUtils.joinStrings(timeZoneList));
                    result = 1;
                }
            }
        } else {
            result = 0;
        }
        setCityAdded(result == 1);
        return result;
    }

    /**
     * Matches the text against four localized repeat labels and maps them to 0–3, the same indices
     * getRepeatText accepts. Any other text gives -1.
     */
    public int getRepeatIndex(String repeat) {
        if (this.appContext.getResources().getString(R.string.alert_noalarm).equals(repeat)) {
            return 0;
        }
        if (this.appContext.getResources().getString(R.string.alert_every_weekdays).equals(repeat)) {
            return 1;
        }
        if (this.appContext.getResources().getString(R.string.alert_weekends).equals(repeat)) {
            return 2;
        }
        if (this.appContext.getResources().getString(R.string.alert_everyday).equals(repeat)) {
            return 3;
        }
        return -1;
    }

    public String getRepeatText(int index) {
        if (index == 0) {
            return this.appContext.getResources().getString(R.string.alert_noalarm);
        }
        if (1 == index) {
            return this.appContext.getResources().getString(R.string.alert_every_weekdays);
        }
        if (2 == index) {
            return this.appContext.getResources().getString(R.string.alert_weekends);
        }
        if (3 == index) {
            return this.appContext.getResources().getString(R.string.alert_everyday);
        }
        return null;
    }

    public String[] createNewAlarm(String timeStr, String weekdayBin) {
        LogUtils.logDebug("VoiceUtils", "createNewAlarm = timeStr:" + timeStr + ",repeat:" + weekdayBin);
        int hour = 0;
        int minutes = 0;
        // Expects "H:M" text, e.g. "7:30" gives hour 7 and minutes 30. A number that fails to
        // parse is logged and stays 0, while the query below still uses the raw split strings.
        String[] time = timeStr.split(":");
        try {
            hour = Integer.parseInt(time[0]);
            minutes = Integer.parseInt(time[1]);
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged("VoiceUtils", "parseInt error:" + e);
        }
        int day = parseWeekdays(weekdayBin);
        ContentResolver resolver = this.appContext.getContentResolver();
        List<Alarm> alarms = AlarmHelper.getAlarms(resolver, "hour=? and minutes=? and daysofweek=?", new String[]{time[0], time[1], String.valueOf(day)});
        int id = -1;
        if (!alarms.isEmpty()) {
            id = alarms.get(0).id;
        }
        // The array holds, in order, whether an identical alarm already existed, the repeat text
        // and the alarm id. The repeat text is set only for a newly created alarm and is null
        // otherwise.
        String[] timeInfo = new String[3];
        if (-1 != id) {
            timeInfo[0] = "true";
            timeInfo[2] = String.valueOf(id);
        } else {
            final Alarm alarm = new Alarm();
            // Asks for the default of ringtone type 4, which is RingtoneManager's alarm type.
            alarm.alert = RingtoneManager.getActualDefaultRingtoneUri(this.appContext, 4);
            alarm.hour = hour;
            alarm.minutes = minutes;
            alarm.enabled = true;
            alarm.daysOfWeek = new Alarm.DaysOfWeek(day);
            alarm.remindWay = String.valueOf(1);
            AlarmHelper.saveNewAlarm(this.appContext, alarm, true);
            timeInfo[0] = "false";
            timeInfo[1] = alarm.daysOfWeek.toDisplayString(this.appContext, false);
            timeInfo[2] = String.valueOf(alarm.id);
        }
        return timeInfo;
    }

    public int deleteWorldCity(String cityName) {
        int timeZoneIndex;
        LogUtils.logDebug("VoiceUtils", "deleteWorldCity = cityName:" + cityName);
        // Returns 0 when the flag is off, 3 for an unknown city, 1 after removing the city, and 2
        // when it was not listed.
        ArrayList<String> timeZoneList = CityUtils.splitToList(CityPersistence.getCityIds(this.appContext));
        if (!AppFlags.silentFlag) {
            return 0;
        }
        String cityID = CityUtils.findCityIdByName(this.appContext, cityName);
        if ("".equals(cityID)) {
            return 3;
        }
        if (timeZoneList.contains(cityID)) {
            timeZoneList.remove(cityID);
            CityPersistence.saveCityIds(this.appContext, CityUtils.joinStrings(timeZoneList));
            timeZoneIndex = 1;
        } else {
            timeZoneIndex = 2;
        }
        return timeZoneIndex;
    }

    public boolean isCityAdded() {
        return this.cityAdded;
    }

    /**
     * Returns the stored tab index as text, 0 if none is saved, or "-1" while tab reporting is
     * disabled.
     */
    public String getTabIndex() {
        if (this.tabIndexEnabled) {
            SharedPreferences sp = AlarmUtils.getInstance(this.appContext).getPreferences("tabindex", 0);
            int index = sp.getInt("index", 0);
            return String.valueOf(index);
        }
        return "-1";
    }

    public long getNearestAlarmTimeSpan() {
        long remainTime = AlarmHelper.getNearestAlarmTime(this.appContext);
        LogUtils.logDebug("VoiceUtils", "getNearestTimeSpan = time:" + TimeFormatUtils.formatDateTime(remainTime));
        return remainTime;
    }

    /**
     * Uses the first timer the query returns, whatever its state, and gives 0 when there are none.
     */
    public long getTimerRemainTime() {
        long remainTime = 0;
        List<TimerInstance> runningTimer = TimerAlarmScheduler.queryTimers(this.appContext, null);
        if (!runningTimer.isEmpty()) {
            remainTime = runningTimer.get(0).computeRemainTime(false);
        }
        LogUtils.logDebug("VoiceUtils", "getTimerRemainTime = remainTime:" + remainTime);
        return remainTime;
    }

    public int getTimerStatus() {
        int status = 0;
        List<TimerInstance> runningTimer = TimerAlarmScheduler.queryTimers(this.appContext, null);
        if (!runningTimer.isEmpty()) {
            // Reports the first timer's status rather than searching for a running one; 0 means
            // there are no timers.
            status = runningTimer.get(0).getStatus();
        }
        LogUtils.logDebug("VoiceUtils", "getTimerStatus = status:" + status);
        return status;
    }

    // Hour difference between the two cities' time zones, or -100 if either city is not found
    public long getWorldCityTime(String cityName, String searchCityName) {
        LogUtils.logDebug("VoiceUtils", "getWordCityTime = cityName:" + cityName + ",searchCityName:" + searchCityName);
        if (AppFlags.silentFlag) {
            List combinedTimezoneList = TZManager.getInstance().getCombinedTimezoneList(this.appContext);
            int size = combinedTimezoneList.size();
            String searchTimeZoneId = "";
            String cityTimeZoneId = "";
            boolean cityFound = false;
            boolean searchCityFound = false;
            // Scans every city under every zone id and keeps the first zone found for each name.
            // As soon as both are found, it returns the hour difference at the current moment.
            for (int i = 0; i < size; i++) {
                for (Map.Entry entry : (Set<Map.Entry>) (Set) ((CountryTimezones) combinedTimezoneList.get(i))
                        .getIDCityMap().entrySet()) {
                    List cities = (List) entry.getValue();
                    for (int j = 0; j < cities.size(); j++) {
                        if (!cityFound && cityName.equals(((City) cities.get(j)).getCity())) {
                            cityTimeZoneId = (String) entry.getKey();
                            cityFound = true;
                        }
                        if (!searchCityFound && searchCityName.equals(((City) cities.get(j)).getCity())) {
                            searchTimeZoneId = (String) entry.getKey();
                            searchCityFound = true;
                        }
                        if (cityFound && searchCityFound) {
                            long timeInMillis = Calendar.getInstance().getTimeInMillis();
                            // The difference is search city minus city, truncated to whole hours.
                            // With +8h against +1h, (28800000 - 3600000) / 3600000 = 7, while a
                            // +5:30 zone against UTC gives 5.
                            long result = (TimeZone.getTimeZone(searchTimeZoneId).getOffset(timeInMillis)
                                    - TimeZone.getTimeZone(cityTimeZoneId).getOffset(timeInMillis)) / 3600000;
                            LogUtils.logDebug("VoiceUtils", "getWordCityTime = result:" + result);
                            return result;
                        }
                    }
                }
            }
            return -100L;
        }
        return -100L;
    }

    public boolean isStopwatchStarted() {
        // Only state 1 counts as started.
        int status = SdkInitializer.getStopwatchState(this.appContext);
        LogUtils.logDebug("VoiceUtils", "isStopwatchStarted:" + status);
        return 1 == status;
    }

    public boolean hasRunningTimer() {
        // Unlike getTimerStatus, this filters for timers with status 1 and is true if any exist.
        List<TimerInstance> ins = TimerAlarmScheduler.queryTimers(this.appContext, "status=1");
        return !ins.isEmpty();
    }

    public void setCityAdded(boolean cityAdded) {
        this.cityAdded = cityAdded;
    }

    public void setTabIndexEnabled(boolean enabled) {
        this.tabIndexEnabled = enabled;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process receive it,
     * and only while AppFlags.alarmFlag is set.
     */
    public void sendAlarmKilledBroadcast() {
        if (AppFlags.alarmFlag) {
            Intent intentAlert = new Intent("com.cn.google.AlertClock.alarm_killed");
            LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intentAlert);
        }
    }

    public void sendAlarmSnoozeBroadcast() {
        if (AppFlags.alarmFlag) {
            Intent intentAlert = new Intent("com.cn.google.AlertClock.ALARM_SNOOZE");
            LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intentAlert);
        }
    }
}
