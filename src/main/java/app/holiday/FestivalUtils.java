/*
 * Keeps the single festival row (the one with _id 1 in the festival content provider) in line with
 * holiday data held in preferences, and turns that row into tips and alarms for today and
 * tomorrow. A lazily loaded FestivalInfo is cached in the singleton and read by most methods here;
 * after the row changes, clearCache or reloadFestivalInfoAsync has to run, or readers keep the
 * cached copy. Days are stored as comma-separated keys of the form year.dayOfYear, built by
 * formatDayKey and parsed back by getDateTime. updateFestivalDb and getDbInsertValues2 merge
 * preference data per festival into ContentValues. sendWorkDayOrFreeDayTip and sendRestWorkdayTip
 * classify today and tomorrow and write tip text to AlarmPrefs, and scheduleNextAlarm sets an
 * exact alarm that broadcasts a tip at 20:00:30.
 */
package app.holiday;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.util2.AlarmUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;
import app.prefs.AlarmPrefs;
import config.PackageConfig;

import vivo.restrictedusage.annotation.RestrictedUsage;

@RestrictedUsage(supportRegions = 1)
public final class FestivalUtils {
    private static final String TAG = "FestivalUtils";
    /**
     * Application context, so the process-wide singleton never keeps an Activity or another
     * shorter-lived context alive; both the constructor and getInstance call
     * getApplicationContext.
     */
    private final Context appContext;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile FestivalUtils instance;
    /**
     * Cached festival row. Null means it has not been loaded yet, or the last query found no row
     * or failed; in either case getFestivalInfo queries again on its next call.
     */
    private FestivalInfo festivalInfo = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private FestivalUtils(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from each creating one. A
     * context passed by any later caller is ignored.
     */
    public static FestivalUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FestivalUtils.class) {
                if (instance == null) {
                    instance = new FestivalUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Queries only the row whose _id is 1. It returns null when the cursor is null or empty, or
     * when any exception is thrown (the exception is logged). The finally block closes the cursor
     * on every path.
     */
    private FestivalInfo loadFestivalInfo() {
        Cursor cursor = null;
        FestivalInfo festivalInfo = null;
        try {
            cursor = this.appContext.getContentResolver().query(FestivalInfo.FestivalColumns.contentUri,
                    FestivalInfo.FestivalColumns.projection, "_id=1", null, null);
            // moveToFirst puts the cursor on the row before the FestivalInfo constructor reads its
            // columns.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                festivalInfo = new FestivalInfo(cursor);
            }
        } catch (Exception ex) {
            LogUtils.logErrorTagged(TAG, "getFestivalInfo:" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return festivalInfo;
    }

    /**
     * Returns the cached row and loads it on first use. A null result is not cached, so while the
     * row is missing every call runs the query again.
     */
    public FestivalInfo getFestivalInfo() {
        if (festivalInfo == null) {
            festivalInfo = loadFestivalInfo();
        }
        return festivalInfo;
    }

    /**
     * Returns at once; the work runs on the shared thread pool. The cache is replaced with a fresh
     * query before AlarmHelper.setHolidayInfoToFramework is called, so that call sees the newly
     * loaded row.
     */
    public void reloadFestivalInfoAsync() {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                festivalInfo = loadFestivalInfo();
                AlarmHelper.setHolidayInfoToFramework(appContext);
            }
        });
    }

    /**
     * Decides whether tonight's tip alarm is needed by comparing the day codes that
     * AlarmUtils.getDayType gives for now and for 24 hours later. At most one alarm is set per
     * call, because every branch that schedules one returns or ends the method. Example: a
     * holiday-style alarm with repeat 6 is enabled, tomorrow's code is 1 and today's is 0, so the
     * "workday" tip is scheduled for 20:00:30 today.
     */
    public void scheduleNextAlarm() {
        // Nothing is scheduled when OverseasChecker reports overseas.
        if (OverseasChecker.getInstance().isOverseas()) return;
        LogUtils.logDebug(TAG, "setNextAlarmForFestivalNotification");
        ArrayList<String> workDays = new ArrayList<>();
        ArrayList<String> freeDays = new ArrayList<>();
        int tipTimeType = 0;
        int shiftWorkType = 0;
        int tipDateType = 0;
        // Only enabled alarms are scanned (selection enabled=1). The three ints act as 0/1 flags,
        // not counts: tipTimeType is set by any alarm whose isChinaHolidayAlarm is true,
        // tipDateType only when such an alarm also has repeat 6, and shiftWorkType by any alarm
        // with repeat 5.
        for (Alarm alarm: AlarmHelper.getAlarms(appContext.getContentResolver(), "enabled=1")) {
            if (alarm.isChinaHolidayAlarm()) {
                tipTimeType = 1;
                if (alarm.repeat == 6) {
                    tipDateType = 1;
                }
            }
            // alarm type 5 is a shift work alarm
            if (alarm.repeat == 5) {
                shiftWorkType = 1;
            }
        }
        // tipDateType can be set only together with tipTimeType, so this test covers every case
        // where no relevant alarm is enabled.
        if (tipTimeType == 0 && shiftWorkType == 0) {
            LogUtils.logDebug(TAG, "it is close or once clock");
            return;
        }
        // getInstance returns this same object, so this reads the shared cache rather than a
        // separate copy.
        FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        // A missing row leaves both lists empty, and getDayType is then asked about days that
        // appear in no list.
        if (festivalInfo != null) {
            if (!TextUtils.isEmpty(festivalInfo.holiday)) {
                freeDays.addAll(Arrays.asList(festivalInfo.holiday.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.workday)) {
                workDays.addAll(Arrays.asList(festivalInfo.workday.split(",")));
            }
        }
        // tomorrowTime is exactly 24 hours after the current moment (INTERVAL_DAY), not the next
        // midnight.
        long todayTime = System.currentTimeMillis();
        long tomorrowTime = todayTime + AlarmManager.INTERVAL_DAY;
        LogUtils.logDebug(TAG, "todayTime:" + TimeFormatUtils.formatDateTime(todayTime) + ",tomorrowTime:" + TimeFormatUtils.formatDateTime(tomorrowTime));
        // With tipDateType set: if tomorrow's code is 1 and today's is not, the "workday" tip is
        // set; if tomorrow's code is 2 and today's is not, the "holiday" tip is set. If tomorrow
        // has any other code, the method returns here and the shift check below is not reached. If
        // both days share code 1 or 2, control falls through to the shift check.
        if (tipDateType != 0) {
            if (AlarmUtils.getInstance(appContext).getDayType(tomorrowTime, workDays, freeDays) != 1) {
                if (AlarmUtils.getInstance(appContext).getDayType(tomorrowTime, workDays, freeDays) != 2) {
                    return;
                }
                if (AlarmUtils.getInstance(appContext).getDayType(todayTime, workDays, freeDays) != 2) {
                    LogUtils.logDebug(TAG, "the holiday time tip is " + TimeFormatUtils.formatDateTime(todayTime));
                    // The alarm is for this evening and announces tomorrow's change.
                    // setFestivalNotificationAlarm drops it silently if 20:00:30 today has already
                    // passed.
                    setFestivalNotificationAlarm(appContext, todayTime, "holiday");
                    return;
                }
            } else if (AlarmUtils.getInstance(appContext).getDayType(todayTime, workDays, freeDays) != 1) {
                LogUtils.logDebug(TAG, "the work time tip is " + TimeFormatUtils.formatDateTime(todayTime));
                setFestivalNotificationAlarm(appContext, todayTime, "workday");
                return;
            }
        } else if (tipTimeType != 0
                && AlarmUtils.getInstance(appContext).getDayType(tomorrowTime, workDays, freeDays) == 2
                && AlarmUtils.getInstance(appContext).getDayType(todayTime, workDays, freeDays) != 2) {
            // Reached only when tipDateType is 0 but a holiday-style alarm is enabled. Only the
            // change into a code-2 day is announced here; a change into a code-1 day is not.
            LogUtils.logDebug(TAG, "the holiday time tip is " + TimeFormatUtils.formatDateTime(todayTime));
            setFestivalNotificationAlarm(appContext, todayTime, "holiday");
            return;
        }
        // Reached only when none of the branches above scheduled an alarm. It fires
        // "shift_holiday" when isShiftFreeDay is true for tomorrow and false for today.
        if (shiftWorkType != 0 && AlarmUtils.getInstance(appContext).isShiftFreeDay(tomorrowTime, freeDays)
                && !AlarmUtils.getInstance(appContext).isShiftFreeDay(todayTime, freeDays)) {
            LogUtils.logDebug(TAG, "the shift work holiday time tip is " + TimeFormatUtils.formatDateTime(todayTime));
            setFestivalNotificationAlarm(appContext, todayTime, "shift_holiday");
        }
    }

    /**
     * Rebuilds the festival row from the preference copy (HolidayPrefs.getHolidayInfo) and the
     * cached database copy. For each of the seven festivals, mergeFestivalDays decides which side
     * wins, may add that festival's columns to the values, and appends the chosen days to the
     * aggregate lists. The lists are then joined into the holiday and workday columns.
     */
    public void updateFestivalDb() {
        LogUtils.logInfo(TAG, "updateFestivalDb");
        HolidayInfo hoilday = HolidayPrefs.getHolidayInfo(appContext);
        ArrayList<String> freeDays = new ArrayList<String>();
        ArrayList<String> workDays = new ArrayList<String>();
        String newYearFreeDay = hoilday.getNewYearFreeDay();
        String newYearWorkDay = hoilday.getNewYearWorkDay();
        String springFreeDay = hoilday.getSpringFreeDay();
        String springWorkDay = hoilday.getSpringWorkDay();
        String qingMingFreeDay = hoilday.getQingMingFreeDay();
        String qingMingWorkDay = hoilday.getQingMingWorkDay();
        String laborFreeDay = hoilday.getLaborFreeDay();
        String laborWorkDay = hoilday.getLaborWorkDay();
        String dragonBoatFreeDay = hoilday.getDragonBoatFreeDay();
        String dragonBoatWorkDay = hoilday.getDragonBoatWorkDay();
        String midAutumnFreeDay = hoilday.getMidAutumnFreeDay();
        String midAutumnWorkDay = hoilday.getMidAutumnWorkDay();
        String nationalFreeDay = hoilday.getNationalFreeDay();
        String nationalWorkDay = hoilday.getNationalWorkDay();
        try {
            FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
            // Merges against the cached row. When no row exists, nothing is written at all.
            FestivalInfo info = festivalUtils.getFestivalInfo();
            if (info != null) {
                ContentValues values = new ContentValues();

                // The call order fixes the order of days in the aggregated holiday and workday
                // columns: New Year first, national holiday last.
                mergeFestivalDays(appContext.getString(R.string.new_year_n), info.newYearFestival, info.newYearWork, info.newYearEdit, newYearFreeDay, newYearWorkDay, values, freeDays, workDays);
                mergeFestivalDays(appContext.getString(R.string.spring_festival), info.springFestival, info.springWork, info.springEdit, springFreeDay, springWorkDay, values, freeDays, workDays);
                mergeFestivalDays(appContext.getString(R.string.ching_ming), info.qingmingFestival, info.qingmingWork, info.qingmingEdit, qingMingFreeDay, qingMingWorkDay, values, freeDays, workDays);
                mergeFestivalDays(appContext.getString(R.string.labor), info.laborFestival, info.laborWork, info.laborEdit, laborFreeDay, laborWorkDay, values, freeDays, workDays);
                mergeFestivalDays(appContext.getString(R.string.duan_wu), info.duanwuFestival, info.duanwuWork, info.duanwuEdit, dragonBoatFreeDay, dragonBoatWorkDay, values, freeDays, workDays);
                mergeFestivalDays(appContext.getString(R.string.mid_autumn), info.midAutumnFestival, info.midAutumnWork, info.midAutumnEdit, midAutumnFreeDay, midAutumnWorkDay, values, freeDays, workDays);
                mergeFestivalDays(appContext.getString(R.string.national_label), info.nationalFestival, info.nationalWork, info.nationalEdit, nationalFreeDay, nationalWorkDay, values, freeDays, workDays);
                // joinList turns the lists into comma-separated strings with no spaces, for
                // example "2024.1,2024.2".
                String freeDay = joinList(freeDays);
                String workDay = joinList(workDays);
                values.put("holiday", freeDay);
                values.put("workday", workDay);

                // Updates row 1 through its id URI, with no extra selection. The cache is not
                // cleared here, so getFestivalInfo keeps returning the old copy until clearCache
                // or reloadFestivalInfoAsync runs.
                appContext.getContentResolver().update(ContentUris.withAppendedId(FestivalInfo.FestivalColumns.contentUri, 1L), values, null, null);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "updateFestivalDb:" + e);
        }
    }

    /**
     * Returns 0 when the day is in neither list, 1 for the workday list only, 2 for the free-day
     * list only, and 3 for both. A null list also gives 0. The result fits in two bits, which lets
     * the tip methods pack two days into one int.
     */
    private int judgeDayType(long time, ArrayList<String> workDays, ArrayList<String> freeDays) {
        // The key is built the same way as the stored keys, so contains matches by exact string.
        String day = formatDayKey(time);
        LogUtils.logDebug(TAG, "judgeIsWorkdayOrHoliday = the judgeString is " + day);
        if (workDays == null || freeDays == null || (!workDays.contains(day) && !freeDays.contains(day))) {
            return 0;
        }
        if (workDays.contains(day) && freeDays.contains(day)) {
            LogUtils.logDebug(TAG, "it is workday and holiday");
            return 3;
        } else if (workDays.contains(day)) {
            LogUtils.logDebug(TAG, "it is workday");
            return 1;
        } else if (freeDays.contains(day)) {
            LogUtils.logDebug(TAG, "it is holiday");
            return 2;
        } else {
            return 0;
        }
    }


    /**
     * Classifies today and tomorrow against the aggregated holiday and workday columns and writes
     * up to two tip strings to AlarmPrefs: slot 1 is the first line, slot 2 the second. Unlike
     * scheduleNextAlarm, it ignores which alarms are enabled. It returns a type code for the
     * caller; the codes do not follow the flag order, for example flag 2 returns 11.
     */
    public int sendWorkDayOrFreeDayTip() {
        ArrayList<String> workDays = new ArrayList<String>();
        ArrayList<String> freeDays = new ArrayList<String>();
        FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        if (festivalInfo != null) {
            if (!TextUtils.isEmpty(festivalInfo.holiday)) {
                freeDays.addAll(Arrays.asList(festivalInfo.holiday.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.workday)) {
                workDays.addAll(Arrays.asList(festivalInfo.workday.split(",")));
            }
        }
        long todayTime = System.currentTimeMillis();
        long tomorrowTime = todayTime + AlarmManager.INTERVAL_DAY;
        int todayFlag = judgeDayType(todayTime, workDays, freeDays);
        int tommorowFlag = judgeDayType(tomorrowTime, workDays, freeDays);
        // high bits describe today, low bits tomorrow
        int flag = (todayFlag << 2) | tommorowFlag;
        LogUtils.logDebug(TAG, "sendWorkDayOrFreeDayTip = flag:" + flag);
        int type = 0;
        // Each day code is 0..3, so the flag is 0..15, and each of those sixteen values has its
        // own case.
        switch (flag) {
            // Neither day is listed, so both slots are cleared.
            case 0:
                AlarmPrefs.setHolidayOrWorkdayTip(appContext, "", 1);
                AlarmPrefs.setHolidayOrWorkdayTip(appContext, "", 2);
                type = 0;
                break;
            // Tomorrow is only a workday (today none, or today also only a workday). Slot 1 gets
            // tomorrow's workday tip and slot 2 is cleared.
            case 1:
            case 5:
                showWorkdayTip(tomorrowTime, 1);
                AlarmPrefs.setHolidayOrWorkdayTip(appContext, "", 2);
                type = 1;
                break;
            // Today is unlisted and tomorrow is only a holiday.
            case 2:
                showHolidayTip(tomorrowTime, 1);
                AlarmPrefs.setHolidayOrWorkdayTip(appContext, "", 2);
                type = 11;
                break;
            // Tomorrow is in both lists, so both slots describe tomorrow whatever today is (0, 1
            // or 3).
            case 7:
            case 15:
            case 3:
                showWorkdayTip(tomorrowTime, 1);
                showHolidayTip(tomorrowTime, 2);
                type = 3;
                break;
            // Today is only a workday and tomorrow is unlisted, so slot 1 describes today.
            case 4:
                showWorkdayTip(todayTime, 1);
                AlarmPrefs.setHolidayOrWorkdayTip(appContext, "", 2);
                type = 4;
                break;
            // Today is only a workday (6) or in both lists (14), and tomorrow is only a holiday.
            // Slot 1 describes today's work and slot 2 tomorrow's holiday.
            case 6:
            case 14:
                showWorkdayTip(todayTime, 1);
                showHolidayTip(tomorrowTime, 2);
                type = 5;
                break;
            // Today is only a holiday and tomorrow is unlisted.
            case 8:
                showHolidayTip(todayTime, 1);
                AlarmPrefs.setHolidayOrWorkdayTip(appContext, "", 2);
                type = 6;
                break;
            // Today is only a holiday and tomorrow only a workday.
            case 9:
                showHolidayTip(todayTime, 1);
                showWorkdayTip(tomorrowTime, 2);
                type = 7;
                break;
            // Both days are holidays, so both slots get holiday tips. showHolidayTip reports the
            // whole festival range, so the two strings may match.
            case 10:
                showHolidayTip(todayTime, 1);
                showHolidayTip(tomorrowTime, 2);
                type = 2;
                break;
            // Today is only a holiday and tomorrow is in both lists.
            case 11:
                showHolidayTip(todayTime, 1);
                showWorkdayTip(tomorrowTime, 2);
                type = 8;
                break;
            // Today is only a workday (12) or a workday and tomorrow a workday (13); in each case
            // both slots are filled from today's date.
            case 12:
                showWorkdayTip(todayTime, 1);
                showHolidayTip(todayTime, 2);
                type = 9;
                break;
            case 13:
                showWorkdayTip(todayTime, 1);
                showHolidayTip(todayTime, 2);
                type = 10;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Like sendWorkDayOrFreeDayTip, but it writes the make-up workday tips through
     * setHolidayButIsWorkdayTip. It returns 1 when slot 1 was filled, 2 when slot 2 was, and 0
     * otherwise.
     */
    public int sendRestWorkdayTip() {
        int type = 0;
        ArrayList<String> workDays = new ArrayList<String>();
        ArrayList<String> freeDays = new ArrayList<String>();
        FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        if (festivalInfo != null) {
            if (!TextUtils.isEmpty(festivalInfo.holiday)) {
                freeDays.addAll(Arrays.asList(festivalInfo.holiday.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.workday)) {
                workDays.addAll(Arrays.asList(festivalInfo.workday.split(",")));
            }
        }
        // Both slots are cleared first, so a flag with no case leaves them empty instead of
        // holding an older tip.
        AlarmPrefs.setHolidayButIsWorkdayTip(appContext, "", 1);
        AlarmPrefs.setHolidayButIsWorkdayTip(appContext, "", 2);
        long todayTime = System.currentTimeMillis();
        long tomorrowTime = todayTime + AlarmManager.INTERVAL_DAY;
        int todayFlag = judgeDayType(todayTime, workDays, freeDays);
        int tommorowFlag = judgeDayType(tomorrowTime, workDays, freeDays);
        int flag = (todayFlag << 2) | tommorowFlag;
        LogUtils.logDebug(TAG, "sendRestWorkdayTip = flag:" + flag);
        switch (flag) {
            // Tomorrow is only a workday, and today is unlisted (1), only a holiday (9) or in both
            // lists (13); slot 2 describes tomorrow.
            case 1:
            case 9:
            case 13:
                showFestivalTip(tomorrowTime, 2);
                type = 2;
                break;
            // Both days are only workdays, so slot 2 describes today.
            case 5:
                showFestivalTip(todayTime, 2);
                type = 2;
                break;
            // Today is only a workday and tomorrow is unlisted (4), only a holiday (6) or in both
            // lists (7); slot 1 describes today.
            case 4:
            case 6:
            case 7:
                showFestivalTip(todayTime, 1);
                type = 1;
                break;
            default:
                type = 0;
                break;

        }
        return type;
    }

    /**
     * Finds the festival whose make-up workday list contains the target day, finds the run of
     * consecutive days around it in that list, and stores a formatted "date" or "start to end" tip
     * in the given AlarmPrefs slot. Nothing is written when no festival contains the day or the
     * row is missing, so the slot keeps its earlier content.
     */
    private void showWorkdayTip(long targetDay, int flag) {
        // the date is expressed as {year}.{day of year}
        String dateString = formatDayKey(targetDay);
        FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        if (festivalInfo != null) {
            ArrayList<String> newYearWorkDays = new ArrayList<String>();
            ArrayList<String> springWorkDays = new ArrayList<String>();
            ArrayList<String> qingMingWorkDays = new ArrayList<String>();
            ArrayList<String> laborWorkDays = new ArrayList<String>();
            ArrayList<String> duanWuWorkDays = new ArrayList<String>();
            ArrayList<String> midAutumnWorkDays = new ArrayList<String>();
            ArrayList<String> nationalWorkDays = new ArrayList<String>();
            if (!TextUtils.isEmpty(festivalInfo.newYearWork)) {
                newYearWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.newYearWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.springWork)) {
                springWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.springWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.qingmingWork)) {
                qingMingWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.qingmingWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.laborWork)) {
                laborWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.laborWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.duanwuWork)) {
                duanWuWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.duanwuWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.midAutumnWork)) {
                midAutumnWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.midAutumnWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.nationalWork)) {
                nationalWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.nationalWork.split(",")));
            }
            // Festivals are checked in a fixed order and the first match wins. After that the
            // festival's entire list is used, not just the matching key.
            String dayTemp = "";
            if (newYearWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.newYearWork;
            } else if (springWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.springWork;
            } else if (qingMingWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.qingmingWork;
            } else if (laborWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.laborWork;
            } else if (duanWuWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.duanwuWork;
            } else if (midAutumnWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.midAutumnWork;
            } else if (nationalWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.nationalWork;
            }
            // dayTemp stays empty only when no list contained the key.
            if (!dayTemp.isEmpty()) {
                // The sort compares the keys as strings, and the run search below walks the list
                // in that order.
                ArrayList<String> dayList = new ArrayList<String>(Arrays.asList(dayTemp.split(",")));
                Collections.sort(dayList);
                int daySize = dayList.size();
                // year String
                ArrayList<String> yearList = new ArrayList<String>();
                // date string:1~365 or 366
                ArrayList<String> dateList = new ArrayList<String>();

                // Each key is split at its first dot into year and day-of-year text. Every key
                // must contain a dot, as the keys from formatDayKey do, or the substring call
                // throws.
                for (int i = 0; i < daySize; i++) {
                    yearList.add(dayList.get(i).substring(0, dayList.get(i).indexOf(".")));
                    dateList.add(dayList.get(i).substring(dayList.get(i).indexOf(".") + 1));
                }
                // index is never -1, because dayList is split from the same string in which
                // contains already found dateString.
                int index = dayList.indexOf(dateString);
                // first and last day of the consecutive run around the date
                String startDate = dateString;
                String endDate = dateString;
                try {
                    // all dates in the same year
                    if (yearList.get(0).equals(yearList.get(daySize - 1))) {
                        for (int i = index; i > 0; i--) {
                            if (Integer.parseInt(dateList.get(i))
                                    - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                startDate = dayList.get(i - 1);
                            } else {
                                break;
                            }
                        }
                        for (int i = index; i < daySize - 1; i++) {
                            if (Integer.parseInt(dateList.get(i + 1))
                                    - Integer.parseInt(dateList.get(i)) == 1) {
                                endDate = dayList.get(i + 1);
                            } else {
                                break;
                            }
                        }
                    } else {
                        // The list spans two years. At the year boundary, the length of the first
                        // year is added so that the last day of one year and day 1 of the next
                        // differ by 1. Example: with 2023 (not leap), 2023.365 followed by 2024.1
                        // gives 1 + 365 - 365 = 1, so the run continues.
                        int year = Integer.parseInt(yearList.get(0));
                        // the first year decides the day count when crossing into the next year
                        boolean isLeapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
                        // Tells which side of the year boundary the target day is on: on the
                        // first-year side only the forward scan can cross the boundary, and on the
                        // second-year side only the backward scan can.
                        boolean isFirstYear = yearList.get(0).equals(yearList.get(index));
                        if (isFirstYear) {
                            // the date ahead in the same year
                            for (int i = index; i > 0; i--) {
                                if (Integer.parseInt(dateList.get(i))
                                        - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                    startDate = dayList.get(i - 1);
                                } else {
                                    break;
                                }
                            }
                            // the date behind, possibly in the next year
                            for (int i = index; i < daySize - 1; i++) {
                                if (!yearList.get(i + 1).equals(yearList.get(i))) {
                                    if (isLeapYear) {
                                        if (Integer.parseInt(dateList.get(i + 1)) + 366
                                                - Integer.parseInt(dateList.get(i)) == 1) {
                                            endDate = dayList.get(i + 1);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (Integer.parseInt(dateList.get(i + 1)) + 365
                                                - Integer.parseInt(dateList.get(i)) == 1) {
                                            endDate = dayList.get(i + 1);
                                        } else {
                                            break;
                                        }
                                    }
                                } else if (Integer.parseInt(dateList.get(i + 1))
                                        - Integer.parseInt(dateList.get(i)) == 1) {
                                    endDate = dayList.get(i + 1);
                                } else {
                                    break;
                                }
                            }
                        } else {
                            // the date ahead, possibly in the previous year
                            for (int i = index; i > 0; i--) {
                                if (!yearList.get(i).equals(yearList.get(i - 1))) {
                                    if (isLeapYear) {
                                        if (Integer.parseInt(dateList.get(i)) + 366
                                                - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                            startDate = dayList.get(i - 1);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (Integer.parseInt(dateList.get(i)) + 365
                                                - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                            startDate = dayList.get(i - 1);
                                        } else {
                                            break;
                                        }
                                    }
                                } else if (Integer.parseInt(dateList.get(i))
                                        - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                    startDate = dayList.get(i - 1);
                                } else {
                                    break;
                                }
                            }
                            // the date behind in the same year
                            for (int i = index; i < daySize - 1; i++) {
                                if (Integer.parseInt(dateList.get(i + 1))
                                        - Integer.parseInt(dateList.get(i)) == 1) {
                                    endDate = dayList.get(i + 1);
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // A one-day run clears endDate, which selects the single-date template below.
                    if (startDate.equals(endDate)) {
                        endDate = "";
                    }
                } catch (NumberFormatException e) {
                    LogUtils.logErrorTagged(TAG, "getWorkdayTips:" + e);
                }
                // tipIndex picks the entry of R.array.workday_tips: 0 for the single-date text and
                // 1 for the range text. Both entries are formatted with the start and end strings.
                int tipIndex = 0;
                if (!startDate.isEmpty()) {
                    // The key is turned back into a timestamp and shown as month and day, without
                    // the year.
                    startDate = DateUtils.formatDateTime(appContext, getDateTime(startDate), DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_SHOW_DATE);
                }
                if (!endDate.isEmpty()) {
                    endDate = DateUtils.formatDateTime(appContext, getDateTime(endDate), DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_SHOW_DATE);
                    tipIndex = 1;
                }
                String workdayTips = String.format(appContext.getResources().getStringArray(R.array.workday_tips)[tipIndex], startDate, endDate);
                LogUtils.logDebug(TAG, "getWorkdayTips = workdayTips:" + workdayTips + ",flag:" + flag);
                // flag is the AlarmPrefs slot (1 or 2) chosen by sendWorkDayOrFreeDayTip.
                AlarmPrefs.setHolidayOrWorkdayTip(appContext, workdayTips, flag);
            }
        }
    }

    /**
     * Builds the holiday tip for the festival whose free-day list contains the target day and
     * always writes it to the given slot. Unlike the workday tip, it reports the first and last
     * entries of the whole list, not a consecutive run around the day. When no festival contains
     * the day, the name and both dates stay empty and the one-day string is written with empty
     * values.
     */
    private void showHolidayTip(long targetDay, int flag) {
        String startDateMessage = "";
        String endDateMessage = "";
        // the date is expressed as {year}.{day of year}
        String dateString = formatDayKey(targetDay);
        FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        String festivalName = "";
        if (festivalInfo != null) {
            ArrayList<String> newYearDays = new ArrayList<String>();
            ArrayList<String> springDays = new ArrayList<String>();
            ArrayList<String> qingMingDays = new ArrayList<String>();
            ArrayList<String> labourDays = new ArrayList<String>();
            ArrayList<String> dragonDays = new ArrayList<String>();
            ArrayList<String> midAutumDays = new ArrayList<String>();
            ArrayList<String> nationalDays = new ArrayList<String>();
            if (!TextUtils.isEmpty(festivalInfo.newYearFestival)) {
                newYearDays = new ArrayList<String>(Arrays.asList(festivalInfo.newYearFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.springFestival)) {
                springDays = new ArrayList<String>(Arrays.asList(festivalInfo.springFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.qingmingFestival)) {
                qingMingDays = new ArrayList<String>(Arrays.asList(festivalInfo.qingmingFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.laborFestival)) {
                labourDays = new ArrayList<String>(Arrays.asList(festivalInfo.laborFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.duanwuFestival)) {
                dragonDays = new ArrayList<String>(Arrays.asList(festivalInfo.duanwuFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.midAutumnFestival)) {
                midAutumDays = new ArrayList<String>(Arrays.asList(festivalInfo.midAutumnFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.nationalFestival)) {
                nationalDays = new ArrayList<String>(Arrays.asList(festivalInfo.nationalFestival.split(",")));
            }

            // Festivals are checked in the same fixed order as in showWorkdayTip, and the first
            // match supplies both the name and the list.
            String dayTemp = "";
            if (newYearDays.contains(dateString)) {
                festivalName = appContext.getResources().getString(R.string.new_year_n);
                dayTemp = festivalInfo.newYearFestival;
            } else if (springDays.contains(dateString)) {
                festivalName = appContext.getResources().getString(R.string.spring_festival);
                dayTemp = festivalInfo.springFestival;
            } else if (qingMingDays.contains(dateString)) {
                festivalName = appContext.getResources().getString(R.string.ching_ming);
                dayTemp = festivalInfo.qingmingFestival;
            } else if (labourDays.contains(dateString)) {
                festivalName = appContext.getResources().getString(R.string.labor);
                dayTemp = festivalInfo.laborFestival;
            } else if (dragonDays.contains(dateString)) {
                festivalName = appContext.getResources().getString(R.string.duan_wu);
                dayTemp = festivalInfo.duanwuFestival;
            } else if (midAutumDays.contains(dateString)) {
                festivalName = appContext.getResources().getString(R.string.mid_autumn);
                dayTemp = festivalInfo.midAutumnFestival;
            } else if (nationalDays.contains(dateString)) {
                festivalName = appContext.getResources().getString(R.string.national_label);
                dayTemp = festivalInfo.nationalFestival;
            }
            if (!dayTemp.isEmpty()) {
                ArrayList<String> dayList = new ArrayList<String>(Arrays.asList(dayTemp.split(",")));
                // After the string sort, the first and last entries become the reported start and
                // end.
                Collections.sort(dayList);
                String startDate = dayList.get(0);
                String endDate = dayList.get(dayList.size() - 1);
                if (!startDate.isEmpty()) {
                    startDate = DateUtils.formatDateTime(appContext, getDateTime(startDate),
                            DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
                }
                if (!endDate.isEmpty()) {
                    endDate = DateUtils.formatDateTime(appContext, getDateTime(endDate),
                            DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE);
                }
                startDateMessage = startDate;
                endDateMessage = endDate;
            }
        }
        String holidayTips;
        // Equal start and end (a one-day holiday, or both empty) use the one-day string, which
        // takes only the name and one date.
        if (startDateMessage.equals(endDateMessage)) {
            holidayTips = appContext.getString(R.string.holiday_one_day_tips, festivalName, startDateMessage);
        } else {
            holidayTips = appContext.getString(R.string.holiday_tips, festivalName, startDateMessage,
                    endDateMessage);
        }
        LogUtils.logDebug(TAG, "getHolidayTips = holidayTips:" + holidayTips
                + ",flag:" + flag + ", startDateMessage :" + startDateMessage
                + ", endDateMessage:" + endDateMessage);
        AlarmPrefs.setHolidayOrWorkdayTip(appContext, holidayTips, flag);
    }

    /**
     * Same festival lookup and consecutive-run search as showWorkdayTip over the make-up workday
     * lists. It formats the result with R.array.rest_workday_tips and stores it through
     * setHolidayButIsWorkdayTip instead. If no festival contains the day, nothing is written, and
     * the slot stays as sendRestWorkdayTip cleared it.
     */
    private void showFestivalTip(long targetDay, int flag) {
        // the date is expressed as {year}.{day of year}
        String dateString = formatDayKey(targetDay);
        FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        if (festivalInfo != null) {
            ArrayList<String> newYearWorkDays = new ArrayList<String>();
            ArrayList<String> springWorkDays = new ArrayList<String>();
            ArrayList<String> qingMingWorkDays = new ArrayList<String>();
            ArrayList<String> laborWorkDays = new ArrayList<String>();
            ArrayList<String> duanWuWorkDays = new ArrayList<String>();
            ArrayList<String> midAutumnWorkDays = new ArrayList<String>();
            ArrayList<String> nationalWorkDays = new ArrayList<String>();
            if (!TextUtils.isEmpty(festivalInfo.newYearWork)) {
                newYearWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.newYearWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.springWork)) {
                springWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.springWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.qingmingWork)) {
                qingMingWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.qingmingWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.laborWork)) {
                laborWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.laborWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.duanwuWork)) {
                duanWuWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.duanwuWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.midAutumnWork)) {
                midAutumnWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.midAutumnWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.nationalWork)) {
                nationalWorkDays = new ArrayList<String>(Arrays.asList(festivalInfo.nationalWork.split(",")));
            }

            // The first festival in the fixed order whose workday list has the key supplies the
            // whole list.
            String dayTemp = "";
            if (newYearWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.newYearWork;
            } else if (springWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.springWork;
            } else if (qingMingWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.qingmingWork;
            } else if (laborWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.laborWork;
            } else if (duanWuWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.duanwuWork;
            } else if (midAutumnWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.midAutumnWork;
            } else if (nationalWorkDays.contains(dateString)) {
                dayTemp = festivalInfo.nationalWork;
            }
            if (!dayTemp.isEmpty()) {
                ArrayList<String> dayList = new ArrayList<String>(Arrays.asList(dayTemp.split(",")));
                Collections.sort(dayList);
                int daySize = dayList.size();
                // year String
                ArrayList<String> yearList = new ArrayList<String>();
                // date string:1~365 or 366
                ArrayList<String> dateList = new ArrayList<String>();

                for (int i = 0; i < daySize; i++) {
                    yearList.add(dayList.get(i).substring(0, dayList.get(i).indexOf(".")));
                    dateList.add(dayList.get(i).substring(dayList.get(i).indexOf(".") + 1));
                }
                // Always found, for the same reason as in showWorkdayTip: the list comes from the
                // string that matched.
                int index = dayList.indexOf(dateString);
                // first and last day of the consecutive run around the date
                String startDate = dateString;
                String endDate = dateString;
                try {
                    // all dates in the same year
                    if (yearList.get(0).equals(yearList.get(daySize - 1))) {
                        for (int i = index; i > 0; i--) {
                            if (Integer.parseInt(dateList.get(i))
                                    - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                startDate = dayList.get(i - 1);
                            } else {
                                break;
                            }
                        }
                        for (int i = index; i < daySize - 1; i++) {
                            if (Integer.parseInt(dateList.get(i + 1))
                                    - Integer.parseInt(dateList.get(i)) == 1) {
                                endDate = dayList.get(i + 1);
                            } else {
                                break;
                            }
                        }
                    } else {
                        // Crossing the year boundary adds 365 or 366 according to the first year,
                        // as in showWorkdayTip.
                        int year = Integer.parseInt(yearList.get(0));
                        // the first year decides the day count when crossing into the next year
                        boolean isLeapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
                        boolean isFirstYear = yearList.get(0).equals(yearList.get(index));
                        if (isFirstYear) {
                            // the date ahead in the same year
                            for (int i = index; i > 0; i--) {
                                if (Integer.parseInt(dateList.get(i))
                                        - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                    startDate = dayList.get(i - 1);
                                } else {
                                    break;
                                }
                            }
                            // the date behind, possibly in the next year
                            for (int i = index; i < daySize - 1; i++) {
                                if (!yearList.get(i + 1).equals(yearList.get(i))) {
                                    if (isLeapYear) {
                                        if (Integer.parseInt(dateList.get(i + 1)) + 366
                                                - Integer.parseInt(dateList.get(i)) == 1) {
                                            endDate = dayList.get(i + 1);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (Integer.parseInt(dateList.get(i + 1)) + 365
                                                - Integer.parseInt(dateList.get(i)) == 1) {
                                            endDate = dayList.get(i + 1);
                                        } else {
                                            break;
                                        }
                                    }
                                } else if (Integer.parseInt(dateList.get(i + 1))
                                        - Integer.parseInt(dateList.get(i)) == 1) {
                                    endDate = dayList.get(i + 1);
                                } else {
                                    break;
                                }
                            }
                        } else {
                            // the date ahead, possibly in the previous year
                            for (int i = index; i > 0; i--) {
                                if (!yearList.get(i).equals(yearList.get(i - 1))) {
                                    if (isLeapYear) {
                                        if (Integer.parseInt(dateList.get(i)) + 366
                                                - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                            startDate = dayList.get(i - 1);
                                        } else {
                                            break;
                                        }
                                    } else {
                                        if (Integer.parseInt(dateList.get(i)) + 365
                                                - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                            startDate = dayList.get(i - 1);
                                        } else {
                                            break;
                                        }
                                    }
                                } else if (Integer.parseInt(dateList.get(i))
                                        - Integer.parseInt(dateList.get(i - 1)) == 1) {
                                    startDate = dayList.get(i - 1);
                                } else {
                                    break;
                                }
                            }
                            // the date behind in the same year
                            for (int i = index; i < daySize - 1; i++) {
                                if (Integer.parseInt(dateList.get(i + 1))
                                        - Integer.parseInt(dateList.get(i)) == 1) {
                                    endDate = dayList.get(i + 1);
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // A one-day run clears endDate, so tipIndex stays 0 and the single-date entry
                    // is used.
                    if (startDate.equals(endDate)) {
                        endDate = "";
                    }
                } catch (NumberFormatException e) {
                    LogUtils.logErrorTagged(TAG, "getWorkdayTips:" + e);
                }
                // 0 selects the single-date entry of rest_workday_tips and 1 the range entry.
                int tipIndex = 0;
                if (!startDate.isEmpty()) {
                    startDate = DateUtils.formatDateTime(appContext, getDateTime(startDate), DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_SHOW_DATE);
                }
                if (!endDate.isEmpty()) {
                    endDate = DateUtils.formatDateTime(appContext, getDateTime(endDate), DateUtils.FORMAT_NO_YEAR
                            | DateUtils.FORMAT_SHOW_DATE);
                    tipIndex = 1;
                }
                String workdayTips = String.format(appContext.getResources().getStringArray(R.array.rest_workday_tips)[tipIndex], startDate, endDate);
                AlarmPrefs.setHolidayButIsWorkdayTip(appContext, workdayTips, flag);
            }
        }
    }

    /**
     * Drops the cache so that the next getFestivalInfo call queries the provider again. The row is
     * not reloaded here.
     */
    public void clearCache() {
        if (festivalInfo != null) {
            festivalInfo = null;
        }
    }

    /**
     * Maps 1..7 to the festival names in the order used throughout this class: New Year, Spring
     * Festival, Qingming, Labour Day, Duanwu, Mid-Autumn, national holiday. Any other value gives
     * an empty string.
     */
    public String getFestivalName(Context context, int flag) {
        String festivalName = "";
        switch (flag) {
            case 1:
                festivalName = context.getResources().getString(R.string.new_year_n);
                break;
            case 2:
                festivalName = context.getResources().getString(R.string.spring_festival);
                break;
            case 3:
                festivalName = context.getResources().getString(R.string.ching_ming);
                break;
            case 4:
                festivalName = context.getResources().getString(R.string.labor);
                break;
            case 5:
                festivalName = context.getResources().getString(R.string.duan_wu);
                break;
            case 6:
                festivalName = context.getResources().getString(R.string.mid_autumn);
                break;
            case 7:
                festivalName = context.getResources().getString(R.string.national_label);
                break;
            default:
                festivalName = "";
                break;
        }
        return festivalName;
    }

    /**
     * 从节日数据中取出第一个有数据的节日
     * 解析成我们需要的 ArrayList<String> freeDay,workDay
     */
    public Map<String, ArrayList<String>> getDayMap() {
        // Reads the cached row. With no row, both lists come back empty.
        FestivalInfo info = getFestivalInfo();
        if (info == null) {
            return emptyDayMap();
        }

        // Free-day and workday strings per festival, in the same fixed order used elsewhere. Only
        // the first pair with any data is returned, and later festivals are ignored.
        String[][] pairs = {
                {info.newYearFestival, info.newYearWork},
                {info.springFestival, info.springWork},
                {info.qingmingFestival, info.qingmingWork},
                {info.laborFestival, info.laborWork},
                {info.duanwuFestival, info.duanwuWork},
                {info.midAutumnFestival, info.midAutumnWork},
                {info.nationalFestival, info.nationalWork},
        };

        for (String[] pair : pairs) {
            // Either side of the chosen pair may be empty and then becomes an empty list, so the
            // map always has both keys.
            if (!TextUtils.isEmpty(pair[0]) || !TextUtils.isEmpty(pair[1])) {
                ArrayList<String> freeDay = pair[0] != null && !TextUtils.isEmpty(pair[0])
                        ? new ArrayList<>(Arrays.asList(pair[0].split(",")))
                        : new ArrayList<>();
                ArrayList<String> workDay = pair[1] != null && !TextUtils.isEmpty(pair[1])
                        ? new ArrayList<>(Arrays.asList(pair[1].split(",")))
                        : new ArrayList<>();
                return buildDayMap(freeDay, workDay);
            }
        }
        return emptyDayMap();
    }

    /**
     * Creates new mutable lists on each call, so callers may change the result.
     */
    private Map<String, ArrayList<String>> emptyDayMap() {
        Map<String, ArrayList<String>> map = new HashMap<>();
        map.put("freeDay", new ArrayList<>());
        map.put("workDay", new ArrayList<>());
        return map;
    }

    /**
     * Stores the given lists themselves under the two keys, without copying them.
     */
    private Map<String, ArrayList<String>> buildDayMap(ArrayList<String> freeDay,
                                                       ArrayList<String> workDay) {
        Map<String, ArrayList<String>> map = new HashMap<>();
        map.put("freeDay", freeDay);
        map.put("workDay", workDay);
        return map;
    }

    /**
     * Compares the preference copy from HolidayManager.getSpHolidayInfo with the cached row. It
     * returns true when there is no row or when any festival has a pending change, and stops at
     * the first such festival.
     */
    public boolean isFestivalDataStale(Context context) {
        HolidayInfo setHolidayInfo = HolidayManager.getInstance(context).getSpHolidayInfo();
        FestivalUtils festivalUtils = FestivalUtils.getInstance(appContext);
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();
        if (festivalInfo == null) {
            return true;
        }

        if (hasPendingChange(setHolidayInfo.getNewYearFreeDay(), setHolidayInfo.getNewYearWorkDay(),
                festivalInfo.newYearEdit, festivalInfo.newYearFestival, festivalInfo.newYearWork)) {
            return true;
        }
        if (hasPendingChange(setHolidayInfo.getSpringFreeDay(), setHolidayInfo.getSpringWorkDay(),
                festivalInfo.springEdit, festivalInfo.springFestival, festivalInfo.springWork)) {
            return true;
        }
        if (hasPendingChange(setHolidayInfo.getQingMingFreeDay(), setHolidayInfo.getQingMingWorkDay(),
                festivalInfo.qingmingEdit, festivalInfo.qingmingFestival, festivalInfo.qingmingWork)) {
            return true;
        }
        if (hasPendingChange(setHolidayInfo.getLaborFreeDay(), setHolidayInfo.getLaborWorkDay(),
                festivalInfo.laborEdit, festivalInfo.laborFestival, festivalInfo.laborWork)) {
            return true;
        }
        if (hasPendingChange(setHolidayInfo.getDragonBoatFreeDay(), setHolidayInfo.getDragonBoatWorkDay(),
                festivalInfo.duanwuEdit, festivalInfo.duanwuFestival, festivalInfo.duanwuWork)) {
            return true;
        }
        if (hasPendingChange(setHolidayInfo.getMidAutumnFreeDay(), setHolidayInfo.getMidAutumnWorkDay(),
                festivalInfo.midAutumnEdit, festivalInfo.midAutumnFestival, festivalInfo.midAutumnWork)) {
            return true;
        }
        if (hasPendingChange(setHolidayInfo.getNationalFreeDay(), setHolidayInfo.getNationalWorkDay(),
                festivalInfo.nationalEdit, festivalInfo.nationalFestival, festivalInfo.nationalWork)) {
            return true;
        }
        return false;
    }

    /**
     * If the preference data is expired, a change is pending only when the database still holds
     * data that is itself expired; empty or current database data gives false. If the preference
     * data is current, a change is pending when the database data is expired, or when the
     * festival's edit value is 0 and either string differs. An edit value other than 0 keeps
     * differing current data from counting as a change.
     */
    public boolean hasPendingChange(String freeDayInSp, String workDayInSp, int festivalEdit, String freeDayInDb, String workDayInDb) {
        if (isDataExpired(freeDayInSp, workDayInSp)) {
            if (TextUtils.isEmpty(freeDayInDb) && TextUtils.isEmpty(workDayInDb)) {
                return false;
            }
            if (isDataExpired(freeDayInDb, workDayInDb)) {
                return true;
            }
        } else if (isDataExpired(freeDayInDb, workDayInDb)) {
            return true;
        } else if (festivalEdit == 0
                && (!TextUtils.equals(freeDayInDb, freeDayInSp) || !TextUtils.equals(workDayInDb, workDayInSp))) {
            return true;
        }
        return false;
    }

    /**
     * Each string's timestamp comes from its last comma-separated entry, not the largest one. Data
     * counts as expired when today's midnight is later than both. Empty strings give 0, so a pair
     * of empty strings always counts as expired. Example: if the last free day and the last
     * workday both fall before today, the result is true; if either falls on today or later, it is
     * false.
     */
    public boolean isDataExpired(String freeDay, String workDay) {
        long lastFreeDayTimestamp = 0;
        if (!TextUtils.isEmpty(freeDay)) {
            String[] freeDayArray = freeDay.split(",");
            int length = freeDayArray.length;
            lastFreeDayTimestamp = AlarmUtils.getInstance(appContext).transformDayStringToLong(freeDayArray[length - 1]);
        }

        long lastWorkDayTimestamp = 0;
        if (!TextUtils.isEmpty(workDay)) {
            String[] workDayArray = workDay.split(",");
            int length = workDayArray.length;
            lastWorkDayTimestamp = AlarmUtils.getInstance(appContext).transformDayStringToLong(workDayArray[length - 1]);
        }

        // Today is cut to local midnight, so data whose last day is today is still current for the
        // whole day.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long timeInMillis = today.getTimeInMillis();

        return timeInMillis > lastFreeDayTimestamp && timeInMillis > lastWorkDayTimestamp;
    }

    /**
     * Returns false when both strings are empty, or when neither yields a year. Otherwise it
     * compares the year of each first entry, or for New Year the distance between each last entry.
     */
    public boolean isFestivalDataSameYear(String freeDayInDb, String freeDayInSp, boolean isNewYear) {
        long lastDbTimestamp = 0;
        int yearInDb = 0;
        int yearInSp = 0;
        if (TextUtils.isEmpty(freeDayInDb) && TextUtils.isEmpty(freeDayInSp)) {
            LogUtils.logDebug(TAG, "isFestivalDataSameYear = freeDayInDb and freeDayInSp is empty");
            return false;
        }
        if (!TextUtils.isEmpty(freeDayInDb)) {
            String[] dbArray = freeDayInDb.split(",");
            int length = dbArray.length;
            lastDbTimestamp = AlarmUtils.getInstance(appContext).transformDayStringToLong(dbArray[length - 1]);
            // The year is the text before the first dot of the first entry. If it fails to parse
            // it stays 0, and the years then differ unless the other side also failed.
            String[] yearArrayDb = dbArray[0].split("\\.");
            try {
                yearInDb = Integer.parseInt(yearArrayDb[0]);
            } catch (NumberFormatException e) {
                LogUtils.logErrorTagged(TAG, "isFestivalDataSameYear = yearInDb parseInt e:" + e);
            }
        }

        long lastSpTimestamp = 0;
        if (!TextUtils.isEmpty(freeDayInSp)) {
            String[] spArray = freeDayInSp.split(",");
            int length = spArray.length;
            lastSpTimestamp = AlarmUtils.getInstance(appContext).transformDayStringToLong(spArray[length - 1]);
            String[] yearArraySp = spArray[0].split("\\.");
            try {
                yearInSp = Integer.parseInt(yearArraySp[0]);
            } catch (NumberFormatException e) {
                LogUtils.logErrorTagged(TAG, "isFestivalDataSameYear = yearInSp parseInt e:" + e);
            }
        }

        // Both years 0 means nothing parsed or both strings were empty, so the data are not
        // treated as the same year.
        if (yearInDb == 0 && yearInSp == 0) {
            LogUtils.logDebug(TAG, "isFestivalDataSameYear = yearInDb and yearInSp is zero");
            return false;
        }
        // New Year holidays can cross a year boundary, so the last days of the two lists count as
        // the same season when less than 60 days apart, which is 60 × 86,400,000 = 5,184,000,000
        // ms.
        if (isNewYear) {
            // new year holidays may span two years, so compare by distance (60 days)
            return Math.abs(lastDbTimestamp - lastSpTimestamp) < 60 * 24 * 60 * 60 * 1000L;
        }
        return yearInDb == yearInSp;
    }

    /**
     * Converts each day key with transformDayStringToLong, keeping input order.
     */
    public ArrayList<Long> toLongList(String[] string) {
        // An empty array gives an empty list, and the result has one entry per input key.
        ArrayList<Long> longList = new ArrayList<>();
        int nLength = string.length;
        for (int i = 0; i < nLength; i++) {
            long day = AlarmUtils.getInstance(appContext).transformDayStringToLong(string[i]);
            longList.add(day);
        }
        return longList;
    }

    /**
     * Copies the array into a new resizable list, unlike Arrays.asList, which returns a fixed-size
     * view.
     */
    public ArrayList<String> toStringList(String[] strArray) {
        ArrayList<String> strList = new ArrayList<>();
        for (String str: strArray) {
            strList.add(str);
        }
        return strList;
    }

    /**
     * 获取格式化的Day字符串
     */
    private String formatDayKey(long timestamp) {
        // Uses the default time zone and has no zero padding. For example, 1 February 2024 is day
        // 32, so the key is "2024.32".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR) + "." + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 获取日期
     * @param s 格式化的字符串
     */
    private long getDateTime(String s) {
        // Only YEAR and DAY_OF_YEAR are set, so the result keeps the current time of day. If
        // either part fails to parse it stays 0 and is still applied. Example: "2024.32" gives 1
        // February 2024 at the present clock time.
        Calendar calendar = Calendar.getInstance();
        String[] ss = s.split("\\.");
        int year = 0;
        int day = 0;
        try {
            year = Integer.parseInt(ss[0]);
            day = Integer.parseInt(ss[1]);
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged(TAG, "getDateTime e:" + e);
        }
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_YEAR, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Schedules the tip broadcast at 20:00:30 of the given day.
     * @param type the tip status: "holiday", "workday" or "shift_holiday"
     */
    @SuppressLint("SecDev_Quality_DR_4")
    public void setFestivalNotificationAlarm(Context mContext, long timeMillis, String type) {
        // The alarm time is 20:00:30 on the calendar day of timeMillis in the default time zone.
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 30);
        long time = calendar.getTimeInMillis();
        LogUtils.logDebug(TAG, "setFestivalNotificationAlarm = time:" + time + ",format time:" + TimeFormatUtils.formatDateTime(time));
        // When that moment has already passed, nothing is scheduled and no error is reported.
        if (time < System.currentTimeMillis()) {
            LogUtils.logDebug(TAG, "setFestivalNotificationAlarm = time is expired");
            return;
        }
        // setPackage restricts delivery of the broadcast to receivers in the package named by
        // PackageConfig.packageName.
        Intent intent = new Intent("com.vivo.BBKClock.holiday_workday.tips");
        intent.setPackage(PackageConfig.packageName);
        intent.putExtra("tip_status", type);
        // The receiver gets the tip type and the exact trigger time as extras.
        intent.putExtra("triggerTimer", time);
        // The request code is always 0 and the action is fixed, so every tip type shares one
        // PendingIntent identity. FLAG_IMMUTABLE prevents the extras from being changed later, and
        // FLAG_ONE_SHOT allows the intent to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // The alarm is exact and can fire while the device is idle. Any exception is logged
            // and swallowed, so a failure leaves no alarm set.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setExactAndAllowWhileIdle = " + e);
        }
    }

    /**
     * Builds a complete set of row values from the preference copy alone. Each festival whose pair
     * isDataExpired reports as expired is blanked, so it adds nothing to the aggregated holiday
     * and workday columns. No edit column is set here.
     */
    public ContentValues getDbInsertValues2() {
        HolidayInfo setHolidayInfo = HolidayPrefs.getHolidayInfo(appContext);
        ArrayList<String> workDays = new ArrayList<String>(), freeDays = new ArrayList<String>();
        String newYearFreeDay = setHolidayInfo.getNewYearFreeDay();
        String newYearWorkDay = setHolidayInfo.getNewYearWorkDay();
        // Both strings of the pair are blanked together, which also clears the festival's own
        // columns below.
        if (isDataExpired(newYearFreeDay, newYearWorkDay)) {
            newYearFreeDay = "";
            newYearWorkDay = "";
        }
        if (!TextUtils.isEmpty(newYearFreeDay)) {
            freeDays.addAll(Arrays.asList(newYearFreeDay.split(",")));
        }
        if (!TextUtils.isEmpty(newYearWorkDay)) {
            workDays.addAll(Arrays.asList(newYearWorkDay.split(",")));
        }
        String springFreeDay = setHolidayInfo.getSpringFreeDay();
        String springWorkDay = setHolidayInfo.getSpringWorkDay();
        if (isDataExpired(springFreeDay, springWorkDay)) {
            springFreeDay = "";
            springWorkDay = "";
        }
        if (!TextUtils.isEmpty(springFreeDay)) {
            freeDays.addAll(Arrays.asList(springFreeDay.split(",")));
        }
        if (!TextUtils.isEmpty(springWorkDay)) {
            workDays.addAll(Arrays.asList(springWorkDay.split(",")));
        }
        String qingMingFreeDay = setHolidayInfo.getQingMingFreeDay();
        String qingMingWorkDay = setHolidayInfo.getQingMingWorkDay();
        if (isDataExpired(qingMingFreeDay, qingMingWorkDay)) {
            qingMingFreeDay = "";
            qingMingWorkDay = "";
        }
        if (!TextUtils.isEmpty(qingMingFreeDay)) {
            freeDays.addAll(Arrays.asList(qingMingFreeDay.split(",")));
        }
        if (!TextUtils.isEmpty(qingMingWorkDay)) {
            workDays.addAll(Arrays.asList(qingMingWorkDay.split(",")));
        }
        String laborFreeDay = setHolidayInfo.getLaborFreeDay();// labor day
        String laborWorkDay = setHolidayInfo.getLaborWorkDay();
        if (isDataExpired(laborFreeDay, laborWorkDay)) {
            laborFreeDay = "";
            laborWorkDay = "";
        }
        if (!TextUtils.isEmpty(laborFreeDay)) {
            freeDays.addAll(Arrays.asList(laborFreeDay.split(",")));
        }
        if (!TextUtils.isEmpty(laborWorkDay)) {
            workDays.addAll(Arrays.asList(laborWorkDay.split(",")));
        }
        String dragonBoatFreeDay = setHolidayInfo.getDragonBoatFreeDay();// 端午节
        String dragonBoatWorkDay = setHolidayInfo.getDragonBoatWorkDay();
        if (isDataExpired(dragonBoatFreeDay, dragonBoatWorkDay)) {
            dragonBoatFreeDay = "";
            dragonBoatWorkDay = "";
        }
        if (!TextUtils.isEmpty(dragonBoatFreeDay)) {
            freeDays.addAll(Arrays.asList(dragonBoatFreeDay.split(",")));
        }
        if (!TextUtils.isEmpty(dragonBoatWorkDay)) {
            workDays.addAll(Arrays.asList(dragonBoatWorkDay.split(",")));
        }
        String midAutumnFreeDay = setHolidayInfo.getMidAutumnFreeDay();// 中秋节
        String midAutumnWorkDay = setHolidayInfo.getMidAutumnWorkDay();
        if (isDataExpired(midAutumnFreeDay, midAutumnWorkDay)) {
            midAutumnFreeDay = "";
            midAutumnWorkDay = "";
        }
        if (!TextUtils.isEmpty(midAutumnFreeDay)) {
            freeDays.addAll(Arrays.asList(midAutumnFreeDay.split(",")));
        }
        if (!TextUtils.isEmpty(midAutumnWorkDay)) {
            workDays.addAll(Arrays.asList(midAutumnWorkDay.split(",")));
        }
        String nationalFreeDay = setHolidayInfo.getNationalFreeDay();// 国庆节
        String nationalWorkDay = setHolidayInfo.getNationalWorkDay();
        if (isDataExpired(nationalFreeDay, nationalWorkDay)) {
            nationalFreeDay = "";
            nationalWorkDay = "";
        }
        if (!TextUtils.isEmpty(nationalFreeDay)) {
            freeDays.addAll(Arrays.asList(nationalFreeDay.split(",")));
        }
        if (!TextUtils.isEmpty(nationalWorkDay)) {
            workDays.addAll(Arrays.asList(nationalWorkDay.split(",")));
        }

        // Aggregates follow the festival order above, with the free days and workdays of each
        // festival appended in turn.
        String freeDay = joinList(freeDays);
        String workDay = joinList(workDays);
        LogUtils.logDebug(TAG ,"getDbInsertValues() = freeDay:" +
                freeDay + ",workday:" + workDay + ",newYearFreeDay:" +
                newYearFreeDay + ",newYearWorkDay:" + newYearWorkDay
                + ",springFreeDay:" + springFreeDay + ",springWorkDay:"
                + springWorkDay + ",qingMingFreeDay:" + qingMingFreeDay
                + ",qingMingWorkDay:" + qingMingWorkDay + ",laborFreeDay:"
                + laborFreeDay + ",laborWorkDay:" + laborWorkDay
                + ",dragonBoatFreeDay:" + dragonBoatFreeDay+"," +
                "dragonBoatWorkDay:"+dragonBoatWorkDay
                + ",midAutumnFreeDay:" + midAutumnFreeDay
                + ",midAutumnWorkDay:" + midAutumnWorkDay
                + ",nationalFreeDay:" + nationalFreeDay +
                ",nationalWorkDay:" + nationalWorkDay);

        // Column names are the provider's own keys and must match them exactly as spelled here,
        // including nationnal_*.
        ContentValues values = new ContentValues();
        values.put("workday", workDay);
        values.put("holiday", freeDay);
        values.put("newyear_festival", newYearFreeDay);
        values.put("spring_festival", springFreeDay);
        values.put("qingming_festival", qingMingFreeDay);
        values.put("labor_festival", laborFreeDay);
        values.put("duanwu_festival", dragonBoatFreeDay);
        values.put("midautumn_festival",midAutumnFreeDay);
        values.put("nationnal_festival", nationalFreeDay);
        values.put("newyear_work", newYearWorkDay);
        values.put("spring_work", springWorkDay);
        values.put("qingming_work", qingMingWorkDay);
        values.put("labor_work", laborWorkDay);
        values.put("duanwu_work", dragonBoatWorkDay);
        values.put("midautumn_work",midAutumnWorkDay);
        values.put("nationnal_work", nationalWorkDay);
        return values;
    }

    /**
     *      将List转成String
     */
    private String joinList(ArrayList<String> list) {
        // Joins the list through ArrayList.toString. Example: [2024.1, 2024.2] becomes
        // "2024.1,2024.2", and an empty list becomes "". Spaces inside entries are removed as
        // well.
        return list.toString().replace("[", "").replace("]", "").replaceAll(" ","");
    }
    /**
     * 将节日的放假日和调休日写入 Values
     */
    private void putFestivalValues(String festivalName, String dayFree, String dayWork, ContentValues values) {
        // festivalName is matched against the localized string resources, so only those seven
        // exact names write anything; any other name leaves values unchanged. Each match writes
        // the free days, the workdays and an edit value of 0.
        if (festivalName.equals(appContext.getString(R.string.new_year_n))) {
            values.put("newyear_festival", dayFree);
            values.put("newyear_work", dayWork);
            values.put("newyear_edit", 0);
        } else if (festivalName.equals(appContext.getString(R.string.spring_festival))) {
            values.put("spring_festival", dayFree);
            values.put("spring_work", dayWork);
            values.put("sprinig_edit", 0);
        } else if (festivalName.equals(appContext.getString(R.string.ching_ming))) {
            values.put("qingming_festival", dayFree);
            values.put("qingming_work", dayWork);
            values.put("qingming_edit", 0);
        } else if (festivalName.equals(appContext.getString(R.string.labor))) {
            values.put("labor_festival", dayFree);
            values.put("labor_work", dayWork);
            values.put("labor_edit", 0);
        } else if (festivalName.equals(appContext.getString(R.string.duan_wu))) {
            values.put("duanwu_festival", dayFree);
            values.put("duanwu_work", dayWork);
            values.put("duanwu_edit",0);
        } else if (festivalName.equals(appContext.getString(R.string.mid_autumn))) {
            values.put("midautumn_festival", dayFree);
            values.put("midautumn_work", dayWork);
            values.put("midautumn_edit", 0);
        } else if (festivalName.equals(appContext.getString(R.string.national_label))) {
            values.put("nationnal_festival", dayFree);
            values.put("nationnal_work", dayWork);
            values.put("nationnal_edit", 0);
        }
    }

    /**
     * 假期数据合并
     */
    private void mergeFestivalDays(String festivalName, String dayFreeDB, String dayWorkDB, int edit
            , String dayFreeSP, String dayWorkSP, ContentValues values, ArrayList<String> freeDays, ArrayList<String> workDays) {

        // Chooses between the database and preference data for one festival. If both are expired,
        // the festival is cleared and its preference flags are turned off. If only the database is
        // expired, the preference data replace it unless the festival was edited (edit 1) and its
        // data are from the same year. If both are current but differ, the preference data win
        // only when edit is 0. In every other case the database data stay.
        boolean isExpiredInDB = isDataExpired(dayFreeDB, dayWorkDB);
        boolean isExpiredInSP = isDataExpired(dayFreeSP, dayWorkSP);
        String freeDayTemp = dayFreeDB;
        String worDayTemp = dayWorkDB;
        // Both flags in HolidayPrefs are turned off for this festival, and its columns are written
        // as empty strings.
        if (isExpiredInDB && isExpiredInSP) {
            HolidayPrefs.setHolidayFlag(appContext, festivalName, false);
            HolidayPrefs.setNotifyEnabled(appContext, festivalName, false);
            freeDayTemp = "";
            worDayTemp = "";
            putFestivalValues(festivalName, freeDayTemp, worDayTemp, values);
        } else if (isExpiredInDB && !isExpiredInSP) {
            // The New Year check is by name and switches isFestivalDataSameYear to its 60-day
            // distance test.
            boolean isNewYear = TextUtils.equals(festivalName, appContext.getString(R.string.new_year_n));
            // an edited festival keeps its data when the stored data is of the same year
            if (edit != 1 || !isFestivalDataSameYear(dayFreeDB, dayFreeSP, isNewYear)) {
                freeDayTemp = dayFreeSP;
                worDayTemp = dayWorkSP;
                putFestivalValues(festivalName, freeDayTemp, worDayTemp, values);
            }
        } else if (!isExpiredInDB && !isExpiredInSP && (!freeDayTemp.equals(dayFreeSP) || !worDayTemp.equals(dayWorkSP))) {
            // An edited festival (edit not 0) keeps its current database data even when the
            // preferences differ.
            if (edit == 0) {
                freeDayTemp = dayFreeSP;
                worDayTemp = dayWorkSP;
                putFestivalValues(festivalName, freeDayTemp, worDayTemp, values);
            }
        }

        // Whichever side was chosen, including database data that were kept, is added to the
        // aggregate lists that updateFestivalDb joins into the holiday and workday columns.
        if (!TextUtils.isEmpty(freeDayTemp)) {
            freeDays.addAll(Arrays.asList(freeDayTemp.split(",")));
        }
        if (!TextUtils.isEmpty(worDayTemp)) {
            workDays.addAll(Arrays.asList(worDayTemp.split(",")));
        }
    }
}
