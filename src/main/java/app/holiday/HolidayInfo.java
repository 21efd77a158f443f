/*
 * Holds one set of holiday data: a holiday string, a version number, a year and, for each of seven
 * festivals, a free-day string and a work-day string. HolidayPrefs fills it from shared
 * preferences and saves it back, one key per field. The strings are kept as given and never parsed
 * here. isComplete is the only method with logic: it requires every free-day string to be present
 * and asks FestivalUtils whether the national data has expired.
 */
package app.holiday;

import android.text.TextUtils;

import com.android.BBKClock.TimerApplication;

public class HolidayInfo {
    /**
     * Fields start as "" or 0, so a new instance reports itself incomplete, and its getters return
     * non-null values until a setter passes null.
     */
    private String holiday = "";
    private int version = 0;
    private String year = "";

    /**
     * Free-day and work-day strings come in pairs per festival; this class checks only the
     * emptiness of the free-day side and the expiry of the national pair.
     */
    private String newYearFreeDay = "";
    private String newYearWorkDay = "";
    private String springFreeDay = "";
    private String springWorkDay = "";
    private String qingMingFreeDay = "";
    private String qingMingWorkDay = "";
    private String laborFreeDay = "";
    private String laborWorkDay = "";
    private String dragonBoatFreeDay = "";
    private String dragonBoatWorkDay = "";
    private String midAutumnFreeDay = "";
    private String midAutumnWorkDay = "";
    private String nationalFreeDay = "";
    private String nationalWorkDay = "";

    public String getHoliday() {
        return holiday;
    }

    public int getVersion() {
        return version;
    }

    public String getYear() {
        return year;
    }

    public String getNewYearFreeDay() {
        return newYearFreeDay;
    }

    public String getNewYearWorkDay() {
        return newYearWorkDay;
    }

    public String getSpringFreeDay() {
        return springFreeDay;
    }

    public String getSpringWorkDay() {
        return springWorkDay;
    }

    public String getQingMingFreeDay() {
        return qingMingFreeDay;
    }

    public String getQingMingWorkDay() {
        return qingMingWorkDay;
    }

    public String getLaborFreeDay() {
        return laborFreeDay;
    }

    public String getLaborWorkDay() {
        return laborWorkDay;
    }

    public String getDragonBoatFreeDay() {
        return dragonBoatFreeDay;
    }

    public String getDragonBoatWorkDay() {
        return dragonBoatWorkDay;
    }

    public String getMidAutumnFreeDay() {
        return midAutumnFreeDay;
    }

    public String getMidAutumnWorkDay() {
        return midAutumnWorkDay;
    }

    public String getNationalFreeDay() {
        return nationalFreeDay;
    }

    public String getNationalWorkDay() {
        return nationalWorkDay;
    }

    /**
     * Setters store the value without checks; a stored null counts as empty in isComplete because
     * TextUtils.isEmpty treats null as empty.
     */
    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setNewYearFreeDay(String newYearFreeDay) {
        this.newYearFreeDay = newYearFreeDay;
    }

    public void setNewYearWorkDay(String newYearWorkDay) {
        this.newYearWorkDay = newYearWorkDay;
    }

    public void setSpringFreeDay(String springFreeDay) {
        this.springFreeDay = springFreeDay;
    }

    public void setSpringWorkDay(String springWorkDay) {
        this.springWorkDay = springWorkDay;
    }

    public void setQingMingFreeDay(String qingMingFreeDay) {
        this.qingMingFreeDay = qingMingFreeDay;
    }

    public void setQingMingWorkDay(String qingMingWorkDay) {
        this.qingMingWorkDay = qingMingWorkDay;
    }

    public void setLaborFreeDay(String laborFreeDay) {
        this.laborFreeDay = laborFreeDay;
    }

    public void setLaborWorkDay(String laborWorkDay) {
        this.laborWorkDay = laborWorkDay;
    }

    public void setDragonBoatFreeDay(String dragonBoatFreeDay) {
        this.dragonBoatFreeDay = dragonBoatFreeDay;
    }

    public void setDragonBoatWorkDay(String dragonBoatWorkDay) {
        this.dragonBoatWorkDay = dragonBoatWorkDay;
    }

    public void setMidAutumnFreeDay(String midAutumnFreeDay) {
        this.midAutumnFreeDay = midAutumnFreeDay;
    }

    public void setMidAutumnWorkDay(String midAutumnWorkDay) {
        this.midAutumnWorkDay = midAutumnWorkDay;
    }

    public void setNationalFreeDay(String nationalFreeDay) {
        this.nationalFreeDay = nationalFreeDay;
    }

    public void setNationalWorkDay(String nationalWorkDay) {
        this.nationalWorkDay = nationalWorkDay;
    }

    /**
     * Returns true only when all seven free-day strings are non-empty and FestivalUtils, reached
     * through the application context, reports the national free/work pair as not expired;
     * work-day strings may be empty. The expiry call runs first, so it is evaluated even when a
     * free-day field is already empty. Example: every free-day field set except nationalFreeDay ""
     * gives false, whatever the expiry result.
     */
    public boolean isComplete() {
        boolean expired = FestivalUtils.getInstance(TimerApplication.getAppContext())
                .isDataExpired(nationalFreeDay, nationalWorkDay);
        return !TextUtils.isEmpty(newYearFreeDay)
                && !TextUtils.isEmpty(springFreeDay)
                && !TextUtils.isEmpty(qingMingFreeDay)
                && !TextUtils.isEmpty(laborFreeDay)
                && !TextUtils.isEmpty(dragonBoatFreeDay)
                && !TextUtils.isEmpty(midAutumnFreeDay)
                && !TextUtils.isEmpty(nationalFreeDay) && !expired;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names do not, so log output shows
        // mHoliday=... for the holiday field and likewise for the rest.
        return "HolidayInfo{" +
                "mHoliday='" + holiday + '\'' +
                ", mVersion=" + version +
                ", mYear='" + year + '\'' +
                ", mNewYearFreeDay='" + newYearFreeDay + '\'' +
                ", mNewYearWorkDay='" + newYearWorkDay + '\'' +
                ", mSpringFreeDay='" + springFreeDay + '\'' +
                ", mSpringWorkDay='" + springWorkDay + '\'' +
                ", mQingMingFreeDay='" + qingMingFreeDay + '\'' +
                ", mQingMingWorkDay='" + qingMingWorkDay + '\'' +
                ", mLaborFreeDay='" + laborFreeDay + '\'' +
                ", mLaborWorkDay='" + laborWorkDay + '\'' +
                ", mDragonBoatFreeDay='" + dragonBoatFreeDay + '\'' +
                ", mDragonBoatWorkDay='" + dragonBoatWorkDay + '\'' +
                ", mMidAutumnFreeDay='" + midAutumnFreeDay + '\'' +
                ", mMidAutumnWorkDay='" + midAutumnWorkDay + '\'' +
                ", mNationalFreeDay='" + nationalFreeDay + '\'' +
                ", mNationalWorkDay='" + nationalWorkDay + '\'' +
                '}';
    }
}
