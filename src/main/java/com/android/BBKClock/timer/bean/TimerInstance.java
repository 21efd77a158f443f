/*
 * Parcelable model of one countdown timer run, written to the instance table through
 * toContentValues and passed between components as a parcel. Status 0 means idle, 1 running and 2
 * paused; start, pause and reset move between these states and update the remaining time and the
 * two start timestamps. While running, remainTime holds the time left at the last start, so the
 * live value comes from computeRemainTime. That method subtracts the time since lastStartTime, on
 * the elapsed-realtime clock, or since lastStartTimeUtc, on the wall clock. Status 4 is saved as
 * 2.
 */
package com.android.BBKClock.timer.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.UUID;

public final class TimerInstance implements Parcelable {
    /**
     * Stays -1 until a cursor, a parcel or setId supplies a value; toContentValues leaves it out,
     * so the database assigns the row key.
     */
    public int id = -1;
    public long totalTime = 0L;
    public long remainTime = 0L;
    public String label = "";
    public int status = 0;
    public long lastStartTime = 0L;
    public long lastStartTimeUtc = 0L;
    /**
     * A fresh random UUID is made for each newly built timer, while the cursor and parcel
     * constructors carry over the stored one.
     */
    public String uuid;
    public static final Parcelable.Creator<TimerInstance> CREATOR = new Parcelable.Creator<TimerInstance>() {
        @Override
        public TimerInstance createFromParcel(Parcel source) {
            return new TimerInstance(source);
        }

        @Override
        public TimerInstance[] newArray(int size) {
            return new TimerInstance[size];
        }
    };

    public int getId() {
        return id;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public long getLastStartTimeUtc() {
        return lastStartTimeUtc;
    }

    /**
     * Returns remainTime unchanged unless running. Otherwise, with remainTime 60000 and 20000 ms
     * gone since the start, it returns 40000, and never less than 0. With isAtTimer only the wall
     * clock is used; otherwise the elapsed-realtime clock is used, falling back to the wall clock
     * when that difference is negative, as after a reboot restarts elapsedRealtime.
     */
    public long computeRemainTime(boolean isAtTimer) {
        long durationMills = 0;
        if (status == 1) {
            if (!isAtTimer) {
                durationMills = SystemClock.elapsedRealtime() - lastStartTime;
            } else {
                durationMills = System.currentTimeMillis() - lastStartTimeUtc;
                return Math.max(remainTime - durationMills, 0);
            }
            if (durationMills < 0) {// adjust system time
                durationMills = System.currentTimeMillis() - lastStartTimeUtc;
            }
            return Math.max(remainTime - durationMills, 0);
        }
        return remainTime;
    }

    public boolean isIdle() {
        return status == 0;
    }

    public boolean isRunning() {
        return status == 1;
    }

    public boolean isPaused() {
        return status == 2;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public void setLastStartTimeUtc(long lastStartTimeUtc) {
        this.lastStartTimeUtc = lastStartTimeUtc;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "TimerInstance{" +
                "id=" + id +
                ", totalTime=" + totalTime +
                ", remainTime=" + remainTime +
                ", label='" + label + '\'' +
                ", status=" + status +
                ", lastStartTime=" + lastStartTime +
                ", lastStartTimeUtc=" + lastStartTimeUtc +
                '}';
    }

    public TimerInstance(long totalTime, long remainTime, String label, int status, long lastStartTime, long lastStartTimeUtc) {
        this.totalTime = totalTime;
        this.remainTime = remainTime;
        this.label = label;
        this.status = status;
        this.lastStartTime = lastStartTime;
        this.lastStartTimeUtc = lastStartTimeUtc;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Reads by column position 0 to 7, so the query's projection must list id, total time, remain
     * time, label, status, both start times and uuid in exactly that order.
     */
    public TimerInstance(Cursor cursor) {
        id = cursor.getInt(0);
        totalTime = cursor.getLong(1);
        remainTime = cursor.getLong(2);
        label = cursor.getString(3);
        status = cursor.getInt(4);
        lastStartTime = cursor.getLong(5);
        lastStartTimeUtc = cursor.getLong(6);
        uuid = cursor.getString(7);
    }

    /**
     * Copies the legacy fields except its id and original time; id stays -1 and a new uuid is
     * generated.
     */
    public TimerInstance(LegacyTimerInstance legacyTimerInstance) {
        totalTime = legacyTimerInstance.getTotalTime();
        remainTime = legacyTimerInstance.getLeftTime();
        label = legacyTimerInstance.getLabel();
        status = legacyTimerInstance.getState();
        lastStartTime = legacyTimerInstance.getStartTime();
        lastStartTimeUtc = legacyTimerInstance.getWallClockTime();
        this.uuid = UUID.randomUUID().toString();
    }

    public TimerInstance() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so any change to one must be
     * mirrored in the other.
     */
    public TimerInstance(Parcel source) {
        id = source.readInt();
        totalTime = source.readLong();
        remainTime = source.readLong();
        label = source.readString();
        status = source.readInt();
        lastStartTime = source.readLong();
        lastStartTimeUtc = source.readLong();
        uuid = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(totalTime);
        dest.writeLong(remainTime);
        dest.writeString(label);
        dest.writeInt(status);
        dest.writeLong(lastStartTime);
        dest.writeLong(lastStartTimeUtc);
        dest.writeString(uuid);
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("total_time", totalTime);
        contentValues.put("remain_time", remainTime);
        contentValues.put("label", label);
        // Status 4 is stored as paused (2).
        if (status == 4) {
            contentValues.put("status", 2);
        } else {
            contentValues.put("status", status);
        }
        contentValues.put("last_start_time", lastStartTime);
        contentValues.put("last_start_time_utc", lastStartTimeUtc);
        contentValues.put("uuid", uuid);
        return contentValues;
    }


    /**
     * Records both clocks so computeRemainTime can measure from either, and leaves remainTime as
     * the amount to count down from.
     */
    public TimerInstance start() {
        status = 1;
        lastStartTime = SystemClock.elapsedRealtime();
        lastStartTimeUtc = System.currentTimeMillis();
        return this;
    }

    /**
     * Deducts the elapsed-realtime time since the last start, clamped at 0: remainTime 60000,
     * started at 100000 and paused at 130000, leaves 30000. The start times are zeroed because
     * paused time is not counted.
     */
    public TimerInstance pause() {
        status = 2;
        long consumedTime = SystemClock.elapsedRealtime() - lastStartTime;
        remainTime -= consumedTime;
        if (remainTime < 0) {
            remainTime = 0;
        }
        lastStartTime = 0L;
        lastStartTimeUtc = 0L;
        return this;
    }

    /**
     * Zeroes the times and the status but keeps id, label and uuid.
     */
    public TimerInstance reset() {
        status = 0;
        totalTime = 0L;
        remainTime = 0L;
        lastStartTime = 0L;
        lastStartTimeUtc = 0L;
        return this;
    }
}
