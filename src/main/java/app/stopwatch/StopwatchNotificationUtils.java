/*
 * Builds and posts the stopwatch notification in one of two forms. One is a notification whose
 * extras Bundle describes a card, a capsule, a short-info block and an island. The other is a
 * custom RemoteViews notification with a chronometer and action buttons. showStopwatchNotification
 * picks the form. The custom-view path first asks DynamicIconLoader for an icon and posts from its
 * callback. Each action button and the delete intent send a package-scoped STOPWATCH broadcast
 * that carries the stopwatch's getLimitTime as notification_id. The same value is the
 * PendingIntent request code and the notification id.
 */
package app.stopwatch;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.android.BBKClock.Timer;
import com.android.BBKClock.timer.bean.AccessbilityInfoEx;
import com.android.BBKClock.timer.bean.CustomSuperX;
import com.android.BBKClock.timer.bean.TimerFormat;
import com.google.gson.Gson;

import icon.DynamicIconLoader;

import java.util.ArrayList;

import app.util2.LogUtils;
import app.util2.FeatureFlags;
import app.util2.NotificationBuilders;
import app.util2.PendingIntentUtils;
import app.util2.OverseasChecker;
import app.util2.FunctionUtils;
import app.util2.TimeFormatUtils;

import app.prefs.SdkInitializer;

import stopwatch.Stopwatch;

public class StopwatchNotificationUtils {
    /**
     * Filled lazily by ensureNotificationManager. showCustomViewNotification uses it without a
     * check, so it must be reached after one of the public entry points has set it.
     */
    private static NotificationManager notificationManager;

    /**
     * Returns the notification without posting it, and the stopwatch must not be null. When
     * running, the displayed time is a Gson-serialised TimerFormat with base set to now minus
     * elapsed. For example, now 500000 and elapsed 20000 give base 480000, the elapsedRealtime
     * instant at which the stopwatch would have started from zero. When not running, it is a fixed
     * formatted duration.
     */
    public static Notification buildNotification(Context context, Stopwatch stopwatch) {
        LogUtils.logDebug("StopwatchNotificationUtils", "showStopwatchAtomicNotification " + stopwatch);
        String strFormatDurationClock;
        if (stopwatch.isRunning()) {
            TimerFormat timerFormat = new TimerFormat();
            timerFormat.started = stopwatch.isRunning();
            timerFormat.base = SystemClock.elapsedRealtime() - stopwatch.getElapsedTime(false);
            timerFormat.countDown = false;
            strFormatDurationClock = new Gson().toJson(timerFormat);
        } else {
            strFormatDurationClock = TimeFormatUtils.formatDurationClock(stopwatch.getElapsedTime(false));
        }
        Icon iconCreateWithResource = Icon.createWithResource(context, 2131231668);
        Bundle bundle = new Bundle();
        bundle.putInt("notification.superx.operation", 0);
        bundle.putBoolean("notification.superx.showNotify", true);
        bundle.putBoolean("notification.superx.islandNotify", false);
        bundle.putInt("notification.superx.template", 4);
        // Tapping the notification opens the Timer activity with clock_index 2.
        bundle.putParcelable("notification.superx.clickResp", PendingIntentUtils.getActivityPendingIntent(context, buildTimerIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        bundle.putInt("notification.superx.displays", 273);
        bundle.putBoolean("notification.superx.sound", false);
        bundle.putString("notification.superx.scene", "TIMER");
        Bundle baseInfos = new Bundle();
        baseInfos.putParcelable("notification.superx.baseInfos.icon", iconCreateWithResource);
        StringBuilder sb = new StringBuilder();
        int count = stopwatch.getCount();
        // The count prefix is added only for a positive count. For example, count 3 gives the
        // label, ":3" and a full-width bar before the main text. With count 0 the content is just
        // the main text.
        if (count > 0) {
            sb.append(context.getString(2131689818));
            sb.append(":");
            sb.append(count);
            sb.append("｜");
        }
        sb.append(context.getResources().getString(2131689821));
        baseInfos.putCharSequence("notification.superx.baseInfos.content", sb.toString());
        baseInfos.putCharSequence("notification.superx.baseInfos.title", strFormatDurationClock);
        baseInfos.putInt("notification.superx.baseInfos.subInfo", 4);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        // The first card button and its click intent are added together, so the two lists stay
        // index-aligned. Running gives count. Paused with getRemainTime below 359999990 gives
        // reset. Any other state adds no first button.
        if (stopwatch.isRunning()) {
            arrayList.add(Icon.createWithResource(context, 2131231667));
            arrayList2.add(PendingIntentUtils.getActionPendingIntent(context, buildCountIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        } else if (stopwatch.isPaused() && stopwatch.getRemainTime() < 359999990) {
            arrayList.add(Icon.createWithResource(context, 2131231669));
            arrayList2.add(PendingIntentUtils.getActionPendingIntent(context, buildResetIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        }
        // The second button. Running gives pause. Not paused, or remaining time below the cap,
        // gives start. Only a paused stopwatch at or over the cap falls through to reset, so that
        // state ends with a single reset button.
        if (stopwatch.isRunning()) {
            arrayList.add(Icon.createWithResource(context, 2131231442));
            arrayList2.add(PendingIntentUtils.getActionPendingIntent(context, buildPauseIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        } else if (!stopwatch.isPaused() || stopwatch.getRemainTime() < 359999990) {
            arrayList.add(Icon.createWithResource(context, 2131231443));
            arrayList2.add(PendingIntentUtils.getActionPendingIntent(context, buildStartIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        } else {
            arrayList.add(Icon.createWithResource(context, 2131231669));
            arrayList2.add(PendingIntentUtils.getActionPendingIntent(context, buildResetIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        }
        baseInfos.putParcelableArrayList("notification.superx.baseInfos.subImageList", arrayList);
        baseInfos.putParcelableArrayList("notification.superx.baseInfos.subInfoClickRespList", arrayList2);
        bundle.putBundle("notification.superx.baseInfos", baseInfos);
        // The capsule, short info and island all use this second icon, unlike the card above.
        Icon iconCreateWithResource2 = Icon.createWithResource(context, 2131231666);
        Bundle capsule = new Bundle();
        capsule.putInt("notification.superx.capsule.state", 1);
        capsule.putParcelable("notification.superx.capsule.icon", iconCreateWithResource2);
        capsule.putCharSequence("notification.superx.capsule.content", strFormatDurationClock);
        capsule.putInt("notification.superx.capsule.showTime", -1);
        bundle.putBundle("notification.superx.capsule", capsule);
        Bundle shortInfos = new Bundle();
        StringBuilder sb2 = new StringBuilder();
        // Same text as the card content, but with a newline in place of the bar, for the short
        // form.
        if (count > 0) {
            sb2.append(context.getString(2131689818));
            sb2.append(":");
            sb2.append(count);
            sb2.append("\n");
        }
        sb2.append(context.getResources().getString(2131689821));
        shortInfos.putString("notification.superx.shortInfos.describeShort", sb2.toString());
        shortInfos.putString("notification.superx.shortInfos.coreInfoShort", strFormatDurationClock);
        shortInfos.putParcelable("notification.superx.shortInfos.image", iconCreateWithResource2);
        shortInfos.putParcelable("notification.superx.shortInfos.OriginBImage", iconCreateWithResource2);
        bundle.putBundle("notification.superx.shortInfos", shortInfos);
        Bundle island = new Bundle();
        island.putInt("island.superx.leftTemplate", 1);
        island.putInt("island.superx.rightTemplate", 4);
        island.putInt("island.superx.showTime", -1);
        // The landing target names one of two package names, depending on OverseasChecker.
        island.putString("island.superx.landingInfo", OverseasChecker.getInstance().isOverseas() ? "{ mType: \"app\", mPkgName: \"com.android.deskclock\"}" : "{ mType: \"app\", mPkgName: \"com.android.BBKClock\"}");
        Bundle islandBaseInfos = new Bundle();
        islandBaseInfos.putParcelable("notification.superx.baseInfos.icon", iconCreateWithResource2);
        // The island content reuses the bar-separated text built for the card.
        islandBaseInfos.putCharSequence("notification.superx.baseInfos.content", sb.toString());
        islandBaseInfos.putCharSequence("notification.superx.baseInfos.title", strFormatDurationClock);
        islandBaseInfos.putInt("notification.superx.baseInfos.subInfo", 4);
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        // string3 and string4 are reused below to build the accessibility string for the island
        // buttons, in the form first label, "#", second label.
        String string = context.getResources().getString(2131690096);
        String string2 = context.getResources().getString(2131689819);
        String string3 = context.getResources().getString(2131689818);
        String string4 = context.getResources().getString(2131689820);
        // The first island slot follows the same rules as the card. Its accessibility label
        // becomes the count label when running, the string4 resource when paused below the cap,
        // and empty otherwise.
        if (stopwatch.isRunning()) {
            arrayList3.add(Icon.createWithResource(context, 2131231667));
            arrayList4.add(PendingIntentUtils.getActionPendingIntent(context, buildCountIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        } else if (stopwatch.isPaused() && stopwatch.getRemainTime() < 359999990) {
            arrayList3.add(Icon.createWithResource(context, 2131231669));
            arrayList4.add(PendingIntentUtils.getActionPendingIntent(context, buildResetIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
            string3 = string4;
        } else {
            string3 = "";
        }
        // Traces of the accessibility text. Running gives count label#string2. Paused below the
        // cap gives string4#string. Paused at or over the cap leaves string4 unchanged. Idle gives
        // "#"+string. The light effect is added to the island only while running.
        if (stopwatch.isRunning()) {
            arrayList3.add(Icon.createWithResource(context, 2131231378));
            arrayList4.add(PendingIntentUtils.getActionPendingIntent(context, buildPauseIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
            Bundle lightEffectInfo = new Bundle();
            lightEffectInfo.putInt("notification.superx.lightEffectInfo.mainColor", Color.parseColor("#FF9143"));
            island.putInt("notification.superx.lightEffect.isLight", 1);
            island.putBundle("notification.superx.lightEffectInfo", lightEffectInfo);
            string4 = string3 + "#" + string2;
        } else if (stopwatch.isPaused() && stopwatch.getRemainTime() >= 359999990) {
            arrayList3.add(Icon.createWithResource(context, 2131231669));
            arrayList4.add(PendingIntentUtils.getActionPendingIntent(context, buildResetIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
        } else {
            arrayList3.add(Icon.createWithResource(context, 2131231379));
            arrayList4.add(PendingIntentUtils.getActionPendingIntent(context, buildStartIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime()));
            string4 = string3 + "#" + string;
        }
        islandBaseInfos.putParcelableArrayList("notification.superx.baseInfos.subImageList", arrayList3);
        islandBaseInfos.putParcelableArrayList("notification.superx.baseInfos.subInfoClickRespList", arrayList4);
        Bundle islandLeftInfo = new Bundle();
        islandLeftInfo.putParcelable("island.superx.leftInfo.icon", iconCreateWithResource2);
        island.putBundle("island.superx.leftInfo", islandLeftInfo);
        Bundle islandRightInfo = new Bundle();
        islandRightInfo.putCharSequence("island.superx.rightInfo.content", strFormatDurationClock);
        island.putBundle("island.superx.rightInfo", islandRightInfo);
        island.putBundle("island.superx.baseInfos", islandBaseInfos);
        bundle.putBundle("notification.superx.island", island);
        AccessbilityInfoEx accessbilityInfoEx = new AccessbilityInfoEx();
        accessbilityInfoEx.subImageList = string4;
        CustomSuperX customSuperX = new CustomSuperX();
        customSuperX.mAccessbilityInfo = context.getResources().getString(2131689821);
        customSuperX.mAccessbilityInfoEx = accessbilityInfoEx;
        bundle.putString("notification.superx.customSuperx", new Gson().toJson(customSuperX));
        // The delete intent sends the DELETE broadcast when the user dismisses the notification.
        // SdkInitializer.setFlag runs only after build has succeeded.
        Notification notificationBuild = NotificationBuilders.create(context, "com.android.BBKClock.normal.notification").setSmallIcon(2131231359).setAutoCancel(false).setExtras(bundle).setDeleteIntent(PendingIntentUtils.getActionPendingIntent(context, buildDeleteIntent(context, stopwatch.getLimitTime()), stopwatch.getLimitTime())).build();
        SdkInitializer.setFlag(context, false);
        return notificationBuild;
    }

    /**
     * Cancels id 20000 both with and without the tag, because a tagged and an untagged
     * notification with the same id are separate entries.
     */
    public static void cancelNotification(Context context) {
        LogUtils.logDebug("StopwatchNotificationUtils", "cancelNotification");
        ensureNotificationManager(context);
        notificationManager.cancel("VIVO_SUPERX_TAG", 20000);
        notificationManager.cancel(20000);
    }

    private static void ensureNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Each action intent is limited to this app's package, and the id goes in the notification_id
     * extra. PendingIntentUtils also receives the same id, so the intents for different
     * stopwatches stay apart.
     */
    private static Intent buildCountIntent(Context context, int i) {
        Intent intent = new Intent("com.vivo.BBKClock.action.STOPWATCH.COUNT");
        intent.setPackage(context.getPackageName()).putExtra("notification_id", i);
        return intent;
    }

    private static Intent buildDeleteIntent(Context context, int i) {
        Intent intent = new Intent("com.vivo.BBKClock.action.STOPWATCH.DELETE");
        intent.setPackage(context.getPackageName()).putExtra("notification_id", i);
        return intent;
    }

    /**
     * Starts the Timer activity with fixed flags and clock_index 2.
     */
    private static Intent buildTimerIntent(Context context, int i) {
        Intent intent = new Intent(context, (Class<?>) Timer.class);
        intent.setFlags(335544320);
        intent.putExtra("clock_index", 2);
        return intent;
    }

    private static Intent buildPauseIntent(Context context, int i) {
        Intent intent = new Intent("com.vivo.BBKClock.action.STOPWATCH.PAUSE");
        intent.setPackage(context.getPackageName()).putExtra("notification_id", i);
        return intent;
    }

    private static Intent buildResetIntent(Context context, int i) {
        Intent intent = new Intent("com.vivo.BBKClock.action.STOPWATCH.RESET");
        intent.setPackage(context.getPackageName()).putExtra("notification_id", i);
        return intent;
    }

    private static Intent buildStartIntent(Context context, int i) {
        Intent intent = new Intent("com.vivo.BBKClock.action.STOPWATCH.START");
        intent.setPackage(context.getPackageName()).putExtra("notification_id", i);
        return intent;
    }

    /**
     * Callback for the icon loader. It passes the bitmap, which may be null, on to the custom-view
     * builder.
     */
    private static void onIconLoadedForStopwatch(Context context, Stopwatch stopwatch, Bitmap bitmap) {
        showCustomViewNotification(context, stopwatch, bitmap);
    }

    /**
     * Returns true while the elapsed time is below 359999990. At or past it, the result is true
     * only when SdkInitializer reports the stopwatch as not locked. For example, elapsed 359999990
     * with the lock set gives false.
     */
    public static boolean shouldPostNotification(Context context, Stopwatch stopwatch) {
        if (stopwatch.getElapsedTime(false) < 359999990) {
            return true;
        }
        return !SdkInitializer.isStopwatchLocked(context);
    }

    /**
     * Posting moves to the loader's callback, so the notification may appear after this method
     * returns.
     */
    private static void loadIconAndShowStopwatch(Context context, Stopwatch stopwatch) {
        DynamicIconLoader.getInstance(context).loadIcon(bitmap -> StopwatchNotificationUtils.onIconLoadedForStopwatch(context, stopwatch, bitmap));
    }

    /**
     * Three states. Running shows count and pause and starts a live chronometer. Elapsed at or
     * over the cap shows only reset and the cap as text. Any other stopped state adds a suffix to
     * the title, shows reset and start, and shows the elapsed time as static text.
     */
    private static void showCustomViewNotification(Context context, Stopwatch bean, Bitmap bitmap) {
        // The running and the stopped states use different layouts, so views set in one branch may
        // not exist in the other.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), bean.isRunning() ? 2131493186 : 2131493187);
        if (FeatureFlags.supportsForegroundBehavior()) {
            remoteViews.setViewPadding(2131296889, 0, 0, 0, 0);
        }
        Notification.Builder builderE = NotificationBuilders.create(context, "com.android.BBKClock.normal.notification");
        String string;
        Notification.Action action;
        Notification.Action action2;
        if (bean.isRunning()) {
            string = context.getString(2131689821);
            remoteViews.setTextViewText(2131297328, string);
            action = new Notification.Action(2131231359, context.getString(2131689818), PendingIntentUtils.getActionPendingIntent(context, buildCountIntent(context, bean.getLimitTime()), bean.getLimitTime()));
            action2 = new Notification.Action(2131231359, context.getString(2131689819), PendingIntentUtils.getActionPendingIntent(context, buildPauseIntent(context, bean.getLimitTime()), bean.getLimitTime()));
            // The chronometer base is now minus elapsed, so it continues from the current elapsed
            // time. For example, now 500000 and elapsed 20000 give base 480000.
            remoteViews.setChronometer(2131296510, SystemClock.elapsedRealtime() - bean.getElapsedTime(false), null, true);
        } else if (bean.getElapsedTime(false) >= 359999990) {
            string = context.getString(2131689821);
            remoteViews.setTextViewText(2131297328, string);
            Notification.Action action3 = new Notification.Action(2131231359, context.getString(2131689820), PendingIntentUtils.getActionPendingIntent(context, buildResetIntent(context, bean.getLimitTime()), bean.getLimitTime()));
            remoteViews.setTextViewText(2131297325, context.getResources().getString(2131690102) + ": " + TimeFormatUtils.formatDurationClock(359999990L));
            // Only one action exists in this state, so the second slot is left null.
            action2 = null;
            action = action3;
        } else {
            String str = context.getString(2131689821) + " (" + context.getString(2131689900) + ")";
            remoteViews.setTextViewText(2131297328, str);
            action = new Notification.Action(2131231359, context.getString(2131689820), PendingIntentUtils.getActionPendingIntent(context, buildResetIntent(context, bean.getLimitTime()), bean.getLimitTime()));
            action2 = new Notification.Action(2131231359, context.getString(2131689655), PendingIntentUtils.getActionPendingIntent(context, buildStartIntent(context, bean.getLimitTime()), bean.getLimitTime()));
            remoteViews.setTextViewText(2131297325, TimeFormatUtils.formatDurationClock(bean.getElapsedTime(false)));
            string = str;
        }
        int count = bean.getCount();
        // The count row is shown only for a positive count. Otherwise it is hidden so it takes no
        // space.
        if (count > 0) {
            remoteViews.setViewVisibility(2131297298, 0);
            remoteViews.setTextViewText(2131297298, context.getString(2131689818) + ":" + count);
        } else {
            remoteViews.setViewVisibility(2131297298, 8);
        }
        builderE.setSmallIcon(2131231359).setContentTitle(string).setOngoing(false).setLocalOnly(true).setShowWhen(true).setAutoCancel(false).setContentIntent(PendingIntentUtils.getActivityPendingIntent(context, buildTimerIntent(context, bean.getLimitTime()), bean.getLimitTime())).setDeleteIntent(PendingIntentUtils.getActionPendingIntent(context, buildDeleteIntent(context, bean.getLimitTime()), bean.getLimitTime())).setVisibility(1).setActions(action, action2).setStyle(new Notification.DecoratedCustomViewStyle()).setCustomBigContentView(remoteViews).setCustomContentView(remoteViews);
        // A loaded bitmap takes precedence. The fallback resource icon is used only when
        // supportTintAppName is true, otherwise neither key is set. custom_always_expand is added
        // in either case.
        if (FeatureFlags.supportsSummaryIcon()) {
            Bundle bundle = new Bundle();
            if (bitmap != null) {
                bundle.putParcelable("vivo.summaryIconResBitmap", bitmap);
            } else if (FunctionUtils.supportTintAppName()) {
                bundle.putInt("vivo.summaryIconRes", 2131231351);
            }
            bundle.putBoolean("custom_always_expand", true);
            builderE.setExtras(bundle);
        }
        // Posted untagged under getLimitTime. showStopwatchNotification cancels this id before
        // posting the tagged form, so the two forms do not both stay shown.
        notificationManager.notify(bean.getLimitTime(), builderE.build());
    }

    /**
     * A null stopwatch returns early. With common-scene support, the custom view is used only when
     * z is true and getRemainTime is at or over the cap. Otherwise the Bundle form is posted with
     * the tag. Without that support, the custom view is always used.
     */
    public static void showStopwatchNotification(Context context, Stopwatch stopwatch, boolean z) {
        LogUtils.logDebug("StopwatchNotificationUtils", "showStopwatchNotification " + stopwatch);
        if (stopwatch == null) {
            return;
        }
        ensureNotificationManager(context);
        if (FunctionUtils.isCommonSceneSupport(context)) {
            if (z && stopwatch.getRemainTime() >= 359999990) {
                loadIconAndShowStopwatch(context, stopwatch);
                return;
            } else {
                // A tagged post does not replace an untagged one with the same id, so the
                // custom-view notification is removed first.
                notificationManager.cancel(stopwatch.getLimitTime());
                notificationManager.notify("VIVO_SUPERX_TAG", stopwatch.getLimitTime(), buildNotification(context, stopwatch));
                return;
            }
        }
        loadIconAndShowStopwatch(context, stopwatch);
    }
}
