/*
 * Wraps one StopwatchModule created from the given context. Every operation is a single delegation
 * to the module, and each returns the Stopwatch that the module hands back.
 */
package controller;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import stopwatch.Stopwatch;
import stopwatch2.StopwatchModule;

/**
 * Drives the stopwatch for the stopwatch page, the launcher's shortcut operations and the
 * notification buttons. Each operation changes the shared stopwatch and publishes it through
 * ClockAppHolder; updateState then stores it and refreshes the notification.
 */
public class StopwatchController {
    /**
     * The owner is only stored here and cleared by release, and it is not final so that release
     * can drop it.
     */
    private LifecycleOwner owner;
    private final StopwatchModule module;

    /**
     * @param owner the page that drives the stopwatch, or null outside a page
     */
    public StopwatchController(LifecycleOwner owner, Context context) {
        this.owner = owner;
        this.module = new StopwatchModule(context);
    }

    /**
     * forWidget goes to the module's getOrCreateData unchanged; this class makes no choice between
     * the widget and the page stopwatch itself.
     */
    public Stopwatch getStopwatch(boolean forWidget) {
        return module.getOrCreateData(forWidget);
    }

    /**
     * Starts from reset or goes on after a pause.
     */
    public Stopwatch start() {
        return module.getResetData();
    }

    public Stopwatch pause() {
        return module.getLapData();
    }

    public Stopwatch lap() {
        return module.getStopwatchData();
    }

    public Stopwatch reset() {
        return module.getSplitData();
    }

    /**
     * Holds the stopwatch at its cap when the maximum time is reached.
     */
    public Stopwatch onMaxTime() {
        return module.getCurrentData();
    }

    /**
     * The three flags reach applyData in this same order, so swapping arguments at a call site
     * changes what is refreshed and saved.
     */
    public void updateState(Stopwatch stopwatch, boolean updateNotification, boolean saveRunning,
                            boolean saveSaved) {
        module.applyData(stopwatch, updateNotification, saveRunning, saveSaved);
    }

    public void release() {
        owner = null;
    }
}
