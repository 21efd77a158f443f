/*
 * One recorded lap. It holds the formatted lap number, the total time and the lap duration as
 * strings, plus the raw elapsed milliseconds. There are no setters.
 */
package stopwatch;

/**
 * 分段记录
 */
public class LapRecord {
    private String lapNumber;
    private String totalTime;
    private String lapDuration;
    /**
     * Raw elapsed milliseconds, not floored. Stopwatch.start reads it from the newest lap to work
     * out the next duration.
     */
    private long timestamp;

    public LapRecord(String lapNumber, String totalTime, String lapDuration, long timestamp) {
        this.lapNumber = lapNumber;
        this.totalTime = totalTime;
        this.lapDuration = lapDuration;
        this.timestamp = timestamp;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLapDuration() {
        return lapDuration;
    }

    public String getLapNumber() {
        return lapNumber;
    }
}
