/*
 * Each value is a MutableLiveData handed out by its getter and set through setValue. So the
 * setters must run on the main thread, and active observers get the value at once.
 */
package com.android.BBKClock.alarmclock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import alarmstate.AlarmState;

/**
 * Activity-scoped state of the alarm editor: the alarm being edited (with the kind of its last
 * change) and whether the editor's footer is expanded. Every editor page reads and writes the same
 * alarm state, so SetAlarmFragment sees what the sub pages changed.
 */
public class SetAlarmViewModel extends ViewModel {
    private final MutableLiveData<AlarmState> alarmState = new MutableLiveData<>();
    /**
     * Holds no value until first set, so observers get nothing before then.
     */
    private final MutableLiveData<Boolean> expanded = new MutableLiveData<>();

    public MutableLiveData<AlarmState> getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(AlarmState state) {
        alarmState.setValue(state);
    }

    public MutableLiveData<Boolean> getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean isExpanded) {
        expanded.setValue(isExpanded);
    }
}
