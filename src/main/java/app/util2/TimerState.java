/*
 * Holds the mutable state of one timer: its configured hours, minutes and seconds, its duration,
 * whether it repeats, and flags for running and paused.
 */
package app.util2;

public class TimerState {

    /**
     * Stays -1 until setPosition is called. No method in this class changes lastPosition.
     */
    public int position = -1;

    public int lastPosition = -1;

    public boolean running = false;

    public boolean paused = false;

    public String title = "";

    public String subtitle = "";

    public int hours;

    public int minutes;

    public int seconds;

    public int duration;

    public boolean repeat;

    public TimerState(int hours, int minutes, int seconds, int duration, boolean repeat) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.duration = duration;
        this.repeat = repeat;
    }

    /**
     * 设置正在计时
     * 
     * @param running
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
