// Stand-in for the phone maker's UI library part BBKTimePicker.
package com.vivo.common.widget;

public class BBKTimePicker {
    public void announceForAccessibility(Object p0) {
    }

    public void clearFocus() {
    }

    public void getAmPmPicker() {
    }

    public int getCurrentHour() {
        return 0;
    }

    public int getCurrentMinute() {
        return 0;
    }

    public void getHourPicker() {
    }

    public LayoutParams getLayoutParams() {
        return null;
    }

    public void getMinutePicker() {
    }

    public void setCurrentHour(int p0) {
    }

    public void setCurrentMinute(int p0) {
    }

    public void setLayoutParams(Object p0) {
    }

    public void setVisibility(int p0) {
    }
}
