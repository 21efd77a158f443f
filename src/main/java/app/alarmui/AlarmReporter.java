/*
 * Collects alarm and settings state and sends it as analytics events through EventTracker, and
 * keeps no fields of its own. reportWeeklyAlarms gates the bulk reports: when the current week
 * number differs from the stored one, it saves the new week. It then calls reportAlarms, which
 * sends one event for each normal alarm and each enabled sleep alarm, and reportSettings, which
 * sends one settings event. reportAlarmList counts enabled and disabled alarms on a pool thread
 * and reports the list exposure. reportSleepCard derives a card style from SleepAlarmManager's
 * next alarm and its counts.
 */
package app.alarmui;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.r.alarm.AlarmListPageExposeBean;
import com.android.BBKClock.r.alarm.AlarmParametersBean;
import com.android.BBKClock.r.alarm.SettingsStateBean;
import com.android.BBKClock.r.alarm.SleepAlarmCardExposeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.analytics.EventTracker;
import app.prefs.ClockPrefs;
import app.util2.AppFlags;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.RingtoneUtils;
import app.util2.ThreadPoolUtils;

public class AlarmReporter {

    /**
     * 上报当前所有闹钟状态
     */
    private void reportAlarms(Context context) {
        List<Alarm> alarmList = AlarmHelper.getAlarms(context.getContentResolver(), null);
        // Enabled sleep alarms are appended to the list from getAlarms, so both kinds go through
        // the same loop; addAll needs that list to accept additions.
        ArrayList<Alarm> sleepAlarms = SleepAlarmManager.getInstance().getEnabledAlarms(context);
        // A null or empty sleep list is skipped, and only normal alarms are reported.
        if (sleepAlarms != null && !sleepAlarms.isEmpty()) {
            alarmList.addAll(sleepAlarms);
        }
        for (Alarm alarm : alarmList) {
            int status = alarm.enabled ? 1 : 0;
            int repeat;
            int shiftOpenDaysCount = 0;
            int shiftHolidayStatus = 0;
            // Only repeat type 5 fills the shift fields; every other alarm reports the shift as
            // "0|0".
            if (alarm.repeat == 5) {
                shiftHolidayStatus = alarm.shiftDaysCount;
                if (alarm.shiftDaysEnabled != null) {
                    // Counts the '1' characters by removing them and comparing lengths, e.g.
                    // "1101000" (length 7) becomes "0000" (length 4), giving 3 enabled shift days.
                    shiftOpenDaysCount = alarm.shiftDaysEnabled.length() - alarm.shiftDaysEnabled.replaceAll("1", "").length();
                }
            }
            String shift = shiftHolidayStatus + "|" + shiftOpenDaysCount;
            String remindWay = alarm.remindWay;
            // An empty remind way falls back to "2" when AppFlags.reminderFlag is set and to "1"
            // otherwise.
            if (TextUtils.isEmpty(remindWay)) {
                if (AppFlags.reminderFlag) {
                    remindWay = String.valueOf(2);
                } else {
                    remindWay = String.valueOf(1);
                }
            }
            // This check runs after the fallback, so a silent ringtone with vibrateMode 0 always
            // reports "4", whatever the stored remind way.
            if (RingtoneUtils.getInstance(context).isSilenceUri(alarm.alert) && alarm.vibrateMode == 0) {
                remindWay = "4";
            }
            int jumpHoliday = alarm.chinaHoliday;
            // Reported as "type|name" for the alarm's ringtone URI.
            String bellParameters = RingtoneUtils.getInstance(context).getRingtoneType(alarm.alert) + "|"
                    + RingtoneUtils.getInstance(context).getRingtoneName(alarm.alert, RingtoneManager.TYPE_ALARM, false);
            int defaultRingtoneEnable = alarm.defaultRingtone;
            int voice = alarm.talker;
            // An empty or null snooze value is reported as "5".
            String sleepTime = TextUtils.isEmpty(alarm.snooze) ? "5" : alarm.snooze;
            int sleepStatus = alarm.snoozeTalker;
            // Only the presence of a label is reported: null gives 0, and any non-null label, even
            // an empty one, gives 1.
            int label = alarm.label == null ? 0 : 1;
            // An empty broadcast content is reported as the default "A1B1C1D1".
            String switchType = TextUtils.isEmpty(alarm.broadcastContent) ? "A1B1C1D1" : alarm.broadcastContent;
            int vibrate = alarm.vibrateMode;
            int singleDelete = alarm.deleteAfterRingSwitch ? 1 : 0;

            repeat = alarm.getRepeatType();

            int laterRemindState = alarm.remindLaterEnable ? 1 : 0;
            // An id greater than zero gives 1; zero or a negative id gives 0.
            int clockType = alarm.id > 0 ? 1 : 0;
            // Not zero-padded, so 7:05 is reported as "7:5".
            String clockTime = alarm.hour + ":" + alarm.minutes;

            //组装上报bean对象
            AlarmParametersBean alarmParametersBean = new AlarmParametersBean();
            alarmParametersBean.setStatus(status);
            alarmParametersBean.setRepeat(repeat);
            alarmParametersBean.setShift(shift);
            alarmParametersBean.setRemindway(remindWay);
            alarmParametersBean.setJumpHoliday(jumpHoliday);
            alarmParametersBean.setBellParameters(bellParameters);
            alarmParametersBean.setDefaultRingtoneEnable(defaultRingtoneEnable);
            alarmParametersBean.setVoice(voice);
            alarmParametersBean.setSleepTime(sleepTime);
            alarmParametersBean.setSleepStatus(sleepStatus);
            alarmParametersBean.setLabel(label);
            alarmParametersBean.setSwitchType(switchType);
            alarmParametersBean.setVibrate(vibrate);
            alarmParametersBean.setSingleDelete(singleDelete);
            // A custom repeat description is attached only for repeat type 0.
            if (repeat == 0) {
                alarmParametersBean.setCustomRepeat(alarm.getRepeatDescription(context));
            }
            alarmParametersBean.setLaterRemindState(laterRemindState);
            alarmParametersBean.setLaterRemindNum(alarm.remindLaterMaxNumber);
            alarmParametersBean.setClockType(clockType);
            alarmParametersBean.setClockTime(clockTime);

            // A date is sent only for an enabled alarm of repeat type 3 that has a non-empty
            // dateAlarm.
            if (alarm.enabled && repeat == 3) {
                if (!TextUtils.isEmpty(alarm.dateAlarm)) {
                    alarmParametersBean.setClockDate(alarm.dateAlarm);
                }
            }

            // One event is sent for each alarm, so an empty list sends nothing.
            EventTracker.reportMap("00001|100", alarmParametersBean);
        }
    }

    /**
     * 上报当前设置项状态
     */
    private void reportSettings(Context context) {
        SettingsStateBean settingsStateBean = new SettingsStateBean();
        String defaultAlarmRingtone;
        int alarmVolume;
        int alarmVolumeIncrease;
        int timerIncrease;
        int weekFirstDay;
        int timezone;
        int voiceAlarm;

        // When there is no default alarm URI, the ringtone field stays unset on the bean.
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_ALARM);
        if (ringtoneUri != null) {
            defaultAlarmRingtone = RingtoneUtils.getInstance(context).getRingtoneType(ringtoneUri)
                    + "|" + RingtoneUtils.getInstance(context).getRingtoneName(ringtoneUri, RingtoneManager.TYPE_ALARM, false);
            settingsStateBean.setDefaultAlarmRingtone(defaultAlarmRingtone);
        }
        boolean isOverseas = OverseasChecker.getInstance().isOverseas();
        int alarmDuration = ClockPrefs.getAlarmRingDuration(context);
        int alarmShutdown = ClockPrefs.isShutdownAlarmSwitch(context) ? 1 : 0;
        int remindInFrontTime = ClockPrefs.advanceNoticePositionToMinutes(ClockPrefs.getAdvanceNoticeTimePosition(context));
        int scroll = ClockPrefs.getRollingClock(context);
        int physicsButton = ClockPrefs.getPhysicalClock(context);
        Uri timerAlert = RingtoneUtils.getInstance(context).getTimerRingtoneUri();
        // A silent timer alert reports "None"; otherwise it reports the notification-type ringtone
        // name, joined with the vibrate mode, e.g. "None|1".
        String reminderWay = RingtoneUtils.getInstance(context).isSilenceUri(timerAlert) ? "None" :
                RingtoneUtils.getInstance(context).getRingtoneName(timerAlert, RingtoneManager.TYPE_NOTIFICATION, false);
        String reminderType = reminderWay + "|" + ClockPrefs.getTimerVibrateMode(context);
        // Overseas builds read the live alarm volume and several prefs. Other builds report fixed
        // values (volume -1, no crescendo, week start 1, timezone 425), and only they read the
        // voice-alarm pref.
        if (isOverseas) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            alarmVolume = am.getStreamVolume(AudioManager.STREAM_ALARM);
            // A crescendo duration of 0 maps to 0, and any other duration maps to 1.
            alarmVolumeIncrease = ClockPrefs.getAlarmCrescendoDuration(context) == 0 ? 0 : 1;
            weekFirstDay = ClockPrefs.getWeekStart(context);
            timerIncrease = ClockPrefs.getTimerCrescendoDuration(context) == 0 ? 0 : 1;
            timezone = ClockPrefs.getHomeCityId(context);
            voiceAlarm = 0;
        } else {
            alarmVolume = -1;
            alarmVolumeIncrease = 0;
            weekFirstDay = 1;
            timerIncrease = 0;
            timezone = 425;
            voiceAlarm = ClockPrefs.isVoiceAlarm(context) ? 1 : 0;
        }

        settingsStateBean.setAlarmVolume(alarmVolume);//闹钟音量
        settingsStateBean.setAlarmVolumeIncrease(alarmVolumeIncrease);//闹钟音量渐大
        settingsStateBean.setAlarmDuration(alarmDuration);//响铃时长
        settingsStateBean.setPowerOffRing(alarmShutdown);//关机闹铃
        settingsStateBean.setAlarmAdvanceNotify(remindInFrontTime);//闹钟提前提醒
        settingsStateBean.setWeekFirstDay(weekFirstDay);//每周第一天
        settingsStateBean.setRolling(scroll);//滚动时钟
        settingsStateBean.setPhysicalKey(physicsButton);//增强联动
        settingsStateBean.setTimerReminderMethod(reminderType);//计时器结束提醒方式
        settingsStateBean.setTimerIncrease(timerIncrease);//计时器音量渐大
        settingsStateBean.setTimezone(timezone);//时区设置
        settingsStateBean.setVoiceAlarm(voiceAlarm);//播报闹钟标签

        EventTracker.reportMap("00003|100", settingsStateBean);
    }

    /**
     * 上报闹钟列表
     */
    public void reportAlarmList(final Context context, final int type) {
        // Runs on the thread pool, so the caller returns before the event is sent; context and
        // type are captured by the runnable.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only normal alarms are counted here; unlike reportAlarms, sleep alarms are not
                // added.
                List<Alarm> alarmList = AlarmHelper.getAlarms(context.getContentResolver(), null);
                int allCount = alarmList.size();
                int onCount = 0;
                boolean hasGoodMorning = false;
                boolean hasGoodNight = false;
                for (Alarm alarm : alarmList) {
                    if (alarm.enabled) {
                        onCount++;
                    }
                    // A preset alarm counts only when both its fixed uuid and its exact time
                    // match, so a preset whose time was changed leaves the flag false.
                    if ((alarm.hour == 8)
                            && (alarm.minutes == 30)
                            && "f7e37378-3efb-46e4-b374-4e0afb239ba4".equals(alarm.uuid)) {
                        hasGoodMorning = true;
                    }
                    if ((alarm.hour == 9)
                            && (alarm.minutes == 0)
                            && "bb9cac9d-ddcd-4f01-aff2-d82f331c7cab".equals(alarm.uuid)) {
                        hasGoodNight = true;
                    }
                }
                // For example, 5 alarms with 3 enabled give 2 off.
                int offCount = allCount - onCount;
                // A type of 88 maps to 1, and any other type maps to 2.
                AlarmListPageExposeBean alarmListPageExposeBean = new AlarmListPageExposeBean(onCount, offCount,
                        hasGoodMorning ? 1 : 0, hasGoodNight ? 1 : 0, type == 88 ? 1 : 2);
                EventTracker.reportObject("004|001|02|100", alarmListPageExposeBean);
            }
        });
    }

    /**
     * 统计设置项、闹钟项数据
     * 当前周数与上次记录的周数不同，即上报
     */
    public void reportWeeklyAlarms(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only inequality with the stored week is tested, so if the last report was in week 10 of
        // one year, the same week number in the next year sends nothing.
        int nowWeek = calendar.get(Calendar.WEEK_OF_YEAR);

        LogUtils.logDebug("ClockDataManager", "alarmSingleBuriedPoint = nowWeek:" + nowWeek);

        if (AlarmHelper.getOldWeek(context) != nowWeek) {
            // The new week is saved before reporting, so if either report throws, no retry happens
            // until the week number changes again.
            AlarmHelper.saveOldWeek(context, nowWeek);
            reportAlarms(context);
            reportSettings(context);
        }
    }

    /**
     * 上报极简卡曝光
     */
    public void reportSleepCard() {
        //是否有下个闹钟
        int hasNextAlarmInt;
        Alarm alarm = SleepAlarmManager.getInstance().getNextAlarm();
        hasNextAlarmInt = (alarm == null) ? 0 : 1;
        //卡片样式
        int alarmCount = SleepAlarmManager.getInstance().getAlarmCount();
        int cardStyle;
        // With no next alarm, the style is 2 when any sleep alarms exist and 1 when none do. With
        // a next alarm, it is 4 when an unexpired skip-once is set and 3 otherwise.
        if (hasNextAlarmInt == 0) {
            cardStyle = (alarmCount > 0) ? 2 : 1;//有 or 无 闹钟
        } else {
            cardStyle = (alarm.hasSkipOnce() && !alarm.isSkipExpired()) ? 4 : 3;//下次闹钟 跳过/非跳过
        }
        //后续无已开启的闹钟
        int noMoreAlarmInt = (SleepAlarmManager.getInstance().getEnabledAlarmCount() - hasNextAlarmInt) > 0 ? 0 : 1;
        SleepAlarmCardExposeBean sleepAlarmCardExposeBean = new SleepAlarmCardExposeBean(cardStyle, noMoreAlarmInt);
        EventTracker.reportObject("100|4|13|7", sleepAlarmCardExposeBean);
    }

}
