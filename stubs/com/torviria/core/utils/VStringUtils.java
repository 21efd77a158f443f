// Stand-in for the phone maker's UI core library helper VStringUtils: null-safe string and object-name helpers.
package com.torviria.core.utils;

import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VStringUtils {
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern NUMBER_SLASH_NUMBER = Pattern.compile("\\d+\\s*/\\s*\\d+");

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean hasNumber(CharSequence text) {
        return text != null && NUMBER.matcher(text).find();
    }

    /** The first run of digits, or null. */
    public static String getFirstNumber(CharSequence text) {
        return first(NUMBER, text);
    }

    /** The first "number/number" (such as "3/10"), or null. */
    public static String getFirstNumberPercentNumberString(CharSequence text) {
        return first(NUMBER_SLASH_NUMBER, text);
    }

    private static String first(Pattern pattern, CharSequence text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    public static String getObjectSimpleName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }

    public static String getObjectSimpleToString(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName() + "@" + Integer.toHexString(object.hashCode());
    }

    /** Whether the text reads right to left (by its first strong character). */
    public static boolean isTextRtl(TextView textView) {
        CharSequence text = textView == null ? null : textView.getText();
        return !TextUtils.isEmpty(text) && TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(text, 0, text.length());
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static boolean safeUnboxBoolean(Object value, boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
