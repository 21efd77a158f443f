/*
 * Cell model for a calendar grid, carrying the index that CalendarCellItem uses as its view type,
 * an optional holiday, a size, checked and enabled flags and a span count. Every constructor sets
 * spanCount to 4, and setSpanCount is the only setter.
 */
package app.calendar;

public class CalendarCell {
    private final int index;
    private boolean checked;
    private boolean enabled;
    private HolidayDataBean holiday;
    private int size;
    private int spanCount;

    /**
     * With this constructor size stays 0, both flags are false and holiday is null.
     */
    public CalendarCell(int index) {
        this.spanCount = 4;
        this.index = index;
    }

    public CalendarCell(int index, int size, boolean checked, boolean enabled) {
        this.spanCount = 4;
        this.index = index;
        this.size = size;
        this.checked = checked;
        this.enabled = enabled;
    }

    public CalendarCell(int index, HolidayDataBean holiday) {
        this.spanCount = 4;
        this.index = index;
        this.holiday = holiday;
    }

    public int getSpanCount() {
        return this.spanCount;
    }

    public HolidayDataBean getHoliday() {
        return this.holiday;
    }

    public int getIndex() {
        return this.index;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
