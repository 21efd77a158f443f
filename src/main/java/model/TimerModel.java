/*
 * Dial state of the timer tab. Hour, minute and second are held as separate fields and converted
 * to and from milliseconds, while the running state is delegated to a TimerInstance. The label,
 * state and time-left methods all read the instance, so it must be set before they are called.
 * reset swaps in a fresh instance that keeps only the label. TimerPresenter owns the model and
 * posts it through TimerLiveData.
 */
package model;

import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.bean.TimerInstance;

/**
 * The timer on the dial of the timer tab: the hour, minute and second set on the wheels, the id
 * of the saved timer they came from (-1 for a time dialled by hand) and the running state, kept
 * in a TimerInstance that is stored in the instance table once started.
 */
public class TimerModel {
    /**
     * Starts at -1 whatever the constructor receives; only setTimerId changes it.
     */
    private int timerId = -1;
    private int hour;
    private int minute;
    private int second;
    private TimerInstance instance;

    public TimerModel(int hour, int minute, int second, TimerInstance instance) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.instance = instance;
    }

    public TimerInstance getInstance() {
        return instance;
    }

    public void setInstance(TimerInstance instance) {
        this.instance = instance;
    }

    public int getTimerId() {
        return timerId;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * False only for 0:00:00, the one dial time that the presenter's startTimer refuses to start.
     */
    public boolean hasTime() {
        return hour != 0 || minute != 0 || second != 0;
    }

    public String getLabel() {
        return instance.getLabel();
    }

    public void setLabel(String label) {
        instance.setLabel(label);
    }

    /**
     * The time set on the dial, in milliseconds.
     */
    public long getTotalTime() {
        // Long arithmetic keeps large hour counts from overflowing; for example, 1:02:05 gives (62
        // * 60 + 5) * 1000 = 3725000.
        return ((hour * 60L + minute) * 60L + second) * 1000L;
    }

    /**
     * Sets the dial to this many milliseconds, e.g. 90000 gives 0:01:30.
     */
    public void setTotalTime(long time) {
        // Hours are not wrapped, so 90000000 ms gives 25:00:00; remainders below one second are
        // dropped.
        hour = (int) (time / 3600000L);
        minute = (int) (time / 60000L % 60);
        second = (int) (time / 1000L % 60);
    }

    public void setRemainingTime(long time) {
        // Copies the dial's set time into the instance first, so the instance's total matches the
        // dial before its remaining time is set.
        instance.setTotalTime(getTotalTime());
        instance.setRemainTime(time);
    }

    /**
     * Time left: counted down from the last start while running, the set time while reset.
     */
    public long getCurrentTime() {
        return isReset() ? getTotalTime() : instance.computeRemainTime(false);
    }

    /**
     * 0 reset, 1 running, 2 paused.
     */
    public int getState() {
        return instance.getStatus();
    }

    public boolean isReset() {
        return instance.isIdle();
    }

    public boolean isRunning() {
        return instance.isRunning();
    }

    public boolean isPaused() {
        return instance.isPaused();
    }

    /**
     * Anything other than idle counts as started, so a paused timer is started too.
     */
    public boolean isStarted() {
        return !isReset();
    }

    /**
     * Whether the dial still holds the saved timer's time.
     */
    public boolean isSameTimer(TimerBean bean) {
        // Compares only the time, not the timer id, so any saved timer with the same time matches.
        return bean.getHour() == hour && bean.getMinute() == minute && bean.getSecond() == second;
    }

    /**
     * Back to the set time, not running; the label stays. The stored instance is left to its
     * owner, the next start stores a new one.
     */
    public TimerModel reset() {
        String label = instance.getLabel();
        instance = new TimerInstance();
        instance.setLabel(label);
        return this;
    }

    @Override
    public String toString() {
        return "TimerModel{timerId=" + timerId + ", hour=" + hour + ", minute=" + minute
                + ", second=" + second + ", instance=" + instance + '}';
    }
}
