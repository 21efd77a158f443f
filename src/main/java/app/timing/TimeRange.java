/*
 * Mutable holder for a start time, an end time, an index and an enabled flag, with no checks tying
 * them together. Every value defaults to 0 or false until set.
 */
package app.timing;

public class TimeRange {
    private int index;
    private long endTime;
    private long startTime;
    private boolean enabled;

    public TimeRange(){

    }

    public long getEndTime() {
        return endTime;
    }

    public int getIndex() {
        return index;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
