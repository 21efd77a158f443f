/*
 * Keeps one shared Stopwatch, held in ClockAppHolder's live data, in step with copies stored
 * through SdkInitializer. getOrCreateData returns the live value; if there is none, it builds one,
 * restores the stored running state and count list into it, and publishes it. Each of the five
 * state methods takes that object, applies one transition (start, pause, stop, reset or resume),
 * and publishes the result. applyData is the write path: its flags choose whether to update or
 * cancel the notification, store or clear the running state along with the shortcut, and store the
 * full data.
 */
package stopwatch2;

import app.stopwatch.StopwatchNotificationUtils;

import android.content.Context;
import android.os.SystemClock;

import app.util2.LogUtils;
import app.util2.ShortcutsManager;

import app.prefs.SdkInitializer;

import stopwatch.Stopwatch;

import holder.ClockAppHolder;

/**
 * Stopwatch service
 */
public class StopwatchModule {
    /**
     * Used by getOrCreateData and applyData; restoreData and the private helpers take their own
     * context parameter instead.
     */
    private final Context context;

    public StopwatchModule(Context context) {
        this.context = context;
    }

    /**
     * Start the stopwatch and publish the new state
     */
    public Stopwatch getStopwatchData() {
        // Whatever start() returns becomes the live value; this method writes nothing through
        // SdkInitializer, so persisting goes through applyData.
        Stopwatch currentData = getOrCreateData(false).start();
        ClockAppHolder.getInstance().setStopwatchData(currentData);
        return currentData;
    }

    /**
     * Pause the stopwatch and publish the new state
     */
    public Stopwatch getCurrentData() {
        Stopwatch currentData = getOrCreateData(false).pause();
        ClockAppHolder.getInstance().setStopwatchData(currentData);
        return currentData;
    }

    /**
     * Follows the same flow as the start and pause methods, with stop() as the transition applied
     * to the shared instance.
     */
    public Stopwatch getLapData() {
        Stopwatch currentData = getOrCreateData(false).stop();
        ClockAppHolder.getInstance().setStopwatchData(currentData);
        return currentData;
    }

    public Stopwatch getSplitData() {
        Stopwatch currentData = getOrCreateData(false).reset();
        ClockAppHolder.getInstance().setStopwatchData(currentData);
        return currentData;
    }

    public Stopwatch getResetData() {
        Stopwatch currentData = getOrCreateData(false).resume();
        ClockAppHolder.getInstance().setStopwatchData(currentData);
        return currentData;
    }

    /**
     * Restore running or paused stopwatch data
     */
    public void restoreData(Context context, Stopwatch stopwatch, boolean forWidget) {
        // With a null context, the new Stopwatch passed in by getOrCreateData keeps its default
        // values.
        if (context == null){
            return;
        }
        // Running state (elapsed time, status, start times) is restored first, then the count list
        // is copied from the saved data.
        recoverRunningData(context, stopwatch, forWidget);
        loadSavedData(context, stopwatch);
    }

    /**
     * Get or create stopwatch data
     */
    public Stopwatch getOrCreateData(boolean forWidget) {
        // The live data holds null until something is published, which triggers the restore path
        // below.
        Stopwatch currentSD = ClockAppHolder.getInstance().getStopwatchLiveData().getValue();

        if (currentSD == null) {
            currentSD = new Stopwatch();
            // forWidget is forwarded as the updateDuration flag given to getElapsedTime during
            // recovery.
            restoreData(context, currentSD, forWidget);

            // Publishing the restored instance makes later calls reuse it and skip the restore.
            ClockAppHolder.getInstance().setStopwatchData(currentSD);
        }

        return currentSD;
    }

    /**
     * Save current stopwatch data
     */
    public void applyData(Stopwatch currentData, boolean updateNotification, boolean saveRunning,
                          boolean saveSaved) {
        if (currentData == null) {
            return;
        }
        if (updateNotification) {
            // An idle stopwatch cancels the notification; any other state shows it with the
            // current data.
            if (currentData.isIdle()) {
                StopwatchNotificationUtils.cancelNotification(context);
            } else {
                StopwatchNotificationUtils.showStopwatchNotification(context, currentData, false);
            }
        }
        if (saveRunning) {
            saveRunningData(context, currentData);
        }
        if (saveSaved) {
            saveData(context, currentData);
        }
    }

    /**
     * Load saved data to stopwatch data
     */
    private void loadSavedData(Context context, Stopwatch stopwatch) {
        if (stopwatch == null) {
            return;
        }

        // Only the count list is taken from the saved data; the other fields come from the running
        // data restored earlier.
        stopwatch.setCountList(SdkInitializer.loadStopwatch(context).getCountList());
    }

    /**
     * Save stopwatch data to SharedPreferences
     */
    private void saveData(Context context, Stopwatch stopwatch) {
        if (stopwatch == null){
            return;
        }
        SdkInitializer.saveData(context, stopwatch);
    }

    private void clearData(Context context) {
        if (context == null) {
            return;
        }

        LogUtils.logInfo("StopwatchModule", "clearData");

        // Both the stored data and its cache are reset, so neither is used for the next restore.
        SdkInitializer.clearStopwatchData(context);
        SdkInitializer.resetStopwatchCache(context);
    }

    /**
     * Save stopwatch running data to SharedPreferences
     */
    private void saveRunningData(Context context, Stopwatch stopwatch) {
        if (stopwatch == null) {
            return;
        }

        LogUtils.logDebug("StopwatchModule", "saveStopwatchRunningData:" + stopwatch);
        // An idle state is never written as running data; it clears what is stored instead.
        if (stopwatch.isIdle()) {
            LogUtils.logDebug("StopwatchModule", "reset stopwatch data");
            clearData(context);
        } else {
            SdkInitializer.saveStopwatch(context, stopwatch);
        }

        // The shortcut is updated in both branches, whether the data was stored or cleared.
        ShortcutsManager.getInstance().updateStopwatchShortcut(stopwatch);
    }

    /**
     * Restore running or paused stopwatch data
     */
    private void recoverRunningData(Context context, Stopwatch data, boolean updateDuration) {
        Stopwatch runningData = SdkInitializer.getStopwatch(context);
        LogUtils.logDebug("StopwatchModule",
                "recoveryStopwatchRunningData = before data:" + runningData);

        long time = runningData.getElapsedTime(updateDuration);
        // Data is cleared only when the stored state is running with no elapsed time; for example,
        // paused with 0 is kept as 0, but running with 0 is cleared.
        if (time > 0 || !runningData.isRunning()) {
            data.setRemainTime(time);
            data.setStatus(runningData.getStatus());
            // Both start times are stamped with the current moment, on the boot-relative clock and
            // on wall-clock time, instead of being copied from the stored data.
            data.setLastStartTime(SystemClock.elapsedRealtime());
            data.setLastStartTimeUtc(System.currentTimeMillis());

            LogUtils.logDebug("StopwatchModule", "recoveryStopwatchRunningData = " + "after data:" + data);
        } else {
            clearData(context);
        }
    }
}
