/*
 * Shift entry for the shift item layout. It keeps the start time both as text and as a parsed hour
 * and minute. The constructor derives the numbers from the text, and setStartTime rewrites all
 * three together.
 */
package app.alarm2;

import com.android.BBKClock.R;

import app.item.LayoutItem;

import app.util2.LogUtils;

public class ShiftItemBean implements LayoutItem {
    private String time;// 13:20
    private String label;
    private int shiftId;
    private int style = 4;
    private int startHour;
    private int startMinute;

    public ShiftItemBean(int shiftId, String strTime, String label) {
        this.shiftId = shiftId;
        this.time = strTime;
        this.label = label;

        // Splits "13:20" into hour 13 and minute 20. A NumberFormatException is logged and leaves
        // unparsed fields at 0, so "7:xx" gives hour 7 and minute 0. Text without a colon makes
        // arr[1] throw ArrayIndexOutOfBoundsException, which this catch does not handle.
        String[] arr = strTime.split(":");
        try {
            startHour = Integer.parseInt(arr[0]);
            startMinute = Integer.parseInt(arr[1]);
        } catch (NumberFormatException e) {
            LogUtils.logErrorTagged("ShiftItemBean", "parseInt error:" + e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_shift_item;
    }

    public int getStyle() {
        return style;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getShiftId() {
        return shiftId;
    }

    public String getLabel() {
        return label;
    }

    public String getTime() {
        return time;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartTime(int startHour, int startMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        // Rebuilt without zero padding, so setStartTime(9, 5) gives "9:5", not "09:05".
        this.time = this.startHour + ":" + this.startMinute;
    }
}
