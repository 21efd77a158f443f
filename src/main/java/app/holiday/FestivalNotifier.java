/*
 * Decides whether to post a notification about a public holiday that falls on the next day, and
 * posts it. showFestivalWithIcon asks DynamicIconLoader for a bitmap, and the loader's callback
 * runs showFestivalNotification, which can also be called directly with a null icon. The check
 * reads festival date lists from FestivalUtils, alarm rows through AlarmHelper, and a per-holiday
 * flag from HolidayPrefs. When holiday alarms are on and a notification is posted, it writes that
 * holiday's notify flag back to HolidayPrefs. The key argument picks the message text and,
 * together with the alarm check, the screen that a tap opens.
 */
package app.holiday;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.alarmclock.view.fragment.SetAlarmFragment;
import com.android.BBKClock.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.util2.AlarmUtils;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.NotificationBuilders;

import icon.DynamicIconLoader;

import vivo.restrictedusage.annotation.RestrictedUsage;

@RestrictedUsage(supportRegions = 1)
public class FestivalNotifier {

    /**
     * Adapter that lets the loader callback post the notification; the bitmap is passed on as is,
     * and a null bitmap is handled later by falling back to a resource icon or to no icon extra.
     */
    private static void showWithBitmap(Context context, String key, Bitmap bitmap) {
        showFestivalNotification(context, key, bitmap);
    }

    /**
     * Posts nothing itself: the notification is built inside the callback, so it appears only
     * when, and if, the loader invokes it.
     */
    public static void showFestivalWithIcon(final Context context, final String key) {
        DynamicIconLoader dynamicIconLoader = DynamicIconLoader.getInstance(context);
        dynamicIconLoader.loadIcon(bitmap -> showWithBitmap(context, key, bitmap));
    }

    /**
     * Posts at most one notification under a fixed id. Returns silently when tomorrow is in no
     * festival list, or when holiday alarms are on and the holiday's flag in HolidayPrefs is
     * already true. The key is compared with "workday", "holiday" and "shift_holiday"; any other
     * value leaves the text empty, but the notification is still posted.
     */
    public static void showFestivalNotification(Context context, String key, Bitmap icon) {
        LogUtils.logDebug("FestivalNotifications", "showFestivalNotification");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Tomorrow is now plus exactly 86,400,000 ms (24 * 3600 * 1000, which fits in an int).
        // AlarmUtils formats it into a day key, and list entries must equal this key exactly for
        // any holiday to be found.
        long timestampTomorrow = System.currentTimeMillis() + 24 * 3600 * 1000;
        AlarmUtils alarmUtils = AlarmUtils.getInstance(context);
        String dateKeyTomorrow = alarmUtils.formatDayKey(timestampTomorrow);

        // True when at least one alarm row matches the selection: enabled, and either
        // china_holiday is 1 or repeat is 6. This one value later decides whether a flagged
        // holiday is skipped, which text is shown and which screen the tap opens.
        boolean chinaHolidayEnabled = !AlarmHelper.getAlarms(context.getContentResolver(),
                "enabled=1 and (china_holiday=1 OR repeat=6)").isEmpty();
        LogUtils.logDebug("FestivalNotifications", "showFestivalNotification = "
                + "holidayOpen:" + chinaHolidayEnabled);

        FestivalUtils festivalUtils = FestivalUtils.getInstance(context);
        // A null FestivalInfo leaves holidayName empty, which ends the method at the empty-name
        // check below.
        FestivalInfo festivalInfo = festivalUtils.getFestivalInfo();

        String holidayName = "";
        int holidayId = 0;

        if (festivalInfo != null) {
            // Each list starts empty, so contains() is simply false when the matching FestivalInfo
            // string is empty or null. The pairs are filled in the order of the if-chain below, so
            // weekday* holds the spring entries, weekend* the Qingming entries and winter* the
            // labor entries.
            List<String> newYearFreeDays = new ArrayList<>();
            List<String> newYearWorkDays = new ArrayList<>();
            List<String> weekdayFreeDays = new ArrayList<>();
            List<String> weekdayWorkDays = new ArrayList<>();
            List<String> weekendFreeDays = new ArrayList<>();
            List<String> weekendWorkDays = new ArrayList<>();
            List<String> winterFreeDays = new ArrayList<>();
            List<String> winterWorkDays = new ArrayList<>();
            List<String> dragonBoatFreeDays = new ArrayList<>();
            List<String> dragonBoatWorkDays = new ArrayList<>();
            List<String> midAutumnFreeDays = new ArrayList<>();
            List<String> midAutumnWorkDays = new ArrayList<>();
            List<String> nationalDayFreeDays = new ArrayList<>();
            List<String> nationalDayWorkDays = new ArrayList<>();

            // split(",") does no trimming, so an entry with a space next to a comma never equals a
            // day key; String.split also drops trailing empty pieces.
            if (!TextUtils.isEmpty(festivalInfo.newYearFestival)) {
                newYearFreeDays = new ArrayList<>(Arrays.asList(festivalInfo.newYearFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.newYearWork)) {
                newYearWorkDays = new ArrayList<>(Arrays.asList(festivalInfo.newYearWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.springFestival)) {
                weekdayFreeDays = new ArrayList<>(Arrays.asList(festivalInfo.springFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.springWork)) {
                weekdayWorkDays = new ArrayList<>(Arrays.asList(festivalInfo.springWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.qingmingFestival)) {
                weekendFreeDays = new ArrayList<>(Arrays.asList(festivalInfo.qingmingFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.qingmingWork)) {
                weekendWorkDays = new ArrayList<>(Arrays.asList(festivalInfo.qingmingWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.laborFestival)) {
                winterFreeDays = new ArrayList<>(Arrays.asList(festivalInfo.laborFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.laborWork)) {
                winterWorkDays = new ArrayList<>(Arrays.asList(festivalInfo.laborWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.duanwuFestival)) {
                dragonBoatFreeDays = new ArrayList<>(Arrays.asList(festivalInfo.duanwuFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.duanwuWork)) {
                dragonBoatWorkDays = new ArrayList<>(Arrays.asList(festivalInfo.duanwuWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.midAutumnFestival)) {
                midAutumnFreeDays = new ArrayList<>(Arrays.asList(festivalInfo.midAutumnFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.midAutumnWork)) {
                midAutumnWorkDays = new ArrayList<>(Arrays.asList(festivalInfo.midAutumnWork.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.nationalFestival)) {
                nationalDayFreeDays = new ArrayList<>(Arrays.asList(festivalInfo.nationalFestival.split(",")));
            }
            if (!TextUtils.isEmpty(festivalInfo.nationalWork)) {
                nationalDayWorkDays = new ArrayList<>(Arrays.asList(festivalInfo.nationalWork.split(",")));
            }

            // The first match wins, in the fixed order New Year, spring, Qingming, labor, dragon
            // boat, mid-autumn, national, which gives ids 1 to 7. A date in either the free list
            // or the work list of a holiday matches, so make-up workdays trigger it too. Example:
            // if springWork is "A,B" and tomorrow's key is "B", the New Year lists miss, the
            // second branch hits, and holidayId becomes 2.
            if (newYearFreeDays.contains(dateKeyTomorrow) || newYearWorkDays.contains(dateKeyTomorrow)) {
                holidayName = context.getResources().getString(R.string.holiday_new_year);
                holidayId = 1;
            } else if (weekdayFreeDays.contains(dateKeyTomorrow) || weekdayWorkDays.contains(dateKeyTomorrow)) {
                holidayName = context.getResources().getString(R.string.holiday_spring_festival);
                holidayId = 2;
            } else if (weekendFreeDays.contains(dateKeyTomorrow) || weekendWorkDays.contains(dateKeyTomorrow)) {
                holidayName = context.getResources().getString(R.string.holiday_qing_ming);
                holidayId = 3;
            } else if (winterFreeDays.contains(dateKeyTomorrow) || winterWorkDays.contains(dateKeyTomorrow)) {
                holidayName = context.getResources().getString(R.string.holiday_labor);
                holidayId = 4;
            } else if (dragonBoatFreeDays.contains(dateKeyTomorrow) || dragonBoatWorkDays.contains(dateKeyTomorrow)) {
                holidayName = context.getResources().getString(R.string.holiday_dragon_boat);
                holidayId = 5;
            } else if (midAutumnFreeDays.contains(dateKeyTomorrow) || midAutumnWorkDays.contains(dateKeyTomorrow)) {
                holidayName = context.getResources().getString(R.string.holiday_mid_autumn);
                holidayId = 6;
            } else if (nationalDayFreeDays.contains(dateKeyTomorrow) || nationalDayWorkDays.contains(dateKeyTomorrow)) {
                holidayName = context.getResources().getString(R.string.holiday_national_day);
                holidayId = 7;
            }
        }

        LogUtils.logDebug("FestivalNotifications", "the holiday is " + holidayName);

        // The flag is looked up with the localized holiday name as the key, and with an empty name
        // when nothing matched. This class never writes that key; it writes only the separate
        // "_notify" key below.
        boolean flag = HolidayPrefs.isHoliday(context, holidayName);

        // With holiday alarms on, a set flag suppresses the notification; with alarms off the flag
        // is ignored and posting goes on.
        if (chinaHolidayEnabled && flag) {
            LogUtils.logDebug("FestivalNotifications", "getCheckHolidayFlagPref is true,so return");
            return;
        }
        // This runs after the flag check, so nothing is posted when tomorrow matched no holiday.
        if (TextUtils.isEmpty(holidayName)) {
            return;
        }

        // "workday" uses the sync-on text with the holiday name, or the sync-off text without a
        // name. "holiday" and "shift_holiday" both use the clock-open texts with the name; the
        // latter picks between the same two resources with a ternary.
        String holidayContent = "";
        if ("workday".equals(key)) {
            if (chinaHolidayEnabled) {
                holidayContent = context.getString(R.string.holiday_sync_on_notification_content, holidayName);
            } else {
                holidayContent = context.getString(R.string.holiday_sync_off_notification_content);
            }
        } else if ("holiday".equals(key)) {
            if (chinaHolidayEnabled) {
                holidayContent = context.getString(R.string.holiday_sync_on_clock_open, holidayName);
            } else {
                holidayContent = context.getString(R.string.holiday_sync_off_clock_open, holidayName);
            }
        } else if ("shift_holiday".equals(key)) {
            holidayContent = context.getResources().getString(chinaHolidayEnabled
                    ? R.string.holiday_sync_on_clock_open : R.string.holiday_sync_off_clock_open, holidayName);
        }

        // Removes any earlier notification with id 1008, the same id notify() uses at the end, so
        // this code keeps at most one of these on screen.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(1008);
        }

        // Tap target used when holiday alarms are on: it opens SettingsActivity with a bundle
        // whose festival_type carries holidayId (1 to 7) and that marks the launch as coming from
        // this notification.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClass(context, SettingsActivity.class);

        Bundle dialogBundle = new Bundle();
        dialogBundle.putInt("festival_type", holidayId);
        dialogBundle.putBoolean("from_notification", true);
        dialogBundle.putBoolean("DIALOG_ACTIVITY_TO_FESTIVAL", true);
        intent.putExtra("DIALOG_ACTIVITY_BUNDLE", dialogBundle);
        intent.putExtra("DIALOG_ACTIVITY_SOURCE_TAG", "FestivalEditFragment");
        // Replaces the ACTION_MAIN set above, so the final action is this custom string, the same
        // one the Timer intent uses.
        intent.setAction("com.vivo.BBKClock.cancel.notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // All three PendingIntents here use request code 0, but each targets a different activity
        // class, so Intent.filterEquals keeps them apart. FLAG_ONE_SHOT lets each be sent only
        // once, and FLAG_IMMUTABLE blocks fill-in changes when it is sent.
        PendingIntent alarmDialog = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Default tap target, the Timer activity; it stays in place when holiday alarms are off
        // and key is not "workday".
        Intent timeIntent = new Intent();
        timeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        timeIntent.setClass(context, Timer.class);
        timeIntent.setAction("com.vivo.BBKClock.cancel.notification");

        PendingIntent alarmLauncher = PendingIntent.getActivity(
                context, 0, timeIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = NotificationBuilders.create(
                context, "com.android.BBKClock.festival.notification");
        // setTimeoutAfter(36000000L) has the system cancel the notification after 10 hours
        // (36,000,000 ms) if it is still shown; setAutoCancel removes it on tap.
        builder.setContentTitle(context.getString(R.string.common_notification_title))
                .setContentText(holidayContent).setContentIntent(alarmLauncher).setAutoCancel(true)
                .setTicker(context.getString(R.string.common_notification_title))
                .setShowWhen(true).setTimeoutAfter(36000000L);

        // The small icon and the extras bundle are set only inside this branch, so when the
        // feature check is false the builder keeps whatever NotificationBuilders.create gave it.
        if (FeatureFlags.supportsNotificationIconExtras()) {
            Bundle bundleCompat = new Bundle();

            // A loaded bitmap comes first. Otherwise the launcher resource id is added only when
            // supportTintAppName is true, and when neither applies the bundle stays empty.
            if (icon != null) {
                bundleCompat.putParcelable("vivo.summaryIconResBitmap", icon);
            } else if (FunctionUtils.supportTintAppName()) {
                bundleCompat.putInt("vivo.summaryIconRes", R.drawable.ic_launcher_bbk_clock_default);
            }

            int smallIconId = FunctionUtils.isOs15ForInland()
                    ? R.drawable.ic_stat_bbk_special_notify_common_clock : R.drawable.ic_stat_notify_common_clock;
            builder.setSmallIcon(smallIconId).setExtras(bundleCompat);
        }

        // These calls override the Timer content intent set in the builder chain. With holiday
        // alarms on, a tap opens settings and the holiday's "_notify" flag is stored as true; with
        // alarms off, only "workday" switches to the SetAlarm intent.
        if (chinaHolidayEnabled) {
            builder.setContentIntent(alarmDialog);
            HolidayPrefs.setNotifyEnabled(context, holidayName, true);
        } else if ("workday".equals(key)) {
            // Opens SetAlarm with an extraBundle whose flags mark the launch as coming from the
            // holiday notification and ask for the alarm list.
            Intent intent1 = new Intent();
            Bundle bundle1 = new Bundle();
            intent1.setClass(context, SetAlarm.class);
            bundle1.putString("tag", SetAlarmFragment.TAG);
            bundle1.putBoolean("fromHolidayNotification", true);
            bundle1.putBoolean("fromDialog", true);
            bundle1.putBoolean("KEY_INTENT_GOTO_ALARM_LIST", true);
            intent1.putExtra("extraBundle", bundle1);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent alarmIntent = PendingIntent.getActivity(
                    context, 0, intent1,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(alarmIntent);
        }

        Notification notification = builder.build();
        // With a null NotificationManager the notification is built but never posted.
        if (notificationManager != null) {
            int notificationId = 1008;
            notificationManager.notify(notificationId, notification);
        }
    }
}
