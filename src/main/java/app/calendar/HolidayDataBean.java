/*
 * Holiday record with a priority, a name and comma-separated free-day and work-day strings.
 * compareTo orders holidays by their first free day, turned into a long through AlarmUtils, and
 * falls back to priority when neither side has free days.
 */
package app.calendar;

import android.text.TextUtils;

import com.android.BBKClock.TimerApplication;

import app.util2.AlarmUtils;

public class HolidayDataBean implements Comparable<HolidayDataBean> {
    private final String mFreeData;
    private final String mHolidayName;
    private final int mPriority;
    private final String mWorkData;

    public HolidayDataBean(int priority, String holidayName, String freeData, String workData) {
        this.mPriority = priority;
        this.mHolidayName = holidayName;
        this.mFreeData = freeData;
        this.mWorkData = workData;
    }

    /**
     * A holiday with free days sorts before one without; when neither has any, the higher priority
     * sorts later, and when both have some, the earlier first free day sorts first.
     */
    @Override // java.lang.Comparable
    public int compareTo(HolidayDataBean other) {
        String[] freeDate1 = getFreeDates();
        String[] freeDate2 = other.getFreeDates();
        if ((freeDate1 == null || freeDate1.length == 0) && (freeDate2 == null || freeDate2.length == 0)) {
            return getPriority() > other.getPriority() ? 1 : -1;
        } else if (freeDate1 == null || freeDate1.length == 0) {
            return 1;
        } else {
            return (freeDate2 != null && freeDate2.length != 0 && AlarmUtils.getInstance(TimerApplication.getContext()).transformDayStringToLong(freeDate1[0]) > AlarmUtils.getInstance(TimerApplication.getContext()).transformDayStringToLong(freeDate2[0])) ? 1 : -1;
        }
    }

    /**
     * A null or empty string gives an empty array; otherwise the string is split on commas, so
     * "a,b" gives two entries.
     */
    public String[] getFreeDates() {
        String[] result = new String[0];
        if (TextUtils.isEmpty(this.mFreeData)) {
            return result;
        }
        return this.mFreeData.split(",");
    }

    public String getName() {
        return this.mHolidayName;
    }

    public int getPriority() {
        return this.mPriority;
    }

    @Override
    public String toString() {
        return "HolidayDataBean{mFreeData='" + this.mFreeData + "', mWorkData='" + this.mWorkData + "', mHolidayName='" + this.mHolidayName + "'}";
    }
}
