// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: string helpers.
package com.vivo.vcodecommon;

public class StringUtil {
    public static String concat(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static long parse2Long(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
