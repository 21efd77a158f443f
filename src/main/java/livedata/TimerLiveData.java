/*
 * Process-wide LiveData channel between the timer presenter, which sets the dial's TimerModel, and
 * the timer tab, which observes it.
 */
package livedata;

import androidx.lifecycle.MutableLiveData;

import model.TimerModel;

/**
 * Holds the timer on the timer tab's dial; the presenter posts it after every change and the tab
 * shows each value it observes.
 */
public class TimerLiveData {
    private static final TimerLiveData INSTANCE = new TimerLiveData();
    private final MutableLiveData<TimerModel> timerModel = new MutableLiveData<>();

    private TimerLiveData() {
    }

    public static TimerLiveData getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same MutableLiveData on every call, so every observer sees each value that any
     * caller sets.
     */
    public MutableLiveData<TimerModel> getTimerModel() {
        return timerModel;
    }
}
