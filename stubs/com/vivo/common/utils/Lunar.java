// Stand-in for the phone maker's UI library part Lunar.
package com.vivo.common.utils;

public class Lunar {
    public String getGregorianHoliday(int p0, int p1, int p2) {
        return null;
    }

    public String getLunarHolidayByGregorian(int p0, int p1, int p2) {
        return null;
    }

    public String getSolarTermString(int p0, int p1, int p2) {
        return null;
    }
}
