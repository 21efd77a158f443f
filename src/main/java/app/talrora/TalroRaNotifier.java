/*
 * Shows the foreground notifications of a TalroRaService voice broadcast. There are three kinds: a
 * plain notice, a download notice, and a media-style alert with previous, play/pause and next
 * actions. Each has a variant that first loads a dynamic icon and shows the notification from the
 * loader callback with the bitmap, which may be null. Each method ends in startForeground on the
 * given service, so a later call with the same id replaces the shown notification. The plain and
 * alert forms share the group "group_voice_broadcast" as group summaries, and both route dismissal
 * to the service delete intent for mediaId.
 */
package app.talrora;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.graphics.Bitmap;
import android.media.session.MediaSession;
import android.os.Bundle;

import com.android.BBKClock.alarmclock.talrora.alertview.service.TalroRaService;

import app.util2.FeatureFlags;
import app.util2.LogUtils;
import app.util2.NotificationBuilders;
import app.util2.ReflectUtils;
import app.util2.FunctionUtils;

import icon.DynamicIconLoader;

public class TalroRaNotifier {
    /**
     * The callbacks below only adapt the loader's bitmap-only signature by capturing the other
     * arguments.
     */
    private static void onIconLoadedForForeground(Service service, int mediaId, String title, Bitmap bitmap) {
        showForegroundNotification(service, mediaId, title, bitmap);
    }

    private static void onIconLoadedForDownload(Service service, Bitmap bitmap) {
        showDownloadNotification(service, bitmap);
    }

    private static void onIconLoadedForAlert(Service service, int mediaId, String title, String text, boolean isPlaying, MediaSession mediaSession, Bitmap bitmap) {
        showAlertNotification(service, mediaId, title, text, isPlaying, bitmap, mediaSession);
    }

    public static void loadIconAndShowForeground(Service service, int mediaId, String title) {
        DynamicIconLoader dynamicIconLoaderInstance = DynamicIconLoader.getInstance(service);
        dynamicIconLoaderInstance.loadIcon(bitmap -> TalroRaNotifier.onIconLoadedForForeground(service, mediaId, title, bitmap));
    }

    /**
     * A null service returns without calling startForeground.
     */
    public static void showForegroundNotification(Service service, int mediaId, String str, Bitmap bitmap) {
        if (service == null) {
            return;
        }
        Notification.Builder builderE = NotificationBuilders.create(service, "com.android.BBKClock.normal.notification");
        // Both tapping and dismissing send the same service delete intent for mediaId.
        PendingIntent servicePendingIntent = TalroRaService.getServicePendingIntent(service, TalroRaService.createDeleteIntent(service, mediaId), mediaId);
        if (str == null) {
            str = "";
        }
        builderE.setSmallIcon(2131231361).setContentTitle(str).setOngoing(false).setLocalOnly(true).setShowWhen(true).setAutoCancel(false).setDeleteIntent(servicePendingIntent).setGroupSummary(true).setGroup("group_voice_broadcast").setContentIntent(TalroRaService.getServicePendingIntent(service, TalroRaService.createDeleteIntent(service, mediaId), mediaId));
        // A loaded bitmap takes precedence, and here the resource icon is always the fallback. The
        // alert form adds the fallback only when tinting is supported.
        if (FeatureFlags.supportsSummaryIcon()) {
            Bundle bundle = new Bundle();
            if (bitmap != null) {
                bundle.putParcelable("vivo.summaryIconResBitmap", bitmap);
            } else {
                bundle.putInt("vivo.summaryIconRes", 2131231351);
            }
            builderE.setExtras(bundle);
        }
        // Set through reflection, with the IMMEDIATE behaviour for this notice. The download
        // notice uses DEFERRED.
        if (FeatureFlags.supportsForegroundBehavior()) {
            ReflectUtils.setForegroundServiceBehavior(builderE, "FOREGROUND_SERVICE_IMMEDIATE");
        }
        service.startForeground(mediaId, builderE.build());
    }

    public static void showDownloadNotificationAsync(Service service) {
        DynamicIconLoader.getInstance(service).loadIcon(bitmap -> TalroRaNotifier.onIconLoadedForDownload(service, bitmap));
    }

    public static void showDownloadNotification(Service service, Bitmap bitmap) {
        Notification.Builder builderE = NotificationBuilders.create(service, "com.android.BBKClock.normal.notification");
        // Unlike the other two forms, this notice auto-cancels. Its small icon depends on
        // isOs15ForInland.
        builderE.setSmallIcon(FunctionUtils.isOs15ForInland() ? 2131231441 : 2131231440).setContentTitle(service.getResources().getString(2131690138)).setAutoCancel(true).setOngoing(false).setShowWhen(true);
        if (FeatureFlags.supportsSummaryIcon()) {
            Bundle bundle = new Bundle();
            if (bitmap != null) {
                bundle.putParcelable("vivo.summaryIconResBitmap", bitmap);
            } else {
                bundle.putInt("vivo.summaryIconRes", 2131231351);
            }
            builderE.setExtras(bundle);
        }
        if (FeatureFlags.supportsForegroundBehavior()) {
            ReflectUtils.setForegroundServiceBehavior(builderE, "FOREGROUND_SERVICE_DEFERRED");
        }
        // Uses the fixed id 20005 rather than a mediaId, so it can coexist with or be replaced
        // separately from the media notices.
        service.startForeground(20005, builderE.build());
        LogUtils.logDebug("TalroRaNotificationUtils", "showVoiceAlertDownloadNotification finish");
    }

    /**
     * mediaSession must be non-null, since its session token is read for the media style. When z
     * is true, the middle action shows pause and sends the pause intent. Otherwise it shows start
     * and sends the start intent.
     */
    @SuppressLint({"SecDev_Quality_DR_34"})
    public static void showAlertNotification(Service service, int mediaId, String str, String str2, boolean z, Bitmap bitmap, MediaSession mediaSession) {
        if (service == null) {
            return;
        }
        LogUtils.logInfo("TalroRaNotificationUtils", "showVoiceAlertNotification");
        Notification.Builder builderE = NotificationBuilders.create(service, "com.android.BBKClock.normal.notification");
        Notification.Action action = new Notification.Action(2131231377, "previous", TalroRaService.getServicePendingIntent(service, TalroRaService.createPreviousIntent(service, mediaId), mediaId));
        Notification.Action action2 = new Notification.Action(z ? 2131231375 : 2131231376, z ? "pause" : "start", z ? TalroRaService.getServicePendingIntent(service, TalroRaService.createPauseIntent(service, mediaId), mediaId) : TalroRaService.getServicePendingIntent(service, TalroRaService.createStartIntent(service, mediaId), mediaId));
        Notification.Action action3 = new Notification.Action(2131231374, "next", TalroRaService.getServicePendingIntent(service, TalroRaService.createNextIntent(service, mediaId), mediaId));
        // The compact view shows all three actions, in the order previous, play/pause, next.
        Notification.MediaStyle mediaStyle = new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2);
        PendingIntent servicePendingIntent = TalroRaService.getServicePendingIntent(service, TalroRaService.createDeleteIntent(service, mediaId), mediaId);
        if (str == null) {
            str = "";
        }
        // Tapping sends the home intent and dismissing sends the delete intent, both addressed to
        // the service for mediaId.
        builderE.setSmallIcon(2131231361).setVisibility(1).setContentTitle(str).setContentText(str2 == null ? "" : str2).setShowWhen(true).setAutoCancel(false).setStyle(mediaStyle).setActions(action, action2, action3).setContentIntent(TalroRaService.getServicePendingIntent(service, TalroRaService.createHomeIntent(service, mediaId), mediaId)).setDeleteIntent(servicePendingIntent).setGroupSummary(true).setGroup("group_voice_broadcast");
        if (FeatureFlags.supportsSummaryIcon()) {
            Bundle bundle = new Bundle();
            if (bitmap != null) {
                bundle.putParcelable("vivo.summaryIconResBitmap", bitmap);
            } else if (FunctionUtils.supportTintAppName()) {
                bundle.putInt("vivo.summaryIconRes", 2131231351);
            }
            // The priority key is set only inside this branch, so it is missing when summary icons
            // are unsupported.
            bundle.putInt("notification_priority_key", 55);
            builderE.setExtras(bundle);
        }
        if (FeatureFlags.supportsForegroundBehavior()) {
            ReflectUtils.setForegroundServiceBehavior(builderE, "FOREGROUND_SERVICE_IMMEDIATE");
        }
        service.startForeground(mediaId, builderE.build());
    }

    /**
     * A null service returns before any icon loading starts, so no callback is queued.
     */
    public static void showAlertNotificationAsync(Service service, int mediaId, String title, String text, boolean isPlaying, MediaSession mediaSession) {
        if (service == null) {
            return;
        }
        DynamicIconLoader dynamicIconLoaderInstance = DynamicIconLoader.getInstance(service);
        dynamicIconLoaderInstance.loadIcon(bitmap -> TalroRaNotifier.onIconLoadedForAlert(service, mediaId, title, text, isPlaying, mediaSession, bitmap));
    }
}
