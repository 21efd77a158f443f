/*
 * Read-only snapshot of a timer row in an older storage layout, built either from the current row
 * of a cursor or from explicit values, and exposed through getters so it can be turned into the
 * current timer model. The names printed by toString differ from the getter names; for example,
 * leftTime prints as mRemainingTime.
 */
package com.android.BBKClock.timer.bean;

import android.database.Cursor;

public class LegacyTimerInstance {
    /**
     * Stays -1 unless the cursor constructor reads _id, and it has no getter.
     */
    private int id = -1;
    private final long originalTime;
    private final long totalTime;
    private final long leftTime;
    private final String label;
    private final int state;
    private final long startTime;
    private final long wallClockTime;

    /**
     * Reads the cursor's current row, so the caller must already have moved onto a row;
     * getColumnIndexOrThrow throws IllegalArgumentException if any named column is absent.
     */
    public LegacyTimerInstance(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        this.originalTime = cursor.getLong(cursor.getColumnIndexOrThrow("original_time"));
        this.totalTime = cursor.getLong(cursor.getColumnIndexOrThrow("total_time"));
        this.leftTime = cursor.getLong(cursor.getColumnIndexOrThrow("left_time"));
        this.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
        this.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        this.startTime = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
        this.wallClockTime = cursor.getLong(cursor.getColumnIndexOrThrow("wall_clock_time"));
    }

    public String getLabel() {
        return label;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getWallClockTime() {
        return wallClockTime;
    }

    public long getOriginalTime() {
        return originalTime;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public int getState() {
        return state;
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    public String toString() {
        return "mId = " + id + " , mOriginalTime =  " + originalTime + " , mTotalTime = " + totalTime + " , "
                + "mRemainingTime = " + leftTime + " , mLabel = " + label + " , mStatus = " + state
                + " , mLastStartTime = " + startTime + " , mLastStartWallClockTime = " + wallClockTime;
    }

    /**
     * Leaves id at -1, since no id is passed in.
     */
    public LegacyTimerInstance(long originalTime, long totalTime, long leftTime, String label, int state, long startTime, long wallClockTime) {
        this.originalTime = originalTime;
        this.totalTime = totalTime;
        this.leftTime = leftTime;
        this.label = label;
        this.state = state;
        this.startTime = startTime;
        this.wallClockTime = wallClockTime;
    }
}
