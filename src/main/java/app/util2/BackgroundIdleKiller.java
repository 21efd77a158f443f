/*
 * Watches this process from the main thread's idle moments and reports once when the system ranks
 * it in the background. setIdleCallback creates a handler on the main looper and posts a message;
 * handling it adds a one-shot idle handler to the main queue. Each time that queue goes idle, the
 * listener counts the event and then does one of two things. If the process state, read through
 * hidden fields, is at or past the transient-background level, it fires the callback. Otherwise it
 * posts a delayed message that re-adds the listener, with a delay that grows with the idle count.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.util.List;

public final class BackgroundIdleKiller {

    private static final String TAG = "BackgroundIdleKiller";

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the upper bound for the re-check delay.
     */
    private static final long MAX_IDLE_DELAY = 30 * 60 * 1000;
    private static final long MIN_IDLE_DELAY = 100;
    private final String processName;
    private final int pid;
    /**
     * Starts at -1, so the first computeNextDelay returns 0, and is set to -2 after that. A
     * positive value would be used once as the next delay.
     */
    private long fixedIdleDelay = -1;

    @SuppressLint("StaticFieldLeak")
    private static volatile BackgroundIdleKiller instance;
    private final boolean killEnabled;
    private Context context;
    private IdleCallback idleCallback;
    private MainHandler mainHandler;
    private ProcessStateChecker processChecker;
    private IdleListener idleListener;
    private long currentIdleDelay = -1;
    private long idleCount = 0;
    /**
     * Set once setIdleCallback succeeds; exitIfUnused only ends the process when it is true.
     */
    private volatile boolean started = false;

    public static BackgroundIdleKiller getInstance() {
        if (instance == null) {
            synchronized (BackgroundIdleKiller.class) {
                if (instance == null) {
                    instance = new BackgroundIdleKiller();
                }
            }
        }
        return instance;
    }

    private BackgroundIdleKiller() {
        this.killEnabled = false;
        // When the flag is off, the literal "Unkown" is stored, and findOwnProcessInfo then only
        // matches a process carrying that exact name.
        if (FeatureFlags.isEnabled()) {
            this.processName = Application.getProcessName();
        } else {
            this.processName = "Unkown";
        }
        this.pid = android.os.Process.myPid();
    }

    public interface IdleCallback {
        /**
         * Called when the process is found idle in the background.
         */
        void onIdle();
    }

    private class MainHandler extends Handler {

        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both message kinds re-add the same IdleListener: 1 is the first registration and 2
            // the delayed re-check. Re-adding is required because queueIdle returns false, which
            // drops the handler after one call.
            switch (msg.what) {
                case 1:
                    Looper.getMainLooper().getQueue().addIdleHandler(BackgroundIdleKiller.this.idleListener);
                    break;
                case 2:
                    Looper.getMainLooper().getQueue().addIdleHandler(BackgroundIdleKiller.this.idleListener);
                    break;
            }
        }
    }

    /**
     * If either reflective lookup in the constructor fails, initialized stays false and
     * isBackground answers false on every call.
     */
    private class ProcessStateChecker {
        ActivityManager activityManager;
        Context context;
        Field processStateField;
        int processState;
        int transientBackgroundState = -1;
        private boolean initialized = false;

        ProcessStateChecker(Context context) {
            this.context = context;
            this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                this.transientBackgroundState = (int) getStaticFieldValue(ActivityManager.class,
                        "PROCESS_STATE_TRANSIENT_BACKGROUND");
            } catch (NoSuchFieldException | SecurityException | IllegalAccessException e) {
                LogUtils.logErrorWithThrowable(TAG, "Failed to get PROCESS_STATE_TRANSIENT_BACKGROUND field.", e);
                return;
            }

            try {
                this.processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                processStateField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                LogUtils.logErrorWithThrowable(TAG, "Failed to get processState field.", e);
                return;
            }
            this.initialized = true;
        }

        @SuppressLint({"SecDev_Component_04_6", "SecDev_Quality_DR_39"})
        private RunningAppProcessInfo findOwnProcessInfo() {
            List<RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            if (processList == null) {
                return null;
            }
            for (RunningAppProcessInfo processInfo : processList) {
                // Both pid and name must match, so a pid reused under another process name is not
                // taken for this one.
                if (processInfo.pid == pid && processName.equals(processInfo.processName)) {
                    return processInfo;
                }
            }
            return null;
        }

        private boolean isBackground() {
            if (!initialized) {
                return false;
            }
            RunningAppProcessInfo info = findOwnProcessInfo();
            if (info == null) {
                LogUtils.logErrorTagged(TAG,
                        "Get my process info " + processName + "(" + pid + ") failed.");
                return false;
            }
            try {
                processState = (int) getFieldValue(info, processStateField, int.class);
                // Any state numerically at or above the transient-background constant counts as
                // background.
                return processState >= transientBackgroundState;
            } catch (IllegalAccessException e) {
                LogUtils.logErrorWithThrowable(TAG, "Failed to get processState object!", e);
                return false;
            }
        }
    }

    private final class IdleListener implements MessageQueue.IdleHandler {
        @Override
        public boolean queueIdle() {
            // Runs on the main thread when its queue has no pending work.
            idleCount++;
            scheduleNextIdle();
            return false;
        }
    }

    /**
     * Try to compute next delay before next idle.
     */
    private long computeNextDelay() {
        if (fixedIdleDelay == -1) {
            fixedIdleDelay = -2;
            currentIdleDelay = 0;
            return currentIdleDelay;
        } else if (fixedIdleDelay > 0) {
            currentIdleDelay = fixedIdleDelay;
            fixedIdleDelay = -2;
            return currentIdleDelay;
        } else {
            /*
            Try to compute next delay according to idle counts.
            Follow the rules: if more idle count, send next message with more interval.
            Every ten idle counts increase the interval by 100ms.
            But the interval is limited in the range of 100ms ~ 30min.
            */
            currentIdleDelay = (idleCount / 10) * 100;
            // Example: idleCount 25 gives 25/10*100 = 200 ms; idleCount 5 gives 0, raised to 100
            // ms; from idleCount 180,000 the 1,800,000 ms cap applies.
            currentIdleDelay = Math.max(Math.min(currentIdleDelay, MAX_IDLE_DELAY), MIN_IDLE_DELAY);
        }
        return currentIdleDelay;
    }

    public void exitIfUnused() {
        // Does nothing before setIdleCallback has started monitoring; System.exit(0) ends the
        // whole process.
        if (started) {
            LogUtils.logInfo(TAG, this.processName + "(" + android.os.Process.myPid() + ") exit for not use any more.");
            System.exit(0);
        }
    }

    private static Object getStaticFieldValue(Class<?> c, String fieldName) throws NoSuchFieldException,
            SecurityException, IllegalAccessException {
        Field field = c.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    private static <T> T getFieldValue(Object obj, Field field, Class<T> expectedT) throws IllegalAccessException {
        // Unchecked cast: expectedT only fixes T, so a wrong type surfaces as ClassCastException
        // at the caller's cast.
        return (T) field.get(obj);
    }


    private void scheduleNextIdle() {
        // After the callback nothing is rescheduled, so monitoring stops, and setIdleCallback
        // refuses a new registration while context is set.
        if (processChecker.isBackground()) {
            this.idleCallback.onIdle();
        } else {
            this.mainHandler.sendEmptyMessageDelayed(2, computeNextDelay());
        }
    }

    public void setIdleCallback(Context context, IdleCallback callback) {
        synchronized (this) {
            // Null arguments are ignored; only the first call with a non-null context installs the
            // callback, and later calls just log.
            if (context == null || callback == null) {
                LogUtils.logDebug(TAG, "setBgIdleHandler = context is null or handler is null");
                return;
            }
            if (this.context == null) {
                this.context = context;
                this.idleCallback = callback;
                this.mainHandler = new MainHandler(Looper.getMainLooper());
                this.processChecker = new ProcessStateChecker(context);
                // Monitoring starts even if the checker failed; isBackground then returns false,
                // so the loop keeps rescheduling without calling back.
                if (!processChecker.initialized) {
                    LogUtils.logDebug(TAG, "setBgIdleHandler = while initializing failed");
                }
                this.idleListener = new IdleListener();
                this.started = true;
                // Posting moves the idle-handler registration onto the main looper's thread,
                // whatever thread calls this method.
                this.mainHandler.sendEmptyMessage(1);
                return;
            }
            LogUtils.logDebug(TAG, "setBgIdleHandler = mContext not null");
        }
    }
}
