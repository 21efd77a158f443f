/*
 * Turns the gap between anchor and timestamp into text: just now, minutes, hours, or the
 * timestamp's month and day once the gap reaches 24 hours.
 */
package app.time;

import android.content.Context;
import com.android.BBKClock.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeTimeUtils {

    public static String formatRelativeTime(Context context, long anchor, long timestamp) {
        String formatted = null;
        // Whole minutes, truncated, so a 90,000 ms gap gives 1. A timestamp more than a minute
        // after the anchor gives a negative count, which fails both range checks and falls to the
        // date branch.
        long minutes = (anchor - timestamp) / 60000;
        if (minutes == 0) {
            // 1分钟之内
            formatted = context.getResources().getString(R.string.msg_minute_ago);
        } else if (minutes >= 1 && minutes < 60) {
            // 1分以上 且 1小时以內 => x分钟前.

            formatted = context.getResources().getQuantityString(R.plurals.msg_minute_before, (int) minutes,
                    (int) minutes);
        } else if (minutes / 60 > 0 && minutes / 60 < 24) {
            // 1小时以上 且 24小时以内 => x小时前.
            long hours = minutes / 60;
            // For example, 150 minutes gives 2 hours.
            formatted = context.getResources().getQuantityString(R.plurals.msg_hour_before, (int) hours, (int) hours);
        } else {
            // > 24小时

            String formatFlag = "yyyy-MM-dd-HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(formatFlag);
            Date date = new Date(timestamp);
            // 时间分割
            String[] timestampList = sdf.format(date).split("-");

            // The pattern splits into year, month, day and time, so indexes 1 and 2 are month and
            // day; Integer.valueOf drops their leading zeros.
            if (timestampList != null && timestampList.length > 2) {
                formatted =
                        context.getResources().getString(R.string.msg_time_ago, Integer.valueOf(timestampList[1]),
                                Integer.valueOf(timestampList[2]));
            }
        }

        return formatted;
    }

}
