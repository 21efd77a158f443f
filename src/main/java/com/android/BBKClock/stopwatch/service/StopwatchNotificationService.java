/*
 * Turns taps on the stopwatch notification into listener callbacks and keeps that notification in
 * the foreground. The static create*Intent methods build explicit intents to this service, each
 * tagged with its own action and the notification id, and createPendingIntent wraps them for
 * notification buttons. When a tap starts the service, onStartCommand hands the intent to
 * handleIntent, which either forwards a fixed int code to the listener or opens the stopwatch
 * screen. A client is expected to bind, call getService on the binder, then call setListener and
 * updateNotification; until a listener is set, button taps are dropped.
 */
package com.android.BBKClock.stopwatch.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.BBKClock.Timer;

import listener.NotificationActionListener;

import stopwatch.Stopwatch;

import app.stopwatch.StopwatchNotificationUtils;

import app.util2.LogUtils;

/**
 * 秒表计时通知的service,用于前台服务
 *
 */
public class StopwatchNotificationService extends Service {

    //计时器的listener
    private NotificationActionListener listener;

    /**
     * 获取计时的intent
     *
     * @param context 上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createCountIntent(Context context, int notificationId) {
        // The action string is the key handleIntent switches on, so it must match a case there
        // exactly; the id travels under notification_id and reads back as -1 if the extra is
        // missing.
        Intent intent = new Intent(context, StopwatchNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.STOPWATCH_COUNT")
                .putExtra("notification_id", notificationId);
    }

    /**
     * 获取删除的intent
     *
     * @param context 上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createDeleteIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, StopwatchNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.STOPWATCH_DELETE")
                .putExtra("notification_id", notificationId);
    }

    /**
     * 获取返回秒表首页的intent
     *
     * @param context 上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createHomeIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, StopwatchNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.STOPWATCH_HOME")
                .putExtra("notification_id", notificationId);
    }

    /**
     * 获取暂停的intent
     *
     * @param context 上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createPauseIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, StopwatchNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.STOPWATCH_PAUSE")
                .putExtra("notification_id", notificationId);

    }

    /**
     * 获取重置的intent
     *
     * @param context 上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createResetIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, StopwatchNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.STOPWATCH_RESET")
                .putExtra("notification_id", notificationId);
    }

    /**
     * 获取开始的intent
     *
     * @param context 上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createStartIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, StopwatchNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.STOPWATCH_START")
                .putExtra("notification_id", notificationId);

    }

    /**
     * 使用给定的意图为{@link PendingIntent#getService}创建一个pendingintent
     *
     * @param context 上下文
     * @param intent 启动服务执行的意图
     * @param requestCode 唯一标记pendingintent
     * @return 待处理的意图(pendingintent)
     */
    public static PendingIntent createPendingIntent(Context context, Intent intent, int requestCode) {
        // PendingIntent matching compares the action but ignores extras, so each button's intent
        // stays distinct even with one requestCode, while two intents with the same action and
        // requestCode share one PendingIntent; FLAG_UPDATE_CURRENT then replaces its extras, for
        // example with a newer notification_id, and FLAG_IMMUTABLE is required for apps targeting
        // Android 12 or later unless FLAG_MUTABLE is given.
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    //处理计时
    private void handleCount(int notificationId) {
        // Every handler has this shape: with a null listener, as before setListener or after
        // onDestroy, the tap does nothing. The codes sent are start 0, pause 1, delete 2, count 3
        // and reset 4.
        if (listener != null) {
            listener.onAction(3, notificationId);
        }
    }

    //处理暂停
    private void handlePause(int notificationId) {
        if (listener != null) {
            listener.onAction(1, notificationId);
        }
    }

    //处理重置
    private void handleReset(int notificationId) {
        if (listener != null) {
            listener.onAction(4, notificationId);
        }
    }

    //处理开始
    private void handleStart(int notificationId) {
        if (listener != null) {
            listener.onAction(0, notificationId);
        }
    }

    //处理删除
    private void handleDelete(int notificationId) {
        if (listener != null) {
            listener.onAction(2, notificationId);
        }
    }

    /**
     * 处理收到的意图
     *
     * @param intent 意图类型
     */
    private void handleIntent(Intent intent) {
        // An intent that is null or has no action is ignored. Otherwise the action picks the
        // handler, and an action matching no case opens the stopwatch screen just as the home
        // action does.
        if (intent != null && intent.getAction() != null) {
            LogUtils.log("StopwatchNotificationService", intent.getAction());
            int notificationId = intent.getIntExtra("notification_id", -1);
            switch (intent.getAction()) {
                case "com.vivo.BBKClock.action.STOPWATCH_COUNT":
                    handleCount(notificationId);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH_PAUSE":
                    handlePause(notificationId);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH_RESET":
                    handleReset(notificationId);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH_START":
                    handleStart(notificationId);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH_DELETE":
                    handleDelete(notificationId);
                    break;
                case "com.vivo.BBKClock.action.STOPWATCH_HOME":
                    openStopwatchHome(notificationId);
                    break;
                default:
                    openStopwatchHome(notificationId);
                    break;
            }
        }
    }

    /**
     * 打开秒表首页
     *
     * @param notificationId 通知唯一标识
     */
    private void openStopwatchHome(int notificationId) {
        LogUtils.log("StopwatchNotificationService", "toStopWatchHome");
        Intent intent = new Intent(this, Timer.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP finishes any
        // activities above an existing Timer instance in its task instead of stacking another copy
        // on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The timer service sends 3 under the same clock_index key, so this value is what
        // separates the two home actions.
        intent.putExtra("clock_index",2);
        this.startActivity(intent);
    }

    //设置通知操作的监听
    public void setListener(NotificationActionListener listener) {
        this.listener = listener;
    }

    /**
     * 更新notification的内容，未开始且计时为0时退出前台
     *
     */
    public void updateNotification(Stopwatch stopwatchNotification) {
        if (stopwatchNotification == null) {
            return;
        }
        // The service leaves the foreground and the notification is removed only when the
        // stopwatch is both not running and at zero; a paused stopwatch with time on it keeps its
        // notification.
        if (!stopwatchNotification.isRunning() && stopwatchNotification.getElapsedTime(false) == 0L) {
            stopForeground(true);
            return;
        }
        // Each call rebuilds the notification from the current stopwatch state; startForeground
        // with an id that is already shown replaces that notification in place, so repeated
        // updates with the same getLimitTime() value do not stack.
        startForeground(stopwatchNotification.getLimitTime(), StopwatchNotificationUtils.buildNotification(this, stopwatchNotification));
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log("StopwatchNotificationService", "onBind");
        // Each bind gets a new binder, but every binder's getService returns this same service
        // instance.
        return new StopwatchBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.log("StopwatchNotificationService", "onDestroy");
        // Clearing the listener stops any intent arriving during teardown from reaching a client
        // that may be gone; stopForeground(true) also removes the notification.
        listener = null;
        stopForeground(true);
        super.onDestroy();
    }

    //被系统杀死后不重新启动
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.log("StopwatchNotificationService", "onUnbind");

        //解绑后停止服务
        stopSelf();
        // The base onUnbind returns false, so onRebind is not called and a later bind goes through
        // onBind again.
        return super.onUnbind(intent);
    }

    public class StopwatchBinder extends Binder {
        //为了获得StopwatchNotificationService的实例
        public StopwatchNotificationService getService() {
            return StopwatchNotificationService.this;
        }
    }
}
