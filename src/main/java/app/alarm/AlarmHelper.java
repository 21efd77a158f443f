package app.alarm;

import android.content.Context;
import android.os.PowerManager;

import app.util2.LogUtils;

/**
 * Keeps the device awake around a ring. A receiver that starts a ring (refreshAlarms) or the
 * fetch of the morning broadcast data (checkPreInit) holds the CPU until the ring screen goes away
 * (release) or a minute has passed. On O_MR1 and later the ring screen keeps the display on with
 * attach/detach instead of FLAG_KEEP_SCREEN_ON.
 */
public class AlarmHelper {
    private static final String TAG = "AlarmHelper";
    private static final long CPU_LOCK_TIMEOUT = 60 * 1000L;

    private static PowerManager.WakeLock cpuLock;
    private static PowerManager.WakeLock screenLock;

    public static synchronized void refreshAlarms(Context context) {
        acquireCpuLock(context);
    }

    public static synchronized void checkPreInit(Context context) {
        acquireCpuLock(context);
    }

    private static void acquireCpuLock(Context context) {
        if (cpuLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            cpuLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BBKClock:AlarmHelper");
            // One hold, however many receivers asked, so one release ends it.
            cpuLock.setReferenceCounted(false);
        }
        // A timed acquire ends by itself, so a ring that never shows its screen leaks nothing.
        cpuLock.acquire(CPU_LOCK_TIMEOUT);
        LogUtils.logDebug(TAG, "acquire cpu lock");
    }

    public static synchronized void release() {
        if (cpuLock != null) {
            if (cpuLock.isHeld()) {
                cpuLock.release();
            }
            cpuLock = null;
            LogUtils.logDebug(TAG, "release cpu lock");
        }
    }

    @SuppressWarnings("deprecation")
    public static synchronized void attach(Context context) {
        if (screenLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            screenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "BBKClock:AlarmScreen");
            screenLock.acquire();
            LogUtils.logDebug(TAG, "attach screen lock");
        }
    }

    public static synchronized void detach() {
        if (screenLock != null) {
            if (screenLock.isHeld()) {
                screenLock.release();
            }
            screenLock = null;
            LogUtils.logDebug(TAG, "detach screen lock");
        }
    }
}
