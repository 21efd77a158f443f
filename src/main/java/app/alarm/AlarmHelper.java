/*
 * Manages two static wake locks, each guarded by the class lock. The CPU lock is a partial lock
 * that expires after a timeout. refreshAlarms and checkPreInit take the same path to it, and
 * release ends it. The screen lock turns the display on and has no timeout, so it lasts until
 * detach. Each method that releases a lock also drops the field to null, and the next acquire
 * builds a fresh lock.
 */
package app.alarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import app.util2.LogUtils;

/**
 * Keeps the device awake while something rings: the receivers that start a ringing or a data
 * fetch hold the CPU until the work has taken over ({@link #refreshAlarms}, {@link #checkPreInit},
 * ended by {@link #release}), and a ringing screen attached with {@link #attach} keeps the screen
 * on until {@link #detach}.
 */
public final class AlarmHelper {
    private static final String TAG = "AlarmHelper";
    private static final String CPU_TAG = "BBKClock:AlarmCpu";
    private static final String SCREEN_TAG = "BBKClock:AlarmScreen";
    /** A CPU lock that no ringing screen releases ends on its own after this. */
    private static final long CPU_TIMEOUT_MS = 60_000L;

    /**
     * Null whenever no lock of that kind has been created since the last release or detach.
     */
    private static PowerManager.WakeLock sCpuWakeLock;
    private static PowerManager.WakeLock sScreenWakeLock;

    private AlarmHelper() {
    }

    /** Holds the CPU while a timer that fired is brought up. */
    public static synchronized void refreshAlarms(Context context) {
        acquireCpu(context);
    }

    /** Holds the CPU while the broadcast content for an alarm is fetched. */
    public static synchronized void checkPreInit(Context context) {
        acquireCpu(context);
    }

    public static synchronized void release() {
        if (sCpuWakeLock != null) {
            // The isHeld check skips release when the timeout has already ended the lock, because
            // releasing a lock that is no longer held throws.
            if (sCpuWakeLock.isHeld()) {
                sCpuWakeLock.release();
            }
            sCpuWakeLock = null;
            LogUtils.logDebug(TAG, "release cpu wakeLock");
        }
    }

    /** Turns the screen on and keeps it on for a ringing screen. */
    @SuppressLint("WakelockTimeout")
    public static synchronized void attach(Context context) {
        // A second attach does nothing while a lock exists. Attaches are not counted, so a single
        // detach releases the lock no matter how many attaches came before.
        if (sScreenWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. ON_AFTER_RELEASE keeps it on
        // for a short while after detach.
        sScreenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, SCREEN_TAG);
        sScreenWakeLock.acquire();
        LogUtils.logDebug(TAG, "attach screen wakeLock");
    }

    public static synchronized void detach() {
        if (sScreenWakeLock != null) {
            if (sScreenWakeLock.isHeld()) {
                sScreenWakeLock.release();
            }
            sScreenWakeLock = null;
            LogUtils.logDebug(TAG, "detach screen wakeLock");
        }
    }

    private static void acquireCpu(Context context) {
        // A lock that is still held is not taken again, so a second call does not extend the
        // timeout. A lock that has expired is replaced by a new one.
        if (sCpuWakeLock != null && sCpuWakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CPU_TAG);
        sCpuWakeLock.acquire(CPU_TIMEOUT_MS);
        LogUtils.logDebug(TAG, "acquire cpu wakeLock");
    }
}
