/*
 * Turns millisecond durations into clock strings, builds locale time patterns, and offers a few
 * date helpers on Calendar in the default time zone. Each duration formatter splits t into hours,
 * minutes, seconds and hundredths with the same division and remainder steps. They differ only in
 * how they round first and whether the hour field shows. Digits go through String.format with the
 * default locale, while the fixed date strings use Locale.US.
 */
package app.util2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import com.android.BBKClock.R;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting helpers. Durations are in milliseconds, and hour counts never wrap at 24.
 */
public class TimeFormatUtils {
    public static String formatHmsSeconds(long t) {
        // Rounds up to a whole second, so 59_001 ms becomes 60_000 and prints "00:01:00".
        t = (long) Math.ceil(t / 1000f) * 1000;
        long h = t / 3600_000;
        // The remainders keep minutes and seconds below 60, so 3_661_000 ms gives 1, 1 and 1.
        long m = ((t % 3600_000) / 60_000);
        long s = ((t % 60_000) / 1_000);
        // The default locale can render the digits in its own numerals.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
    }

    public static String formatDateTime(long ts) {
        // Locale.US keeps ASCII digits and English weekday abbreviations such as "Mon".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E", Locale.US);
        return df.format(new Date(ts));
    }

    /**
     * month is the zero-based Calendar.MONTH value, so 0 prints as "01". The default lenient
     * Calendar rolls out-of-range values over.
     */
    public static String formatDateYmd(int year, int month, int day) {
        Calendar cld = Calendar.getInstance();
        cld.set(Calendar.YEAR, year);
        cld.set(Calendar.MONTH, month);
        cld.set(Calendar.DAY_OF_MONTH, day);
        cld.set(Calendar.HOUR_OF_DAY, 0);
        cld.set(Calendar.MINUTE, 0);
        cld.set(Calendar.SECOND, 0);
        cld.set(Calendar.MILLISECOND, 0);
        Date date = cld.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return df.format(date);
    }

    /**
     * Truncates to hundredths and drops the hour field when it is zero, so 61_239 ms with a "."
     * separator gives "01:01.23". Without a separator argument, the default locale's decimal
     * separator is used.
     */
    public static String formatDurationHundredths(long t, String... separator) {
        long h = t / 3_600_000;
        long m = (t % 3_600_000) / 60_000;
        long s = (t % 60_000) / 1_000;
        long S = (long) Math.floor((t % 1_000) / 10f);
        // Only the first vararg is used, and any further arguments are ignored.
        String sep = separator.length > 0 ? separator[0] : getDecimalSeparator2();
        return h <= 0 ? String.format(Locale.getDefault(), "%02d:%02d" + sep + "%02d", m, s, S) :
            String.format(Locale.getDefault(), "%02d:%02d:%02d" + sep + "%02d", h, m, s, S);
    }

    public static String formatSignedDuration(long t, String... separator) {
        // Rounds to the nearest 10 ms before splitting, so 1_995 ms becomes 2_000 and prints
        // "+00:02.00".
        t = Math.round(t / 10f) * 10L;
        long h = t / 3_600_000;
        long m = (t % 3_600_000) / 60_000;
        long s = (t % 60_000) / 1_000;
        // After the rounding the sub-second part is a multiple of 10, so the floor only drops the
        // last zero: 990 gives 99.
        long S = (long) Math.floor((t % 1_000) / 10f);
        String sep = separator.length > 0 ? separator[0] : getDecimalSeparator2();
        // The "+" is a fixed prefix whatever the sign of t.
        return h <= 0 ? String.format(Locale.getDefault(), "+%02d:%02d" + sep + "%02d", m, s, S) :
            String.format(Locale.getDefault(), "+%02d:%02d:%02d" + sep + "%02d", h, m, s, S);
    }

    public static CharSequence getHmsaPattern() {
        // The "hmsa" skeleton asks for a 12-hour pattern with seconds and the AM/PM marker, in the
        // order the locale uses.
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), "hmsa");
    }

    public static CharSequence buildTimeSpan(float relativeProportion, boolean isPadding) {
        // isPadding adds seconds to the skeleton.
        String key = isPadding ? "hmsa" : "hma";
        String dtp = DateFormat.getBestDateTimePattern(Locale.getDefault(), key);
        // A zero or negative proportion removes every 'a' from the pattern, which drops the AM/PM
        // marker.
        String timePattern = relativeProportion <= 0 ? dtp.replaceAll("a", "").trim() : dtp;
        // Spaces become hair spaces (U+200A).
        String span = timePattern.replaceAll(" ", "\u200A");
        int posAm = span.indexOf('a');
        // When the marker was stripped above, or the locale pattern has none, the pattern is
        // returned without a span.
        if (posAm == -1) {
            return span;
        }
        // When the marker comes first, a hair space goes after it and the span stays on index 0.
        if (posAm == 0) {
            // For example, "a h:mm" becomes 'a', two hair spaces, then "h:mm", with the marker
            // still at 0.
            String pre = span.substring(posAm, posAm + 1);
            String post = span.substring(posAm + 1);
            span = pre + "\u200A" + post;
            Spannable ssb = new SpannableString(span);
            // RelativeSizeSpan scales the marker only, so a proportion of 0.5 draws it at half the
            // text size.
            ssb.setSpan(new RelativeSizeSpan(relativeProportion), posAm, posAm + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
        // Otherwise the hair space goes before the marker and shifts it to posAm + 1, which is why
        // the span starts there.
        String pre = span.substring(0, posAm);
        String post = span.substring(posAm);
        span = pre + "\u200A" + post;
        Spannable ssb = new SpannableString(span);
        ssb.setSpan(new RelativeSizeSpan(relativeProportion), posAm + 1, posAm + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public static CharSequence getHmPattern(boolean isPadding) {
        // Uppercase H requests a 24-hour pattern.
        String key = isPadding ? "Hms" : "Hm";
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), key);
    }

    public static CharSequence getAmPmPattern() {
        // The skeleton "a" alone yields just the AM/PM field pattern.
        return DateFormat.getBestDateTimePattern(Locale.getDefault(), "a");
    }

    public static int getHours(long ms) {
        // Truncates, so 3_599_999 ms gives 0, while getRoundedHours gives 1 for the same input.
        return (int) (ms / 3_600_000);
    }

    public static int getMillisPart(long ms) {
        return
        (int) (ms % 1_000);
    }

    public static int getMinutes(long ms) {
        return (int) ((ms % 3_600_000) / 60_000);
    }

    public static int getSeconds(long ms) {
        // The remainder within the minute, so 125_000 ms gives 5.
        return (int) ((ms % 60_000) / 1_000);
    }

    /**
     * Rounds to the nearest second first, so 3_599_500 ms counts as 1 hour.
     */
    public static int getRoundedHours(long ms) {
        ms = Math.round(ms / 1000f) * 1000L;
        return (int) (ms / 3_600_000);
    }

    /**
     * 59_500 ms rounds to 60_000 and yields 1 minute, not 0.
     */
    public static int getRoundedMinutes(long ms) {
        ms = Math.round(ms / 1000f) * 1000L;
        return (int) ((ms % 3_600_000) / 60_000);
    }

    public static String getDecimalSeparator2() {
        // Read from the default locale on each call, for example "," under a German locale.
        return String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
    }

    /**
     * The long literals force long arithmetic. 1_000 hours is 3_600_000_000 ms, which is beyond
     * the int range.
     */
    public static long hmsToMillis(int h, int m, int s) {
        return h * 3_600_000L + m * 60_000L + s * 1_000L;
    }

    public static long hmsLongToMillis(long h, long m, long s) {
        return h * 3_600_000L + m * 60_000L + s * 1_000L;
    }

    /**
     * Day-of-year values choose between the today and tomorrow strings. Any other day gets the
     * abbreviated weekday name in the default locale.
     */
    public static String getRelativeDayName(Context context, long ts) {
        if (context == null) {
            return "";
        }
        String ret;
        Date d = new Date((ts));
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        // Both day numbers come from the default time zone. Tomorrow means exactly one more than
        // today's day number.
        int tsDay = c.get(Calendar.DAY_OF_YEAR);
        int today_day = today.get(Calendar.DAY_OF_YEAR);
        if (tsDay == today_day) {
            ret = context.getResources().getString(R.string.today);
        } else if (tsDay == today_day + 1) {
            ret = context.getResources().getString(R.string.tomorrow);
        } else {
            // "EEE" gives the abbreviated weekday name in the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());
            ret = simpleDateFormat.format(d);

        }
        return ret;
    }

    /**
     * Only the year is replaced. Month, day and time come from the current moment, and the
     * locale's "y" skeleton does the formatting.
     */
    public static String formatYear(int year) {
        Calendar cld = Calendar.getInstance();
        cld.setTimeInMillis(System.currentTimeMillis());
        cld.set(Calendar.YEAR, year);
        Date d = new Date(cld.getTimeInMillis());

        // The skeleton lets ICU choose the locale's year pattern, which in some locales adds text
        // around the number.
        android.icu.text.DateFormat dateFormat =
                android.icu.text.DateFormat.getInstanceForSkeleton("y", Locale.getDefault());
        return dateFormat.format(d);
    }

    /**
     * Both instants are compared in the default time zone by year and day of year.
     */
    public static boolean isSameDay(long dateTaken, long timestamp) {
        // One Calendar is reused, so the first instant's fields are read out before the second
        // instant is set.
        Calendar cld = Calendar.getInstance();
        cld.setTimeInMillis(dateTaken);
        int dateTakenYear = cld.get(Calendar.YEAR);
        int dateTakenDay = cld.get(Calendar.DAY_OF_YEAR);
        cld.setTimeInMillis(timestamp);
        int ts_Year = cld.get(Calendar.YEAR);
        int ts_Day = cld.get(Calendar.DAY_OF_YEAR);
        return dateTakenYear == ts_Year && dateTakenDay == ts_Day;
    }

    /**
     * Tries "yyyy-MM-dd" first, then a comma-separated "year,month,day" form.
     */
    public static Date parseDate(String fileName) {
        // Locale.US keeps the parse independent of the locale's digits.
        java.text.DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date d = null;
        try {
            // parse reads from the start and may leave trailing text unused, so a name that begins
            // with the date and carries an extension also parses.
            d = dateFormat.parse(fileName);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimeFormatUtils", "parseDate parse error:" + e);
        }
        // Fields that fail to parse stay 0 and are still set on the Calendar, so this never
        // returns null.
        if (d == null) {
            String[] arr;
            int y = 0, month = 0, day = 0;
            try {
                // Fewer than three parts throws inside the try. Fields parsed before the throw
                // keep their values, and the rest stay 0.
                arr = fileName.split(",");
                y = Integer.parseInt(arr[0]);
                month = Integer.parseInt(arr[1]);
                day = Integer.parseInt(arr[2]);
            } catch (Exception e) {
                LogUtils.logErrorTagged("TimeFormatUtils", "parseDate split error:" + e);
            }
            Calendar dateandtime = Calendar.getInstance();
            // month goes in as the zero-based Calendar month. Hour, minute and second keep the
            // current time.
            dateandtime.set(y, month, day);
            // getTimeInMillis makes the lenient Calendar normalize the fields, so day 0 becomes
            // the last day of the previous month.
            d = new Date(dateandtime.getTimeInMillis());
        }
        return d;
    }

    /**
     * Truncates to whole seconds, so 3_725_000 ms gives "01:02:05". Below one hour only "mm:ss" is
     * shown.
     */
    public static String formatDurationClock(long t) {
        long h = t / 3_600_000;
        long m = (t % 3_600_000) / 60_000;
        long s = (t % 60_000) / 1_000;
        return h <= 0 ? String.format(Locale.getDefault(), "%02d:%02d", m, s)
            : String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
    }

}
