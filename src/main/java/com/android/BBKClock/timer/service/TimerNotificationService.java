/*
 * Receives taps from the timer notification, relays them to a bound client, and shows or removes
 * that notification on request. The static create*Intent methods tag explicit intents to this
 * service with an action and the notification id, and createPendingIntent wraps them for
 * notification buttons. onStartCommand passes each intent to handleIntent, which either forwards
 * an int code through dispatchAction or opens the timer screen. Clients bind, get the instance
 * from TimerBinder, then call setListener and updateNotification. On fold devices the service also
 * registers a device-state callback in onCreate and removes that same object in onDestroy, so fold
 * state is tracked for as long as the service lives.
 */
package com.android.BBKClock.timer.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Binder;
import android.os.IBinder;

import com.android.BBKClock.Timer;

import fold.FoldStateManager;

import listener.NotificationActionListener;

import timermodel.TimerInfo;

import timernotification.TimerNotificationHelper;

import app.util2.LogUtils;

/**
 * 接收计时的notification的service
 */
public class TimerNotificationService extends Service {

    private NotificationActionListener listener;
    /**
     * Stays null on other devices; unregisterDeviceStateListener repeats the same isFoldDevice
     * check, so the null is not passed on as long as isFoldDevice gives the same answer both
     * times.
     */
    private DeviceStateManager.DeviceStateCallback deviceStateCallback;

    /**
     * 获取删除的intent
     *
     * @param context        上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createDeleteIntent(Context context, int notificationId) {
        // The action must match a case in handleIntent exactly; the id rides under notification_id
        // and reads back as -1 if absent.
        Intent intent = new Intent(context, TimerNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.TIMER_DELETE")
                .putExtra("notification_id", notificationId);
    }

    /**
     * 获取返回计时首页的intent
     *
     * @param context        上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createHomeIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, TimerNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.TIMER_HOME")
                .putExtra("notification_id", notificationId);
    }

    /**
     * 获取暂停的intent
     *
     * @param context        上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createPauseIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, TimerNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.TIMER_PAUSE")
                .putExtra("notification_id", notificationId);

    }

    /**
     * 获取开始的intent
     *
     * @param context        上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createStartIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, TimerNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.TIMER_START")
                .putExtra("notification_id", notificationId);

    }

    /**
     * 获取重置的intent
     *
     * @param context        上下文
     * @param notificationId 通知唯一标识
     * @return intent
     */
    public static Intent createResetIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, TimerNotificationService.class);
        return intent.setAction("com.vivo.BBKClock.action.TIMER_RESET")
                .putExtra("notification_id", notificationId);

    }

    /**
     * 分发行为
     *
     * @param action         行为
     * @param notificationId 通知唯一标识
     */
    private void dispatchAction(int action, int notificationId) {
        // Every dispatch path comes through here, so with no listener, as before setListener or
        // after onDestroy, the action is dropped without error.
        if (listener != null) {
            listener.onAction(action, notificationId);
        }
    }

    /**
     * 使用给定的意图为{@link PendingIntent#getService}创建一个pendingintent
     *
     * @param context     上下文
     * @param intent      启动服务执行的意图
     * @param requestCode 唯一标记pendingintent
     * @return 待处理的意图(pendingintent)
     */
    public static PendingIntent createPendingIntent(Context context, Intent intent, int requestCode) {
        // Intents that differ only in extras count as the same PendingIntent, so
        // FLAG_UPDATE_CURRENT swaps in the latest notification_id; intents with different actions
        // stay separate even when they share one requestCode.
        return PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void registerDeviceStateListener() {
        // The callback is created and registered only on fold devices.
        if (FoldStateManager.getInstance().isFoldDevice()) {
            deviceStateCallback = new DeviceStateManager.DeviceStateCallback() {
                @Override
                public void onBaseStateChanged(int i) {
                    LogUtils.log("TimerNotificationService", "onBaseStateChanged = state:" + i + ", getFoldCurrentState:" + FoldStateManager.getInstance().getFoldCurrentState());
                    // Pushes each base-state change into FoldStateManager so it holds the latest
                    // value; onStateChanged below only logs.
                    FoldStateManager.getInstance().updateBaseState(i);
                }

                @Override
                public void onStateChanged(int i) {
                    LogUtils.log("TimerNotificationService", "onStateChanged = " + i);
                }
            };
            // Passed true here and false in unregisterDeviceStateListener, with the same callback
            // object both times.
            FoldStateManager.getInstance().setDeviceStateCallback(deviceStateCallback, true);
        }
    }

    /**
     * 处理收到的意图
     *
     * @param intent 意图类型
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // A missing extra yields -1. The codes forwarded are start 0, pause 1, reset 4 and
            // delete 5; the home action and any unknown action open the timer screen.
            int notificationId = intent.getIntExtra("notification_id", -1);
            switch (intent.getAction()) {
                case "com.vivo.BBKClock.action.TIMER_START":
                    dispatchAction(0, notificationId);
                    break;
                case "com.vivo.BBKClock.action.TIMER_RESET":
                    dispatchAction(4, notificationId);
                    break;
                case "com.vivo.BBKClock.action.TIMER_PAUSE":
                    dispatchAction(1, notificationId);
                    break;
                case "com.vivo.BBKClock.action.TIMER_DELETE":
                    dispatchAction(5, notificationId);
                    break;
                case "com.vivo.BBKClock.action.TIMER_HOME":
                    openTimerHome(notificationId);
                    break;
                default:
                    openTimerHome(notificationId);
                    break;
            }
        }
    }

    /**
     * 打开计时器首页
     *
     * @param notificationId 通知唯一标识
     */
    private void openTimerHome(int notificationId) {
        LogUtils.log("TimerNotificationService", "toStopWatchHome isXFlipFoldStatus:" + FoldStateManager.getInstance().isXFlipFoldStatus());
        Intent intent = new Intent();
        // In the flip-fold state, the timer card activity is launched by package and class name
        // with only NEW_TASK. Otherwise Timer is opened with CLEAR_TOP, so an existing instance
        // comes forward, along with the tojishiqi flag and clock_index 3.
        if (FoldStateManager.getInstance().isXFlipFoldStatus()) {
            intent.setClassName("com.android.BBKClock", "com.android.BBKClock.flip.TimerCardActivity");
            intent.setPackage("com.android.BBKClock");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setClass(this, Timer.class);
            intent.putExtra("tojishiqi",true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("clock_index",3);
        }
        this.startActivity(intent);
    }

    private void unregisterDeviceStateListener() {
        if (FoldStateManager.getInstance().isFoldDevice()) {
            FoldStateManager.getInstance().setDeviceStateCallback(deviceStateCallback, false);
        }
    }

    public void setListener(NotificationActionListener listener) {
        this.listener = listener;
    }

    public void updateNotification(TimerInfo timerNotification) {
        if (timerNotification == null) {
            return;
        }
        // A stopped timer takes the service out of the foreground and removes the notification.
        // Otherwise the drawing is left to TimerNotificationHelper, which receives this service as
        // its context.
        if (timerNotification.isStopped()) {
            stopForeground(true);
            return;
        }
        TimerNotificationHelper.showNotification(this, timerNotification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log("TimerNotificationService", "onBind");
        // Each bind gets a fresh binder, and each one returns this instance from getService.
        return new TimerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerDeviceStateListener();
    }

    @Override
    public void onDestroy() {
        LogUtils.log("TimerNotificationService", "onDestroy");
        // Removes the fold callback that onCreate added, then clears the listener so intents
        // arriving during teardown are dropped, and removes the notification.
        unregisterDeviceStateListener();
        listener = null;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // With START_NOT_STICKY, a service killed by the system is not recreated until a new start
        // intent or bind arrives, so no null intent is redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.log("TimerNotificationService", "onUnbind");
        // onUnbind runs once all clients have unbound, so the service stops when nobody is bound;
        // super returns false, so the next bind goes through onBind.
        stopSelf();
        return super.onUnbind(intent);
    }

    public class TimerBinder extends Binder {
        public TimerNotificationService getService() {
            return TimerNotificationService.this;
        }
    }
}
