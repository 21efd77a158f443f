/*
 * Builds and posts the notifications that show timer state, and cancels them. When FunctionUtils
 * reports common animation support, a timer is shown as a notification whose whole content lives
 * in nested extras bundles. Otherwise an icon bitmap is loaded asynchronously and the timer is
 * shown as a custom-layout notification with a chronometer. Both per-timer forms are posted under
 * timer id + 1000, while ringing timers use a separate notification under a fixed id, or on the
 * older path a plain alert under the bare timer id. Every button and tap target is a
 * package-scoped Intent from the create helpers, wrapped by PendingIntentUtils, and all posting
 * and cancelling goes through the NotificationManager that ensureNotificationManager caches.
 */
package clock.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.timer.bean.AccessbilityInfoEx;
import com.android.BBKClock.timer.bean.CustomSuperX;
import com.android.BBKClock.timer.bean.TimerFormat;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.google.gson.Gson;

import icon.DynamicIconLoader;

import java.util.ArrayList;
import java.util.Locale;

import app.prefs.RingtoneBackup;
import app.util2.AlarmUtils;
import app.util2.FeatureFlags;
import app.util2.FunctionUtils;
import app.util2.LogUtils;
import app.util2.NotificationBuilders;
import app.util2.OverseasChecker;
import app.util2.PendingIntentUtils;
import app.util2.TimeFormatUtils;

public class TimerNotificationUtils {
    /**
     * Set on first use by ensureNotificationManager and shared by every static method. Any method
     * that posts or cancels must have that call run first, itself or in its caller, or this is
     * still null.
     */
    private static NotificationManager notificationManager;

    /**
     * Reads the timer's state once and lays the same data out for several surfaces: baseInfos for
     * the notification, a capsule, shortInfos and an island bundle. Each is nested in
     * superxBundle, which becomes the notification extras. A tap opens Timer through
     * buildOpenIntent.
     */
    public static Notification buildTimerAtomicNotification(Context context, TimerInstance instance) {
        LogUtils.logDebug("TimerNotificationUtils", "buildTimerAtomicNotification, id is " + instance.getId());
        Notification.Builder builder = NotificationBuilders.create(context, "com.android.BBKClock.normal.notification");

        boolean running = instance.isRunning();
        boolean paused = instance.isPaused();
        boolean idle = instance.isIdle();

        String titleString = "";
        Icon icon = Icon.createWithResource(context, R.drawable.clock_icon);

        Bundle superxBundle = new Bundle();
        superxBundle.putInt("notification.superx.operation", 0);
        superxBundle.putBoolean("notification.superx.showNotify", true);
        superxBundle.putBoolean("notification.superx.islandNotify", false);
        superxBundle.putInt("notification.superx.template", 4);
        superxBundle.putBoolean("notification.superx.sound", false);
        PendingIntent contentIntent = PendingIntentUtils.getActivityPendingIntent(context, buildOpenIntent(context, instance.getId()), instance.getId());
        superxBundle.putParcelable("notification.superx.clickResp", contentIntent);
        superxBundle.putString("notification.superx.scene", "TIMER");
        superxBundle.putInt("notification.superx.displays", 273);

        Bundle superxBaseInfoBundle = new Bundle();
        superxBaseInfoBundle.putParcelable("notification.superx.baseInfos.icon", icon);
        // This first value is only the content line. titleString is overwritten below once the
        // state is known.
        titleString = buildContentText(context,instance,false);
        superxBaseInfoBundle.putCharSequence("notification.superx.baseInfos.content", titleString);
        superxBaseInfoBundle.putInt("notification.superx.baseInfos.subInfo", 4);
        ArrayList<Icon> icons = new ArrayList<>();
        ArrayList<PendingIntent> intentList = new ArrayList<>();

        // Stop is always the first button. A second button is added only when the timer is not
        // idle: pause while running, start otherwise, so an idle timer shows stop alone. The icon
        // list and the intent list must stay index-aligned.
        icons.add(Icon.createWithResource(context, R.drawable.stop_clock_icon));
        Intent resetIntent = createResetIntent(context, instance);
        PendingIntent stopIntent = PendingIntentUtils.getActionPendingIntent(context, resetIntent, instance.getId());
        intentList.add(stopIntent);
        if (!idle) {
            if (running) {
                icons.add(Icon.createWithResource(context, R.drawable.suspend_clock_icon));
                intentList.add(PendingIntentUtils.getActionPendingIntent(context, createPauseIntent(context, instance), instance.getId()));
            } else {
                icons.add(Icon.createWithResource(context, R.drawable.play_clock_icon));
                intentList.add(PendingIntentUtils.getActionPendingIntent(context, createStartIntent(context, instance), instance.getId()));
            }
        }

        superxBaseInfoBundle.putParcelableArrayList("notification.superx.baseInfos.subImageList", icons);
        superxBaseInfoBundle.putParcelableArrayList("notification.superx.baseInfos.subInfoClickRespList", intentList);

        // When running, the title is not text but a JSON TimerFormat describing a count-down
        // chronometer whose base comes from elapsedRealtimeOffset. A paused timer shows its
        // remaining time rounded up to the whole second, so 4200 ms becomes 5000 ms before
        // formatting. Any other state shows a zero duration.
        if (running) {
            TimerFormat timerFormat = new TimerFormat();
            timerFormat.started = instance.isRunning();
            timerFormat.base = elapsedRealtimeOffset(instance.computeRemainTime(false));
            timerFormat.countDown = true;
            Gson gson = new Gson();
            String gsonString = gson.toJson(timerFormat);
            titleString = gsonString;
        } else if (paused) {
            titleString = TimeFormatUtils.formatDurationClock(((long) Math.ceil(instance.getRemainTime() / (float) 1000)) * 1000);
        } else {
            titleString = TimeFormatUtils.formatDurationClock(0);
        }

        superxBaseInfoBundle.putCharSequence("notification.superx.baseInfos.title", titleString);
        superxBundle.putBundle("notification.superx.baseInfos", superxBaseInfoBundle);

        // The same titleString, whether JSON or formatted text, is reused as capsule content,
        // short core info, island title and island right-side content.
        Icon bicon = Icon.createWithResource(context, R.drawable.static_island_icon);
        Bundle superxCapsuleBundle = new Bundle();
        superxCapsuleBundle.putInt("notification.superx.capsule.state", 1);
        superxCapsuleBundle.putParcelable("notification.superx.capsule.icon", bicon);
        superxCapsuleBundle.putCharSequence("notification.superx.capsule.content", titleString);
        superxCapsuleBundle.putInt("notification.superx.capsule.showTime", -1);
        superxBundle.putBundle("notification.superx.capsule", superxCapsuleBundle);

        Bundle superxSignalBundle = new Bundle();
        superxSignalBundle.putParcelable("notification.superx.shortInfos.image", bicon);
        superxSignalBundle.putParcelable("notification.superx.shortInfos.OriginBImage", bicon);
        superxSignalBundle.putString("notification.superx.shortInfos.coreInfoShort", titleString);
        superxSignalBundle.putString("notification.superx.shortInfos.describeShort", buildContentText(context,instance,true));
        superxBundle.putBundle("notification.superx.shortInfos", superxSignalBundle);

        // The island bundle repeats the button layout of the main baseInfos with different pause
        // and start icons. Only the running branch adds the light-effect entries.
        Bundle superxIslandBundle = new Bundle();
        superxIslandBundle.putInt("island.superx.leftTemplate", 1);
        superxIslandBundle.putInt("island.superx.rightTemplate", 4);
        superxIslandBundle.putInt("island.superx.showTime", -1);
        superxIslandBundle.putString("island.superx.landingInfo",
                OverseasChecker.getInstance().isOverseas() ? "{ mType: \"app\", mPkgName: \"com.android.deskclock\"}" : "{ mType: \"app\", mPkgName: \"com.android.BBKClock\"}");

        Bundle superxIslandBundleBaseInfos = new Bundle();
        superxIslandBundleBaseInfos.putParcelable("notification.superx.baseInfos.icon", bicon);
        superxIslandBundleBaseInfos.putCharSequence("notification.superx.baseInfos.content", buildContentText(context, instance, false));
        superxIslandBundleBaseInfos.putInt("notification.superx.baseInfos.subInfo", 4);

        ArrayList<Icon> islandIcons = new ArrayList<>();
        ArrayList<PendingIntent> islandIntents = new ArrayList<>();

        islandIcons.add(Icon.createWithResource(context, R.drawable.stop_clock_icon));
        PendingIntent islandStopIntent = PendingIntentUtils.getActionPendingIntent(context, createResetIntent(context, instance), instance.getId());
        islandIntents.add(islandStopIntent);
        if (!idle) {
            if (instance.isRunning()) {
                islandIcons.add(Icon.createWithResource(context, R.drawable.clock_pause_icon));
                PendingIntent pausePendingIntent = PendingIntentUtils.getActionPendingIntent(context, createPauseIntent(context, instance), instance.getId());
                islandIntents.add(pausePendingIntent);

                Bundle lightEffectInfo = new Bundle();
                //点亮颜色
                lightEffectInfo.putInt("notification.superx.lightEffectInfo.mainColor", Color.parseColor("#FF9143"));
                superxIslandBundle.putInt("notification.superx.lightEffect.isLight", 1);
                superxIslandBundle.putBundle("notification.superx.lightEffectInfo", lightEffectInfo);
            } else {
                islandIcons.add(Icon.createWithResource(context, R.drawable.clock_start_icon));
                islandIntents.add(PendingIntentUtils.getActionPendingIntent(context, createStartIntent(context, instance), instance.getId()));
            }
        }
        superxIslandBundleBaseInfos.putParcelableArrayList("notification.superx.baseInfos.subImageList", islandIcons);
        superxIslandBundleBaseInfos.putParcelableArrayList("notification.superx.baseInfos.subInfoClickRespList", islandIntents);
        superxIslandBundleBaseInfos.putCharSequence("notification.superx.baseInfos.title", titleString);

        Bundle superxIslandBundleLeftInfo = new Bundle();
        superxIslandBundleLeftInfo.putParcelable("island.superx.leftInfo.icon", bicon);
        // The left side gets text only for an idle timer; otherwise it carries just the icon.
        if (idle) {
            superxIslandBundleLeftInfo.putCharSequence("island.superx.leftInfo.content", context.getString(R.string.resume_clock));
        }
        superxIslandBundle.putBundle("island.superx.leftInfo", superxIslandBundleLeftInfo);

        Bundle superxIslandBundleRightInfo = new Bundle();
        superxIslandBundleRightInfo.putCharSequence("island.superx.rightInfo.content", titleString);
        superxIslandBundle.putBundle("island.superx.rightInfo", superxIslandBundleRightInfo);
        superxIslandBundle.putBundle("island.superx.baseInfos", superxIslandBundleBaseInfos);
        superxBundle.putBundle("notification.superx.island", superxIslandBundle);

        // The accessibility extra names the second button: suspend when running, resume when
        // paused. In any other state subImageList keeps the default that AccessbilityInfoEx gives
        // it.
        AccessbilityInfoEx accessibilityInfoExStop = new AccessbilityInfoEx();
        String appName = context.getResources().getString(R.string.label);
        if (instance.isRunning()) {
            accessibilityInfoExStop.subImageList = appName + "#" + context.getResources().getString(R.string.suspend);
        } else if (instance.isPaused()) {
            accessibilityInfoExStop.subImageList = appName + "#" + context.getResources().getString(R.string.resume);
        }
        CustomSuperX customSuperXStop = new CustomSuperX();
        customSuperXStop.mAccessbilityInfo = context.getResources().getString(R.string.notification_title);
        customSuperXStop.mAccessbilityInfoEx = accessibilityInfoExStop;
        String json = new Gson().toJson(customSuperXStop);
        superxBundle.putString("notification.superx.customSuperx", json);

        // Deleting the notification fires the TIMER.DELETE broadcast for this timer's id.
        Notification notification = builder.setSmallIcon(R.drawable.clock_icon)
                .setAutoCancel(false)
                .setOngoing(false) .setExtras(superxBundle)
                .setDeleteIntent(PendingIntentUtils.getActionPendingIntent(context, createTimerDeleteIntent(context, instance.getId()), instance.getId()))
                .build();
        RingtoneBackup.updateBackupState(context, false);
        return notification;
    }

    /**
     * Builds one notification for all ringing timers from their display labels. With one label,
     * that label is the content. With several, the labels are joined in order, so ["Tea", "Eggs"]
     * gives "Tea,Eggs", or uses the 、 divider when the default language is zh. The count text
     * comes from the plural resource with the list size. An empty list leaves both texts empty but
     * still builds the notification.
     */
    private static Notification buildTimerRingNotification(Context context, ArrayList<String> timerList) {
        LogUtils.logDebug("TimerNotificationUtils", "buildTimerRingAtomicNotification");
        Notification.Builder builder = NotificationBuilders.create(context, "com.android.BBKClock.normal.notification");
        String timerIllustration = "";
        String timerCountText = "";
        if (!timerList.isEmpty()) {
            if (timerList.size() == 1) {
                timerIllustration = timerList.get(0);
                timerCountText = context.getResources().getQuantityString(R.plurals.timer_complete_countWithString, 1, 1);
            } else {
                int size = timerList.size();
                StringBuilder stringBuilder = new StringBuilder();
                String applocal = Locale.getDefault().getLanguage();
                String divider = "zh".equals(applocal) ? "\u3001" : ",";
                for (int i = 0; i < size; i++) {
                    String prestr = i == 0 ? "" : divider;
                    stringBuilder.append(prestr).append(timerList.get(i));
                }
                timerIllustration = stringBuilder.toString();
                timerCountText = context.getResources().getQuantityString(R.plurals.timer_complete_countWithString, size, size);
            }
        }

        Icon icon = Icon.createWithResource(context, R.drawable.static_island_icon);
        Bundle superxBundle = new Bundle();
        superxBundle.putInt("notification.superx.operation", 0);
        // showNotify is false and islandNotify true here, the reverse of
        // buildTimerAtomicNotification. dismissWhenKill is set only on this notification.
        superxBundle.putBoolean("notification.superx.showNotify", false);
        superxBundle.putBoolean("notification.superx.islandNotify", true);
        superxBundle.putBoolean("notification.superx.sound", false);
        superxBundle.putString("notification.superx.scene", "TIMER");
        superxBundle.putInt("notification.superx.displays", 273);
        superxBundle.putBoolean("notification.superx.dismissWhenKill", true);

        Bundle superxIslandBundle = new Bundle();
        superxIslandBundle.putInt("island.superx.template", 4);
        superxIslandBundle.putInt("island.superx.leftTemplate", 1);
        superxIslandBundle.putInt("island.superx.rightTemplate", 4);
        superxIslandBundle.putInt("island.superx.showTime", -1);
        superxIslandBundle.putBoolean("island.superx.forceShowCard", true);
        superxIslandBundle.putBoolean("island.superx.forceShow", true);
        superxIslandBundle.putInt("island.superx.forceShowCardInt", 1);
        superxIslandBundle.putCharSequence("island.superx.callbackInfos", "com.vivo.BBKClock.island_timer_callback_flag");

        Bundle superxIslandBundleBaseInfos = new Bundle();
        superxIslandBundleBaseInfos.putParcelable("notification.superx.baseInfos.icon", icon);
        superxIslandBundleBaseInfos.putCharSequence("notification.superx.baseInfos.content", timerIllustration);
        superxIslandBundleBaseInfos.putInt("notification.superx.baseInfos.subInfo", 4);

        ArrayList<Icon> islandIcons = new ArrayList<>();
        ArrayList<PendingIntent> islandIntents = new ArrayList<>();

        // The only button sends the island dismiss broadcast. It and the delete intent use request
        // code 0 because that broadcast is not tied to one timer.
        islandIcons.add(Icon.createWithResource(context, R.drawable.stop_clock_icon));
        PendingIntent islandStopIntent = PendingIntentUtils.getActionPendingIntent(context, createIslandDismissIntent(context), 0);
        islandIntents.add(islandStopIntent);

        superxIslandBundleBaseInfos.putParcelableArrayList("notification.superx.baseInfos.subImageList", islandIcons);
        superxIslandBundleBaseInfos.putParcelableArrayList("notification.superx.baseInfos.subInfoClickRespList", islandIntents);
        superxIslandBundleBaseInfos.putCharSequence("notification.superx.baseInfos.title", timerCountText);

        Bundle superxIslandBundleLeftInfo = new Bundle();
        superxIslandBundleLeftInfo.putParcelable("island.superx.leftInfo.icon", icon);
        superxIslandBundle.putBundle("island.superx.leftInfo", superxIslandBundleLeftInfo);

        Bundle superxIslandBundleRightInfo = new Bundle();
        superxIslandBundleRightInfo.putCharSequence("island.superx.rightInfo.content", timerCountText);
        superxIslandBundle.putBundle("island.superx.rightInfo", superxIslandBundleRightInfo);
        superxIslandBundle.putBundle("island.superx.baseInfos", superxIslandBundleBaseInfos);
        superxBundle.putBundle("notification.superx.island", superxIslandBundle);

        AccessbilityInfoEx accessibilityInfoExRing = new AccessbilityInfoEx();
        accessibilityInfoExRing.subImageList = context.getResources().getString(R.string.label);
        CustomSuperX customSuperXRing = new CustomSuperX();
        customSuperXRing.mAccessbilityInfo = context.getResources().getString(R.string.notification_title);
        customSuperXRing.mAccessbilityInfoEx = accessibilityInfoExRing;
        String json = new Gson().toJson(customSuperXRing);
        superxBundle.putString("notification.superx.customSuperx", json);

        Notification notification = builder.setSmallIcon(R.drawable.clock_icon)
                .setAutoCancel(false)
                .setOngoing(false).setExtras(superxBundle)
                .setDeleteIntent(PendingIntentUtils.getActionPendingIntent(context, createIslandDismissIntent(context), 0))
                .build();
        return notification;
    }

    /**
     * Cancels both the tagged and the untagged entry under id + 1000. updateTimerNotification
     * posts the tagged one on the animation path, and showCommonTimerNotification posts the
     * untagged one otherwise. For timer 7, both entries use id 1007.
     */
    public static void cancelTimerNotification(Context context, int timerId) {
        LogUtils.logDebug("TimerNotificationUtils", "cancelTimerNotification, id is " + timerId);
        ensureNotificationManager(context);
        notificationManager.cancel("VIVO_SUPERX_TAG", timerId + 1000);
        notificationManager.cancel(timerId + 1000);
    }

    /**
     * Removes the ringing notification that showRingingNotification posts under the same tag and
     * fixed id.
     */
    public static synchronized void cancelTimerRingNotification(Context context) {
        LogUtils.logDebug("TimerNotificationUtils", "cancelTimerRingNotification");
        ensureNotificationManager(context);
        notificationManager.cancel("VIVO_SUPERX_TAG", 2147483547);
    }

    private static void ensureNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Explicit to this package and carries only the id, while the pause, reset and start intents
     * carry the whole TimerInstance as an extra.
     */
    public static Intent createTimerDeleteIntent(Context context, int id) {
        Intent intent = new Intent("com.vivo.BBKClock.action.TIMER.DELETE");
        intent.setPackage(context.getPackageName()).putExtra("timers_id", id);
        return intent;
    }

    public static Intent createIslandDismissIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.vivo.BBKClock.ISLAND_TIMER_DISMISS_ACTION");
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Opens the Timer activity on index 3 with the timer id. CLEAR_TOP removes activities above it
     * if it is already in the task.
     */
    public static Intent buildOpenIntent(Context context, int timerId) {
        Intent intent = new Intent(context, Timer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("clock_index", 3);
        intent.putExtra("timers_id", timerId);
        return intent;
    }

    public static Intent createPauseIntent(Context context, TimerInstance instance) {
        Intent intent = new Intent("com.vivo.BBKClock.action.TIMER.PAUSE");
        intent.setPackage(context.getPackageName()).putExtra("timers_instance", instance);
        return intent;
    }

    public static Intent createResetIntent(Context context, TimerInstance instance) {
        Intent intent = new Intent("com.vivo.BBKClock.action.TIMER.RESET");
        intent.setPackage(context.getPackageName()).putExtra("timers_instance", instance);
        return intent;
    }

    public static Intent createStartIntent(Context context, TimerInstance instance) {
        Intent intent = new Intent("com.vivo.BBKClock.action.TIMER.START");
        intent.setPackage(context.getPackageName()).putExtra("timers_instance", instance);
        return intent;
    }

    /**
     * Projected end time on the elapsed-realtime clock plus a fixed 1100 ms. With 5000 ms
     * remaining at elapsedRealtime 100000, the base is 106100. Both the JSON chronometer and the
     * RemoteViews chronometer use it.
     */
    private static long elapsedRealtimeOffset(long remainTime) {
        return SystemClock.elapsedRealtime() + remainTime + 1100L;
    }

    /**
     * An empty or whitespace-only label is replaced by the total duration split into hours,
     * minutes and seconds, so 3725000 ms gives 1, 2 and 5. An idle timer is prefixed with the
     * resume_clock text, on its own line in preview mode and joined by " | " otherwise.
     */
    private static String buildContentText(Context context, TimerInstance instance, boolean previewMode) {
        String label = instance.getLabel();
        if (TextUtils.isEmpty(label) || label.matches("^\\s+$")) {
            long totalTime = instance.getTotalTime();
            int hour = (int) (totalTime / (60 * 60 * 1000));
            int min = (int) ((totalTime % (60 * 60 * 1000)) / (60 * 1000));
            int sec = (int) ((totalTime % (60 * 1000)) / 1000);
            label = AlarmUtils.formatHourMinuteSecond(context, hour, min, sec, label);
        }
        String resNotify = context.getString(R.string.resume_clock);
        if(previewMode){
            if (instance.isIdle()) {
                label = resNotify + "\n" + label;
            }
        }else{
            if (instance.isIdle()) {
                label = resNotify + " | " + label;
            }
        }
        return label;
    }

    private static void showRingNotificationWithBitmap(Context context, int id, String label, Bitmap bitmap) {
        showRingNotification(context, id, label, bitmap);
    }

    private static void showCommonNotificationWithBitmap(Context context, TimerInstance instance, Bitmap bitmap) {
        showCommonTimerNotification(context, instance, bitmap);
    }

    /**
     * Plain alert posted under the bare timer id, not id + 1000. It shows a zero duration with the
     * resume_clock prefix on the label and is removed when tapped because auto-cancel is on.
     * Tapping reopens Timer with the tojishiqi flag.
     */
    private static void showRingNotification(Context context, final int id, String label, Bitmap bitmap) {
        Intent timerintent = new Intent(context, Timer.class);
        timerintent.putExtra("timers_id", id);
        timerintent.putExtra("tojishiqi", true);
        timerintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntentUtils.getActivityPendingIntent(context, timerintent, id);
        ensureNotificationManager(context);
        label = context.getString(R.string.resume_clock) + " | " + label;
        Notification.Builder builder = NotificationBuilders.create(context, "com.android.BBKClock.normal.notification");

        builder.setSmallIcon(R.drawable.vivo_notification_timer);
        // When summary icons are enabled, a loaded bitmap takes precedence. The resource id is
        // used only when there is no bitmap and tinting the app name is supported.
        if (FeatureFlags.isSummaryIconEnabled()) {
            Bundle extras = new Bundle();
            if (bitmap != null) {
                extras.putParcelable("vivo.summaryIconResBitmap", bitmap);
            } else if (FunctionUtils.supportTintAppName()) {
                extras.putInt("vivo.summaryIconRes", R.drawable.notification_timer);
            }
            builder.setSmallIcon(R.drawable.vivo_notification_timer).setExtras(extras);
        }

        builder.setTicker(context.getText(R.string.notification_title))
                .setContentTitle(TimeFormatUtils.formatDurationClock(0))
                .setContentText(label)
                .setContentIntent(contentIntent)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS);
        Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }

    /**
     * On the animation path the alert becomes a status-0 TimerInstance carrying only id and label,
     * posted through updateTimerNotification. Otherwise the icon loads asynchronously and the
     * plain alert is posted from the callback.
     */
    public static void showTimerAlert(Context context, final int id, String label) {
        if (FunctionUtils.isCommonAnimationSupport(context)) {
            TimerInstance instance = new TimerInstance();
            instance.setId(id);
            instance.setLabel(label);
            instance.setStatus(0);
            updateTimerNotification(context, instance);
        } else {
            DynamicIconLoader.getInstance(context).loadIcon(newBitmap -> {
                showRingNotificationWithBitmap(context, id, label, newBitmap);
            });
        }
    }

    private static void loadBitmapAndShowNotification(Context context, TimerInstance instance) {
        DynamicIconLoader.getInstance(context).loadIcon(newBitmap -> {
            showCommonNotificationWithBitmap(context, instance, newBitmap);
        });
    }

    /**
     * Uses one RemoteViews layout per state for both the collapsed and expanded views, with stop
     * plus pause or start actions. It does not call ensureNotificationManager and relies on
     * updateTimerNotification having done so before the bitmap load began.
     */
    private static void showCommonTimerNotification(Context context, TimerInstance instance, Bitmap bitmap) {
        LogUtils.logDebug("TimerNotificationUtils", "showCommonTimerNotification = bean:" + instance);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                instance.isRunning() ? R.layout.custom_timer_notification_running : R.layout.custom_timer_notification_pause);

        if (FeatureFlags.shouldClearMiddlePadding()) {
            remoteViews.setViewPadding(R.id.middle, 0, 0, 0, 0);
        }

        Notification.Builder builder = NotificationBuilders.create(context, "com.android.BBKClock.normal.notification");
        String contentTitle;
        Notification.Action resetAction;
        Notification.Action toggleAction;

        if (instance.isRunning()) {
            contentTitle = TextUtils.isEmpty(instance.getLabel())
                    ? context.getString(R.string.notification_title)
                    : instance.getLabel();

            remoteViews.setTextViewText(R.id.title, contentTitle);

            resetAction = new Notification.Action(
                    R.drawable.vivo_notification_timer,
                    context.getString(R.string.timer_stop),
                    PendingIntentUtils.getActionPendingIntent(context, createResetIntent(context, instance), instance.getId()));

            toggleAction = new Notification.Action(
                    R.drawable.vivo_notification_timer,
                    context.getString(R.string.suspend),
                    PendingIntentUtils.getActionPendingIntent(context, createPauseIntent(context, instance), instance.getId()));

            // A running timer counts down live from the projected end time, so the view needs no
            // further updates. The paused layout instead gets static text rounded up to the whole
            // second.
            remoteViews.setChronometerCountDown(R.id.hms_text, true);
            remoteViews.setChronometer(R.id.hms_text,
                    elapsedRealtimeOffset(instance.computeRemainTime(false)),
                    null,
                    true
            );
        } else {
            contentTitle = TextUtils.isEmpty(instance.getLabel())
                    ? context.getString(R.string.notification_title)
                    : instance.getLabel();

            remoteViews.setTextViewText(R.id.title, contentTitle + " (" + context.getString(R.string.now_paused) + ")");

            resetAction = new Notification.Action(
                    R.drawable.vivo_notification_timer,
                    context.getString(R.string.timer_stop),
                    PendingIntentUtils.getActionPendingIntent(context, createResetIntent(context, instance), instance.getId()));

            toggleAction = new Notification.Action(
                    R.drawable.vivo_notification_timer,
                    context.getString(R.string.timer_start),
                    PendingIntentUtils.getActionPendingIntent(context, createStartIntent(context, instance), instance.getId()));

            remoteViews.setTextViewText(R.id.pause_hms_text, TimeFormatUtils.formatDurationClock(
                    ((long) Math.ceil((instance.computeRemainTime(false) / (float) 1000))) * 1000));
        }


        builder.setSmallIcon(R.drawable.vivo_notification_timer).setContentTitle(contentTitle).setOngoing(false)
                .setLocalOnly(true)
                .setShowWhen(true)
                .setAutoCancel(false)
                .setContentIntent(PendingIntentUtils.getActivityPendingIntent(context, buildOpenIntent(context, instance.getId()), instance.getId()))
                .setDeleteIntent(PendingIntentUtils.getActionPendingIntent(context, createTimerDeleteIntent(context, instance.getId()), instance.getId()))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setActions(resetAction, toggleAction)
                .setStyle(new Notification.DecoratedCustomViewStyle())
                .setCustomBigContentView(remoteViews)
                .setCustomContentView(remoteViews);

        if (FeatureFlags.isSummaryIconEnabled()) {
            Bundle extras = new Bundle();
            if (bitmap != null) {
                extras.putParcelable("vivo.summaryIconResBitmap", bitmap);
            } else if (FunctionUtils.supportTintAppName()) {
                extras.putInt("vivo.summaryIconRes", R.drawable.notification_timer);
            }
            // custom_always_expand is set only inside the summary-icon branch, so without that
            // flag no extras are set at all.
            extras.putBoolean("custom_always_expand", true);
            builder.setExtras(extras);
        }

        // Uses the same id + 1000 that cancelTimerNotification and the animation path in
        // updateTimerNotification use, though the latter posts with a tag.
        int notificationId = instance.getId() + 1000;
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }

    public static void updateTimerNotification(Context context, TimerInstance instance) {
        if (instance == null) {
            return;
        }
        ensureNotificationManager(context);

        // Cancels the untagged entry first, so a notification left by the custom-layout path does
        // not remain beside the tagged one.
        if (FunctionUtils.isCommonAnimationSupport(context)) {
            notificationManager.cancel(instance.getId() + 1000);
            notificationManager.notify("VIVO_SUPERX_TAG", instance.getId() + 1000, buildTimerAtomicNotification(context, instance));
        } else {
            loadBitmapAndShowNotification(context, instance);
        }
    }

    /**
     * Posting again with the same tag and id replaces the earlier notification, so it shows the
     * list from the latest call.
     */
    public static void showRingingNotification(Context context, ArrayList<String> ringTimerList) {
        ensureNotificationManager(context);
        notificationManager.notify("VIVO_SUPERX_TAG", 2147483547,
                buildTimerRingNotification(context, ringTimerList));
    }

}
