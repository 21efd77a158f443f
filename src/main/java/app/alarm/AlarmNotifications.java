/*
 * Builds and posts the alarm clock's notifications: an island-style alarm notification whose whole
 * layout lives in nested extras, the foreground notification of the ringing-alarm service, an
 * advance notice shown shortly before an alarm, and a missed-alarm notice. Each public show method
 * builds a Notification.Builder through NotificationBuilders and posts it. Each loadBitmapAndShow
 * method first asks DynamicIconLoader for a summary bitmap, then hands it to the matching show
 * method through a private adapter. The advance notice is tied to one record in AlarmPrefs: it is
 * written after posting, read to suppress a repeat post and to cancel, then cleared. The
 * foreground and island notifications share the fixed id 2147483637, while the advance and missed
 * notices use the alarm's own id.
 */
package app.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.receiver.AlarmReceiver;
import com.android.BBKClock.alarmclock.view.activity.AlarmAlertFullScreen;
import com.android.BBKClock.timer.bean.AccessbilityInfoEx;
import com.android.BBKClock.timer.bean.CustomSuperX;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import app.util2.LogUtils;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.NotificationBuilders;
import app.util2.SettingsUtils;
import app.util2.TimeFormatUtils;
import app.util2.LockScreenUtils;

import app.prefs.AlarmPrefs;
import app.prefs.ClockPrefs;

import icon.DynamicIconLoader;

import config.PackageConfig;

public class AlarmNotifications {
    /**
     * Cached lazily by ensureNotificationManager and used only by cancelAlarmSuperX and
     * showSuperXAlarm; the other methods look up a fresh manager on each call.
     */
    private static NotificationManager notificationManager;

    /**
     * Puts all content into nested extras bundles: a top-level base info, a capsule, a shrunk
     * capsule under the shortInfos keys, and an island section with its own base info. An
     * accessibility JSON string is added alongside them. The label, time text and button lists are
     * built twice, once for the top-level base info and once for the island's base info, so any
     * change to the buttons has to be made in both places.
     */
    private static Notification buildAlarmNotification(Context context, com.android.BBKClock.alarmclock.Alarm alarm) {
        LogUtils.logDebug("AlarmNotifications", "buildAlarmAtomicNotification id : " + alarm.id);
        Bundle localBundle = new Bundle();
        localBundle.putInt("notification.superx.operation", 0);
        localBundle.putBoolean("notification.superx.showNotify", false);
        localBundle.putBoolean("notification.superx.islandNotify", true);
        localBundle.putBoolean("notification.superx.sound", false);
        localBundle.putString("notification.superx.scene", "TIMER");
        localBundle.putInt("notification.superx.displays", 273);
        localBundle.putBoolean("notification.superx.dismissWhenKill", true);
        //BaseInfo
        Bundle localBundle2 = new Bundle();
        Icon localIcon1 = Icon.createWithResource(context, R.drawable.custom_clock_y);
        localBundle2.putParcelable("notification.superx.baseInfos.icon", localIcon1);
        // Shows the current wall-clock time, not the alarm's set time, with a 24-hour or 12-hour
        // skeleton chosen to match the device setting. For example, at 19:05 this gives "19:05",
        // or "7:05 PM" in an English locale. The same string is reused as the title, the capsule
        // content, the short info and the island's right-hand content.
        String date = DateFormat.format(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), LockScreenUtils.is24HourFormat(context) ? "Hm" : "hma"), System.currentTimeMillis()).toString();
        localBundle2.putCharSequence("notification.superx.baseInfos.title", date);
        String label = alarm.label;
        // An empty or null label falls back to a localized name: one string when repeat equals 5,
        // and the generic alarm name otherwise.
        if (TextUtils.isEmpty(label)) {
            label = alarm.repeat == 5 ? context.getString(R.string.workday_adjustment2) : context.getString(R.string.normal_clock);
        }
        localBundle2.putCharSequence("notification.superx.baseInfos.content", label);
        localBundle2.putInt("notification.superx.baseInfos.subInfo", 4);

        Icon dismissIcon = Icon.createWithResource(context, R.drawable.mtml_slide_dismiss_session);
        Icon snoozeIcon = Icon.createWithResource(context, R.drawable.button_clock_snoozed);

        ArrayList<Icon> subImageList = new ArrayList<>();
        ArrayList<PendingIntent> subInfoClickRespList = new ArrayList<>();

        // Always add dismiss button
        subImageList.add(dismissIcon);
        // Request code alarm.id with an equal dismiss intent yields the same PendingIntent token
        // as the island dismiss button and the delete intent, because PendingIntents match on
        // request code and intent contents.
        subInfoClickRespList.add(createDismissIntent(context, alarm.id));

        // Add snooze button if snooze is enabled and not exceeded max count
        if (alarm.remindLaterEnable && (alarm.snoozeNumber < alarm.remindLaterMaxNumber)) {
            subImageList.add(snoozeIcon);
            subInfoClickRespList.add(createSnoozeIntent(context, alarm));
        }

        localBundle2.putParcelableArrayList("notification.superx.baseInfos.subImageList", subImageList);
        localBundle2.putParcelableArrayList("notification.superx.baseInfos.subInfoClickRespList", subInfoClickRespList);
        localBundle.putBundle("notification.superx.baseInfos", localBundle2);
        //胶囊-start
        Icon localIcon5 = Icon.createWithResource(context, R.drawable.custom_clock);
        Bundle localBundle3 = new Bundle();
        localBundle3.putInt("notification.superx.capsule.state", 1);
        localBundle3.putParcelable("notification.superx.capsule.icon", localIcon5);
        localBundle3.putCharSequence("notification.superx.capsule.content", date);
        localBundle3.putInt("notification.superx.capsule.showTime", -1);
        localBundle.putBundle("notification.superx.capsule", localBundle3);
        //胶囊-end
        //胶囊缩小态
        Icon localIcon6 = Icon.createWithResource(context, R.drawable.notify_icon_custom_clock_capsule);
        // The shrunk capsule's tap uses a dismiss token keyed by the fixed notification id rather
        // than the alarm id, so it is a different token from the button intents.
        PendingIntent localPendingIntent3 = createDismissIntent(context, 2147483637);
        Bundle localBundle4 = new Bundle();
        localBundle4.putParcelable("notification.superx.shortInfos.image", localIcon6);
        localBundle4.putParcelable("notification.superx.shortInfos.imageClickResp", localPendingIntent3);
        localBundle4.putParcelable("notification.superx.shortInfos.OriginBImage", localIcon5);
        localBundle4.putParcelable("notification.superx.shortInfos.icon", localIcon5);
        localBundle4.putString("notification.superx.shortInfos.coreInfoShort", date);
        localBundle4.putString("notification.superx.shortInfos.describeShort", context.getString(R.string.reminder_recipe));
        localBundle.putBundle("notification.superx.shortInfos", localBundle4);
        //岛-start
        Bundle islandBundle = new Bundle();
        islandBundle.putInt("island.superx.template", 4);
        islandBundle.putInt("island.superx.leftTemplate", 1);
        islandBundle.putInt("island.superx.rightTemplate", 4);
        islandBundle.putInt("island.superx.showTime", -1);
        islandBundle.putBoolean("island.superx.forceShowCard", true);
        islandBundle.putBoolean("island.superx.forceShow", true);
        islandBundle.putInt("island.superx.forceShowCardInt", 1);
        islandBundle.putCharSequence("island.superx.callbackInfos", "com.vivo.BBKClock.island_alarm_callback_flag");
        //BaseInfo
        Bundle localBundle6 = new Bundle();
        localBundle6.putParcelable("notification.superx.baseInfos.icon", localIcon5);
        localBundle6.putCharSequence("notification.superx.baseInfos.content", label);
        localBundle6.putInt("notification.superx.baseInfos.subInfo", 4);

        ArrayList<Icon> islandSubImageList = new ArrayList<>();
        ArrayList<PendingIntent> islandSubInfoClickRespList = new ArrayList<>();

        // Always add dismiss button
        islandSubImageList.add(dismissIcon);
        islandSubInfoClickRespList.add(createDismissIntent(context, alarm.id));
        // Accessibility text for the island buttons, joined with '#' in the same order as the
        // icons: the dismiss label alone, or the dismiss label, '#', then the snooze label when
        // snooze is shown.
        String AccessbilityInfoExSubImageList = context.getResources().getString(R.string.alarm_dismiss_button);

        // Add snooze button if snooze is enabled
        if (alarm.remindLaterEnable && (alarm.snoozeNumber < alarm.remindLaterMaxNumber)) {
            islandSubImageList.add(snoozeIcon);
            islandSubInfoClickRespList.add(createSnoozeIntent(context, alarm));
            AccessbilityInfoExSubImageList += "#" + context.getResources().getString(R.string.reminder_recipe);
        }

        localBundle6.putParcelableArrayList("notification.superx.baseInfos.subImageList", islandSubImageList);
        localBundle6.putParcelableArrayList("notification.superx.baseInfos.subInfoClickRespList", islandSubInfoClickRespList);
        localBundle6.putCharSequence("notification.superx.baseInfos.title", date);
        //LeftInfo
        Bundle localBundle7 = new Bundle();
        localBundle7.putParcelable("island.superx.leftInfo.icon", localIcon5);
        islandBundle.putBundle("island.superx.leftInfo", localBundle7);
        //RIGHT
        Bundle localBundle8 = new Bundle();
        localBundle8.putCharSequence("island.superx.rightInfo.content", date);
        islandBundle.putBundle("island.superx.rightInfo", localBundle8);
        // The island bundle carries its own copy of the base info next to the left icon and the
        // right time text.
        islandBundle.putBundle("island.superx.baseInfos", localBundle6);
        localBundle.putBundle("notification.superx.island", islandBundle);
        AccessbilityInfoEx accessbilityInfoEx = new AccessbilityInfoEx();
        accessbilityInfoEx.subImageList = AccessbilityInfoExSubImageList;
        CustomSuperX customSuperX = new CustomSuperX();
        customSuperX.mAccessbilityInfo = context.getResources().getString(R.string.alarm_notification_on_screen);
        customSuperX.mAccessbilityInfoEx = accessbilityInfoEx;
        Gson mGson = new Gson();
        // The accessibility data travels as a Gson JSON string under its own key, so the field
        // names of CustomSuperX and AccessbilityInfoEx become the JSON keys; renaming those fields
        // changes the payload.
        String cost2Json = mGson.toJson(customSuperX);
        // Swiping the notification away fires the same dismiss broadcast as the button, through
        // the delete intent set on the builder returned below.
        localBundle.putString("notification.superx.customSuperx", cost2Json);
        //岛-end
        return NotificationBuilders.create(context, "com.android.BBKClock.normal.notification")
                .setSmallIcon(R.drawable.custom_clock_y).setAutoCancel(false).setOngoing(false)
                .setExtras(localBundle)
                .setDeleteIntent(createDismissIntent(context, alarm.id))
                .build();
    }

    /**
     * Removes the tagged notification posted by showSuperXAlarm. The tag must match, so an
     * untagged notification with the same id is a separate entry and is not targeted here.
     */
    public static void cancelAlarmSuperX(Context context) {
        ensureNotificationManager(context);
        notificationManager.cancel("VIVO_SUPERX_TAG", 2147483637);
    }

    /**
     * Targets the untagged notification with the fixed id, the id startForeground uses in
     * showAlarmForeground; the tagged island notification is handled by cancelAlarmSuperX instead.
     */
    public static synchronized void cancelAlarmNotification(Context context) {
        LogUtils.logDebug("AlarmNotifications", "cancelAlarmNotification");
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(2147483637);
        }
    }

    /**
     * Cancels the advance notice whose alarm id is recorded in AlarmPrefs, then clears the record.
     * The clear runs even when no NotificationManager is available, so the record does not outlive
     * this call.
     */
    public static synchronized void cancelPreAlarmNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Map<String, Object> data = AlarmPrefs.getPreAlarmNotification(context);
            int alarmId = ((Integer) data.get("alarm_id"));
            notificationManager.cancel(alarmId);
            LogUtils.logDebug("AlarmNotifications", "cancelPreAlarmNotification alarmId is " + alarmId);
        }
        AlarmPrefs.clearPreAlarmNotification(context);
    }

    private static void ensureNotificationManager(Context context) {
        // Lazy initialization: after the first call, every caller reuses this one instance.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Broadcast to this package with the island dismiss action. The intent itself carries no alarm
     * id; the request code only keeps PendingIntent tokens apart. FLAG_ONE_SHOT lets a token be
     * sent once, and FLAG_IMMUTABLE stops senders from filling in extras.
     */
    private static PendingIntent createDismissIntent(Context context, int requestCode) {
        Intent localIntent = new Intent();
        localIntent.setPackage(PackageConfig.packageName);
        localIntent.setAction("com.vivo.BBKClock.ISLAND_ALARM_DISMISS_ACTION");
        return PendingIntent.getBroadcast(context, requestCode, localIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same shape as the dismiss intent but with the snooze action. It can share request code
     * alarm.id with the dismiss token because the different action makes the two intents unequal.
     */
    private static PendingIntent createSnoozeIntent(Context context, Alarm alarm) {
        Intent intent = new Intent();
        intent.setPackage(PackageConfig.packageName);
        intent.setAction("com.vivo.BBKClock.ISLAND_ALARM_SNOOZE_ACTION");
        return PendingIntent.getBroadcast(context, alarm.id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * True only when the stored advance-notice record matches this alarm on id, trigger time,
     * repeat flag and label. showPreFireNotification uses it to avoid reposting the same notice;
     * changing any of these fields, such as moving the time, makes it false so the notice is
     * rebuilt.
     */
    public static boolean isNotifiedAlarm(Context context, Alarm alarm) {
        Map<String, Object> data = AlarmPrefs.getPreAlarmNotification(context);
        int localAlarmId = (Integer) data.get("alarm_id");
        long mTimeInMillis = (Long) data.get("alarm_time");
        boolean isRepeat = (Boolean) data.get("alarm_repeat");
        String localAlarmLabel = (String) data.get("alarm_label");

        LogUtils.logDebug("AlarmNotifications", "equalsNotifiedAlarm = alarm.id: "
                + localAlarmId + "  alarm.time: "
                + TimeFormatUtils.formatDateTime(mTimeInMillis) + "  alarm.repeat: "
                + isRepeat + "  alarm.label: " + localAlarmLabel);

        // Labels match when both are null or both are equal strings; a stored null compared with
        // an empty label does not match.
        boolean labelsMatch = localAlarmLabel == null && alarm.label == null;
        boolean areEqualLabels = localAlarmLabel != null && localAlarmLabel.equals(alarm.label);
        labelsMatch = labelsMatch || areEqualLabels;
        return (localAlarmId == alarm.id)
                && (mTimeInMillis == alarm.alarmTime)
                && (alarm.isRepeating() == isRepeat)
                && labelsMatch;
    }

    /**
     * Adapter that lets the icon-loader callback pass its bitmap, which may be null, to
     * showAlarmForeground; the two adapters below do the same for the pre-fire and missed notices.
     */
    private static void showForegroundWithBitmap(final Service service, final Alarm alarm, final Bitmap bitmap) {
        showAlarmForeground(service, alarm, bitmap);
    }

    private static void showPreFireWithBitmap(final Context context, final Alarm alarm, final Bitmap bitmap) {
        showPreFireNotification(context, alarm, bitmap);
    }

    private static void showMissedWithBitmap(final Context context, final Alarm alarm, final Bitmap bitmap) {
        showMissedNotification(context, alarm, bitmap);
    }

    /**
     * Returns whether the island notification was posted, so callers can fall back: false for a
     * null alarm or an unsupported device. Before posting, the untagged notification with the same
     * id is cancelled; the tagged post is its own entry because notification identity includes the
     * tag.
     */
    public static boolean showSuperXAlarm(Context context, Alarm alarm) {
        if (alarm == null) {
            return false;
        }
        if (FunctionUtils.supportExtraSceneAnimations()){
            ensureNotificationManager(context);
            notificationManager.cancel(2147483637);
            notificationManager.notify("VIVO_SUPERX_TAG", 2147483637,
                    buildAlarmNotification(context, alarm));
            return  true;
        }
        return false;
    }

    /**
     * Only starting the icon load runs under the class lock; the later callback that calls
     * showAlarmForeground runs outside it.
     */
    public static synchronized void loadBitmapAndShowForeground(final Service service, final Alarm alarm) {
        DynamicIconLoader.getInstance(service.getApplicationContext())
                .loadIcon(bitmap -> showForegroundWithBitmap(service, alarm, bitmap));
    }

    /**
     * With a null alarm the service still goes into the foreground, with an empty title and no tap
     * action.
     */
    public static synchronized void showAlarmForeground(Service service, Alarm alarm, Bitmap summaryIcon) {
        Notification.Builder builder = NotificationBuilders.create(service.getApplicationContext(),
                "com.android.BBKClock.normal.notification");
        String label = "";

        if (alarm != null) {
            LogUtils.logDebug("AlarmNotifications",
                    "showAlarmNotification = alarm.id:" + alarm.id);

            Intent intent = new Intent(service, AlarmAlertFullScreen.class);
            intent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

            // Tapping opens the full-screen alert with the alarm as an extra. FLAG_UPDATE_CURRENT
            // with request code alarm.id replaces the extras of an earlier token for the same
            // alarm.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    service.getApplicationContext(),
                    alarm.id,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            builder.setContentIntent(pendingIntent);
            label = alarm.getLabel(service.getApplicationContext());
        }

        // In the custom-extras branch the loaded bitmap wins. Without a bitmap, a resource icon is
        // used only if tint-app-name is supported; otherwise no summary icon extra is set. The
        // small icon is also set only in this branch.
        if (FeatureFlags.supportsCustomExtras()) {
            Bundle extra = new Bundle();
            if (summaryIcon != null) {
                extra.putParcelable("vivo.summaryIconResBitmap", summaryIcon);
            } else if (FunctionUtils.supportTintAppName()) {
                extra.putInt("vivo.summaryIconRes", R.drawable.backup_notification_icon);
            }
            builder.setSmallIcon(FunctionUtils.isOs15ForInland() ? R.drawable.alarms_notify_icon : R.drawable.alarms_notify_icon_y)
                    .setExtras(extra);
        }

        builder.setContentTitle(label)
                .setContentText(service.getApplicationContext().getString(R.string.alarm))
                .setShowWhen(true);

        // startForeground is reached on every path, including a null alarm, because a started
        // foreground service must call it.
        service.startForeground(2147483637, builder.build());
    }

    public static synchronized void loadBitmapAndShowPreFire(final Context context, final Alarm alarm) {
        // Loads the summary bitmap, then shows the advance notice from the loader's callback.
        DynamicIconLoader.getInstance(context)
                .loadIcon(bitmap -> showPreFireWithBitmap(context, alarm, bitmap));
    }

    /**
     * Posts an advance notice only when the alarm falls within the configured lead time and the
     * stored record does not already describe it.
     */
    public static synchronized void showPreFireNotification(
            Context context,
            Alarm alarm,
            Bitmap summaryIcon
    ) {
        if (alarm == null) {
            return;
        }

        LogUtils.logDebug("AlarmNotifications",
                "showAlarmPreFireNotification = alarm.id: " + alarm.id
                        + ",alarm.time: " + TimeFormatUtils.formatDateTime(alarm.alarmTime)
                        + ",alarm.repeat: " + alarm.isRepeating()
                        + ",alarm.label: " + alarm.label);

        if (isNotifiedAlarm(context, alarm)) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long timeUntilAlarm = alarm.alarmTime - currentTimeMillis;

        // Only alarms between 0 exclusive and the lead inclusive qualify. With a 30-minute lead
        // (1,800,000 ms), an alarm 20 minutes away (1,200,000 ms) is shown, while one 40 minutes
        // away or already past is skipped.
        if (timeUntilAlarm <= 0L || timeUntilAlarm > ClockPrefs.getAdvanceNoticeMillis(context)) {
            return;
        }

        // Only one advance notice is tracked, so the previous one, possibly for another alarm, is
        // cancelled and its record cleared before this one is posted.
        cancelPreAlarmNotification(context);

        // The close action broadcasts to AlarmReceiver with the alarm id; FLAG_ONE_SHOT lets it
        // fire once.
        Intent closeIntent = new Intent(context, AlarmReceiver.class);
        closeIntent.setAction("com.vivo.bbkclock.close.pre.alert");
        closeIntent.putExtra("alarm_id", alarm.id);
        closeIntent.setPackage(PackageConfig.packageName);
        closeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent closePendingIntent = PendingIntent.getBroadcast(
                context,
                alarm.id,
                closeIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Intent contentIntent = new Intent(context, Timer.class);
        contentIntent.putExtra("clock_index", 0);
        contentIntent.putExtra("notification_type", 1);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.setPackage(PackageConfig.packageName);
        // Tapping the body opens the Timer activity with the given index and type extras.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(
                context,
                alarm.id,
                contentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The action reads "skip" for repeating alarms and "dismiss" for one-time alarms; both
        // send the close broadcast.
        Notification.Action action = new Notification.Action(
                R.drawable.backup_notification_icon,
                context.getString(alarm.isRepeating() ? R.string.alarm_skip : R.string.alarm_dismiss_button),
                closePendingIntent
        );

        String contentTitle = alarm.getLabel(context);
        String contentText = context.getString(R.string.alarm_advance_notice,
                DateUtils.formatDateTime(context, alarm.alarmTime, DateUtils.FORMAT_SHOW_TIME));

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = NotificationBuilders.create(context,
                "com.android.BBKClock.normal.notification");

        // setTimeoutAfter(timeUntilAlarm) has the system remove the notice at the alarm time; for
        // example, a notice posted 1,200,000 ms ahead lapses 20 minutes after posting.
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentPendingIntent)
                .setAutoCancel(false)
                .setOngoing(false)
                .setShowWhen(true)
                .addAction(action)
                .setTimeoutAfter(timeUntilAlarm);

        if (FeatureFlags.supportsCustomExtras()) {
            Bundle extras = new Bundle();
            if (summaryIcon != null) {
                extras.putParcelable("vivo.summaryIconResBitmap", summaryIcon);
            } else if (FunctionUtils.supportTintAppName()) {
                extras.putInt("vivo.summaryIconRes", R.drawable.backup_notification_icon);
            }
            if (SettingsUtils.isSupportForceShowNotificationLockScreen(context)) {
                extras.putBoolean("custom_force_show_notification_on_keyguard", true);
            }
            extras.putBoolean("custom_always_expand", true);
            builder.setSmallIcon(FunctionUtils.isOs15ForInland() ? R.drawable.alarms_notify_icon : R.drawable.alarms_notify_icon_y)
                    .setExtras(extras);
        }

        Notification notification = builder.build();
        if (notificationManager != null) {
            // Posted under alarm.id, so a missed notice for the same alarm later replaces this
            // one.
            notificationManager.notify(alarm.id, notification);
        }

        // Written after posting so that isNotifiedAlarm suppresses repeat posts for the same alarm
        // state. It is written even when no manager was available.
        AlarmPrefs.setPreAlarmNotification(
                context,
                alarm.id,
                alarm.alarmTime,
                alarm.isRepeating(),
                alarm.label
        );
    }

    public static synchronized void loadBitmapAndShowMissed(final Context context, final Alarm alarm) {
        // Loads the summary bitmap, then shows the missed notice from the loader's callback.
        DynamicIconLoader.getInstance(context)
                .loadIcon(bitmap -> showMissedWithBitmap(context, alarm, bitmap));
    }

    /**
     * Tapping a missed notice sends the cancel-snooze broadcast for the alarm instead of opening
     * the app, and auto-cancel removes the notice on that tap.
     */
    public static synchronized void showMissedNotification(
            Context context,
            Alarm alarm,
            Bitmap summaryIcon
    ) {
        if (alarm == null) {
            return;
        }

        LogUtils.logDebug("AlarmNotifications",
                "showMissedNotification = alarm.id: " + alarm.id);

        Intent dismissIntent = new Intent(context, AlarmReceiver.class);
        dismissIntent.setAction("com.cn.google.AlertClock.cancel_snooze");
        dismissIntent.putExtra("alarm_id", alarm.id);
        dismissIntent.setPackage(PackageConfig.packageName);
        dismissIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(
                context,
                alarm.id,
                dismissIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String contentTitle = alarm.getLabel(context);
        String contentText = context.getString(R.string.alarm_missed_text);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = NotificationBuilders.create(context,
                "com.android.BBKClock.normal.notification");

        // Unlike the other two builders, the small icon here is set outside the custom-extras
        // branch, so it is always applied.
        builder.setSmallIcon(FunctionUtils.isOs15ForInland() ? R.drawable.alarms_notify_icon : R.drawable.alarms_notify_icon_y)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(dismissPendingIntent)
                .setAutoCancel(true)
                .setOngoing(false)
                .setShowWhen(true);

        if (FeatureFlags.supportsCustomExtras()) {
            Bundle extras = new Bundle();
            if (summaryIcon != null) {
                extras.putParcelable("vivo.summaryIconResBitmap", summaryIcon);
            } else if (FunctionUtils.supportTintAppName()) {
                extras.putInt("vivo.summaryIconRes", R.drawable.backup_notification_icon);
            }
            if (SettingsUtils.isSupportLockScreenNotification(context)) {
                extras.putBoolean("custom_ongoing_notification_on_keyguard", true);
            }
            builder.setExtras(extras);
        }

        Notification notification = builder.build();
        if (notificationManager != null) {
            // Uses the same id as the advance notice, so it replaces any advance notice still
            // shown for this alarm.
            notificationManager.notify(alarm.id, notification);
        }
    }
}
