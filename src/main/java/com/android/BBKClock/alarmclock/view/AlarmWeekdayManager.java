/*
 * Keeps one process-wide set of weekday selection state for the alarm repeat picker. The day names
 * and their day-of-week values are built from the calendar's first day of week. The setters load a
 * day mask into alarmDays and expand it into per-day flags, and getDaysOfWeek writes those flags
 * back into the same mask object.
 */
package com.android.BBKClock.alarmclock.view;

import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.Alarm;

import calendar.CalendarUtils;

import app.util2.LogUtils;

public final class AlarmWeekdayManager {

  private final static String TAG = "c";
  /**
   * Volatile so that the double-checked locking in getInstance hands other threads a fully built
   * instance.
   */
  private static volatile AlarmWeekdayManager instance;
  public int alarmId;
  public int selectMode = 0;
  public int alarmHour;
  public int alarmMinute;
  public int hourValue = 0;
  public int minuteValue = 0;
  public Alarm.DaysOfWeek alarmDays = new Alarm.DaysOfWeek(0);
  public boolean[] dayEnabled = new boolean[7];
  public int[] dayOfWeekValues = new int[7];
  public String[] dayNames = new String[7];

  private AlarmWeekdayManager() {
    initDayNames();
  }

  public static AlarmWeekdayManager getInstance() {
    if (instance == null) {
      synchronized (AlarmWeekdayManager.class) {
        if (instance == null) {
          instance = new AlarmWeekdayManager();
        }
      }
    }
    return instance;
  }

  /**
   * 获取当前选中的星期。
   *
   * @return 选中的星期。
   */
  public Alarm.DaysOfWeek getDaysOfWeek() {
    for (int i = 0; i < 7; i++) {
      if (dayEnabled != null && dayEnabled.length > 0) {
        // Writes each slot's flag into the shared alarmDays, so the returned object is the field
        // itself and later edits show through it.
        alarmDays.setDay(dayOfWeekValues[i],dayEnabled[i]);
      }
    }
    LogUtils.logDebug(TAG, "getDaysOfWeek :" + alarmDays.toDisplayString(TimerApplication.e(), true));
    return alarmDays;
  }

  public void initDayNames() {
    int firstDayOfWeek = CalendarUtils.getFirstDayOfWeek2(TimerApplication.e());
    for (int i = 0; i < 7; i++) {
      // Shifts the calendar value back by one, wrapping within 1..7: with firstDayOfWeek 1 the
      // slots get 7,1,2,...,6, and with 2 they get 1,2,...,7.
      dayOfWeekValues[i] = ((5 + firstDayOfWeek) % 7) + 1; // 计算值映射到正确的日期
      dayNames[i] = getDayName(dayOfWeekValues[i]);
      firstDayOfWeek++; // 更新 firstDayOfWeek 以便映射到下一个值
    }
  }

  /**
   * Returns null for any value outside 1..7.
   */
  private String getDayName(int dayOfWeek) {
    String dayName = null;
    switch (dayOfWeek) {
      case 1:
        dayName = TimerApplication.e().getString(2131689625);
        break;
      case 2:
        dayName = TimerApplication.e().getString(2131689626);
        break;
      case 3:
        dayName = TimerApplication.e().getString(2131689627);
        break;
      case 4:
        dayName = TimerApplication.e().getString(2131689628);
        break;
      case 5:
        dayName = TimerApplication.e().getString(2131689629);
        break;
      case 6:
        dayName = TimerApplication.e().getString(2131689630);
        break;
      case 7:
        dayName = TimerApplication.e().getString(2131689631);
        break;
    }
    return dayName;
  }

  /**
   * Only drops the static reference; the next getInstance builds a new object and recomputes the
   * day names.
   */
  public void clearInstance() {
    instance = null;
  }


  public void setAlarmIdAndMode(int alarmId, int selectMode) {
    this.selectMode = selectMode;
    // The argument is applied as the day bit mask; the alarmId field is not assigned here.
    this.alarmDays.setBits(alarmId);
    dayEnabled = this.alarmDays.getWeekFlags(TimerApplication.e());
    initDayNames();
  }

  public void setAlarmWithMode(Alarm.DaysOfWeek daysOfWeek, int selectMode) {
    this.selectMode = selectMode;
    this.alarmDays.copyFrom(daysOfWeek);
    dayEnabled = this.alarmDays.getWeekFlags(TimerApplication.e());
    initDayNames();
  }
}
