/*
 * Stopwatch state: status, last operation, accumulated milliseconds, start times on two clocks and
 * a list of laps with the newest first. resume stamps the start times, and stop or pause folds the
 * running span into remainTime. getElapsedTime(false) works out the live total without changing
 * state. start records a lap from that total and, while running, folds the span in and restarts
 * the clocks. Totals are held at MAX_TIME or below, and the boot-time clock gives way to wall time
 * if it reads lower than the stored start.
 */
package stopwatch;

import android.os.SystemClock;

import java.util.ArrayList;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;

/**
 * 计秒表实体类
 * <p>
 * 主要功能：
 * - 管理计秒表的状态（运行/暂停/重置）
 * - 计算累计时间
 * - 记录分段
 */
public class Stopwatch {

    /** 状态：未设置 */
    public static final int STATUS_NONE = 0;
    /** 状态：运行中 */
    public static final int STATUS_RUNNING = 1;
    /** 状态：已暂停 */
    public static final int STATUS_PAUSED = 2;

    /** 操作类型：重置 */
    public static final int OPERATION_RESET = 0;
    /** 操作类型：暂停 */
    public static final int OPERATION_PAUSE = 2;
    /** 操作类型：通过 pause() 暂停 */
    public static final int OPERATION_PAUSE_EXPLICIT = 4;
    /** 操作类型：恢复 */
    public static final int OPERATION_RESUME = 1;
    /**
     * Set by start(), which records a lap.
     */
    public static final int OPERATION_COUNT = 3;
    /**
     * Value held before any operation has been performed.
     */
    public static final int OPERATION_UNKNOWN = -1;

    /** 累计时间上限（毫秒） */
    private static final long MAX_TIME = 359999990L;

    /**
     * 计数列表。
     */
    private ArrayList<LapRecord> countList = new ArrayList<>();
    /** 累计时间（毫秒） */
    private long remainTime;
    /**
     * 状态，例如： 未设置: 0 运行中: 1 暂停: 2
     */
    private int status = STATUS_NONE;
    /** 最近一次操作类型 */
    private int operation = OPERATION_UNKNOWN;
    /**
     * Fixed at 20000 with no setter; toString prints it under the label id.
     */
    private int limitTime = 20000;
    /** 最后启动时间（毫秒） */
    private long lastStartTime;
    /**
     * 最后启动时的 UTC 时间（毫秒）
     */
    private long lastStartTimeUtc;

    /**
     * 记录一次分段
     */
    public Stopwatch start() {
        operation = OPERATION_COUNT;
        // Read before any state changes, so the lap uses the live total including the current
        // running span.
        long currentTime = getElapsedTime(false);
        long lastTime = 0;
        if (!countList.isEmpty()) {
            // Index 0 holds the newest lap, because laps are inserted at the front below. With no
            // laps the previous time is 0.
            lastTime = countList.get(0).getTimestamp();
        }
        LogUtils.logDebug("StopwatchBean", "currentTime:" + currentTime + " lastTime:" + lastTime);
        // Example: a current time of 12345 and a last lap of 5678 floor to 12340 and 5670, so the
        // lap duration is built from 6670. Each duration is then the difference of two floored
        // totals.
        int currentTimeFloor = (int) (Math.floor((float) (currentTime) / 10) * 10);
        int lastTimeFloor = (int) (Math.floor((float) (lastTime) / 10) * 10);
        String lapDuration = TimeFormatUtils.formatSignedDuration(currentTimeFloor - lastTimeFloor);
        String totalTime = TimeFormatUtils.formatDurationHundredths(currentTimeFloor);
        // The lap number is the count before insertion plus one; with 3 laps, 4 is formatted.
        String sizeString = LockScreenUtils.formatTwoDigits(countList.size() + 1);
        countList.add(0, new LapRecord(sizeString, totalTime, lapDuration, currentTime));
        // The span folded in here was already counted by getElapsedTime, so the reported total
        // stays the same; only the base moves forward.
        if (status == STATUS_RUNNING) {
            long entryElapsedTimeStamp = SystemClock.elapsedRealtime();
            long drivenTime = entryElapsedTimeStamp - lastStartTime;
            remainTime = Math.min(remainTime + drivenTime, MAX_TIME);
            lastStartTime = entryElapsedTimeStamp;
            lastStartTimeUtc = System.currentTimeMillis();
        }
        return this;
    }

    /**
     * @return 暂停
     */
    public Stopwatch pause() {
        stop();
        // Overrides the OPERATION_PAUSE set by stop so callers can tell a pause() call from a
        // plain stop().
        operation = OPERATION_PAUSE_EXPLICIT;
        return this;
    }

    public ArrayList<LapRecord> getCountList() {
        // Returns the live list, newest first; changes made by the caller affect later laps and
        // getCount.
        return countList;
    }

    public int getCount() {
        return countList.size();
    }

    public long getElapsedTime(boolean isUTC) {
        // When not running, only remainTime matters, clamped to between 0 and MAX_TIME.
        if (status == STATUS_RUNNING) {
            if (!isUTC) {
                long elapsedTime = SystemClock.elapsedRealtime();
                long drivenTime = elapsedTime - lastStartTime;
                // If the boot-time clock reads below the stored start, the span since
                // lastStartTimeUtc is used instead.
                if (drivenTime < 0) {
                    // SystemClock.elapsedRealtime() 比启动时小，改用 UTC 时间差
                    drivenTime = System.currentTimeMillis() - lastStartTimeUtc;
                }
                long totalTime = remainTime + drivenTime;
                // Example: remainTime 1000, lastStartTime 50000 and a clock of 52500 give 3500. A
                // negative sum returns 0.
                return Math.min(totalTime >= 0 ? totalTime : 0, MAX_TIME);
            }
            // The UTC path writes the wall-clock span into remainTime and then falls through to
            // the clamp below.
            long drivenTime = System.currentTimeMillis() - lastStartTimeUtc;
            remainTime = remainTime + drivenTime;
        }

        // A negative value, for example one set through setRemainTime, is written back as 0, not
        // only returned.
        if (remainTime < 0) {
            remainTime = 0;
        }
        return Math.min(remainTime, MAX_TIME);
    }

    public int getLimitTime() {
        return limitTime;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public long getLastStartTimeUtc() {
        return lastStartTimeUtc;
    }

    public int getOperation() {
        return operation;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPaused() {
        return status == STATUS_PAUSED;
    }

    public boolean isIdle() {
        return status == STATUS_NONE;
    }

    public boolean isRunning() {
        return status == STATUS_RUNNING;
    }

    /**
     * Always sets the paused state, whatever the current status. When running, the span since
     * lastStartTime is added; the total is capped, and both start times are zeroed until resume
     * sets them again.
     */
    public Stopwatch stop() {
        // Read before status is overwritten; checking status afterwards would always see paused.
        boolean wasRunning = status == STATUS_RUNNING;
        status = STATUS_PAUSED;
        operation = OPERATION_PAUSE;
        long entryElapsedTimeStamp = SystemClock.elapsedRealtime();
        long drivenTime = entryElapsedTimeStamp - lastStartTime;
        // 暂停时把本次运行时长累加到累计时间
        if (wasRunning) {
            remainTime = remainTime + drivenTime;
        }
        // The cap applies even when the watch was not running, so an oversized value from
        // setRemainTime is cut here as well.
        remainTime = Math.min(remainTime, MAX_TIME);
        lastStartTime = 0;
        lastStartTimeUtc = 0;
        return this;
    }

    public Stopwatch reset() {
        status = STATUS_NONE;
        operation = OPERATION_RESET;
        remainTime = 0;
        lastStartTime = 0;
        // Laps are cleared, so the next lap is numbered from 1 again.
        countList.clear();
        return this;
    }

    public void setCountList(ArrayList<LapRecord> countList) {
        // Replaces the list reference. start assumes index 0 is the newest lap, so a list passed
        // in should follow that order.
        this.countList = countList;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public void setLastStartTimeUtc(long lastStartTimeUtc) {
        this.lastStartTimeUtc = lastStartTimeUtc;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        return "StopwatchBean{" + "remainTime=" + remainTime + ", status=" + status + ", id=" + limitTime
                + ", lastStartTime=" + lastStartTime + ", lastStartTimeUtc=" + lastStartTimeUtc + ", operation="
                + operation + ", mCountList size=" + countList.size() + '}';
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Stopwatch resume() {
        status = STATUS_RUNNING;
        operation = OPERATION_RESUME;
        // remainTime is left alone, so timing continues from the stored total; both clocks are
        // stamped so getElapsedTime can measure from either.
        lastStartTime = SystemClock.elapsedRealtime();
        lastStartTimeUtc = System.currentTimeMillis();
        return this;
    }
}
