/*
 * Lazily creates one process-wide instance with double-checked locking and hands out the two
 * MutableLiveData objects themselves, so any holder of them can observe them or set values
 * directly.
 */
package holder;

import androidx.lifecycle.MutableLiveData;

import lockscreen.LockScreenSetting;
import stopwatch.Stopwatch;

/**
 * App-wide live values shared by the launcher, its pages and the receivers: the current stopwatch
 * and whether the app shows over the keyguard. Values are set on the main thread.
 */
public class ClockAppHolder {
    /**
     * volatile makes the fully built instance visible to threads that skip the lock after the
     * first null check.
     */
    private static volatile ClockAppHolder instance;

    private final MutableLiveData<Stopwatch> stopwatchLiveData = new MutableLiveData<>();
    private final MutableLiveData<LockScreenSetting> lockScreenLiveData = new MutableLiveData<>();

    private ClockAppHolder() {
    }

    public static ClockAppHolder getInstance() {
        if (instance == null) {
            synchronized (ClockAppHolder.class) {
                if (instance == null) {
                    instance = new ClockAppHolder();
                }
            }
        }
        return instance;
    }

    public MutableLiveData<Stopwatch> getStopwatchLiveData() {
        return stopwatchLiveData;
    }

    public MutableLiveData<LockScreenSetting> getLockScreenLiveData() {
        return lockScreenLiveData;
    }

    /**
     * Publishes the stopwatch to its observers.
     */
    public void setStopwatchData(Stopwatch stopwatch) {
        // setValue must run on the main thread, because LiveData throws otherwise.
        stopwatchLiveData.setValue(stopwatch);
    }

    /**
     * Drops both values, so the next reader of the stopwatch restores it from storage.
     */
    public void clear() {
        // Observers receive null for both values and must handle it.
        stopwatchLiveData.setValue(null);
        lockScreenLiveData.setValue(null);
    }
}
