/*
 * Plain holder for one holiday row: short name, start Julian day, priority and showUnderDate.
 * FestivalManager fills it from a token 3 cursor and hands it to the result sender. Each field has
 * a setter and getter with no checks.
 */
package festival;

public class FestivalItem {
    private String nameShort;
    private int startJulianDay;
    private int priority;
    private int showUnderDate;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setNameShort(String shortName) {
        this.nameShort = shortName;
    }

    public String getNameShort() {
        return nameShort;
    }

    public int getPriority() {
        return priority;
    }

    public void setShowUnderDate(int showUnderDate) {
        this.showUnderDate = showUnderDate;
    }

    public int getShowUnderDate() {
        return showUnderDate;
    }

    public void setStartJulianDay(int startJulianDay) {
        this.startJulianDay = startJulianDay;
    }

    public int getStartJulianDay() {
        return startJulianDay;
    }
}
