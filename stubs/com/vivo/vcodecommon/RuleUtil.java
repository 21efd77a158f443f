// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: log tags and the checks on
// ids, times and sizes (ids must be given, times and sizes positive).
package com.vivo.vcodecommon;

import android.text.TextUtils;

public class RuleUtil {
    public static String genTag(Class<?> cls) {
        return "VCode/" + cls.getSimpleName();
    }

    public static boolean isLegalEventId(String eventId) {
        return !TextUtils.isEmpty(eventId);
    }

    public static boolean isLegalModuleId(String moduleId) {
        return !TextUtils.isEmpty(moduleId);
    }

    public static boolean isLegalStartTime(long startTime) {
        return startTime > 0;
    }

    public static boolean isLegalFileSize(int size) {
        return size > 0;
    }
}
