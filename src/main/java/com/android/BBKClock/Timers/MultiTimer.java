/*
 * Holds one countdown timer (id, hour/minute/second, label, ring, alert time, status and a
 * last-used time) and converts it to and from a database cursor row, a Parcel and a JSON object.
 * Each conversion has its own fixed field order or key set, and lastTime travels only through the
 * Parcel and the full constructor. Two comparators order lists: one by id newest first, one by
 * status and then, inside a status, by alert time, id or closeness of lastTime to now.
 */
package com.android.BBKClock.Timers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiTimer implements Parcelable {
    private int id;

    /**
     * Default 2 survives only in the JSON constructor when timers_status is missing or null; the
     * cursor and Parcel constructors always overwrite it.
     */
    private int status = 2;

    private long alertTime;

    private int hour;

    private int minute;

    private int second;

    /**
     * Left at 0 by the cursor and JSON constructors and omitted from toJson; read by
     * BY_STATUS_THEN_ALERT.
     */
    private long lastTime;

    private String label;

    private String ring;

    public static final Uri CONTENT_URI = Uri.parse("content://com.android.BBKClock/timers");

    /**
     * Required by Parcelable so a MultiTimer can be rebuilt from a Parcel.
     */
    public static final Parcelable.Creator<MultiTimer> CREATOR = new Parcelable.Creator<MultiTimer>() {
        @Override
        public MultiTimer createFromParcel(Parcel p) {
            return new MultiTimer(p);
        }

        @Override
        public MultiTimer[] newArray(int size) {
            return new MultiTimer[size];
        }
    };


    public MultiTimer(int id, int status, long alertTime, int hour,
            int minute, int second, String label, String ring, long lastTime) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.alertTime = alertTime;
        this.status = status;
        this.label = label;
        this.ring = ring;
        this.lastTime = lastTime;
    }

    /**
     * Columns are read by position: 0 id, 1 hour, 2 minute, 3 second, 4 label, 5 alert time, 6
     * ring, 7 status, so the query projection must use exactly this order.
     */
    public MultiTimer(Cursor c) {
        this.id = c.getInt(0);
        this.hour = c.getInt(1);
        this.minute = c.getInt(2);
        this.second = c.getInt(3);
        this.label = c.getString(4);
        this.alertTime = c.getLong(5);
        this.ring = c.getString(6);
        this.status = c.getInt(7);
    }

    /**
     * The read order must match writeToParcel field for field, or values land in the wrong fields.
     */
    public MultiTimer(Parcel p) {
        id = p.readInt();
        hour = p.readInt();
        minute = p.readInt();
        second = p.readInt();
        alertTime = p.readLong();
        status = p.readInt();
        label = p.readString();
        ring = p.readString();
        lastTime = p.readLong();
    }

    /**
     * A missing or JSON-null key leaves its field at the default (status 2, numbers 0, strings
     * null); a key holding an unconvertible value throws JSONException.
     */
    public MultiTimer(JSONObject obj, Context context) throws JSONException {
        if (!obj.isNull("timers_id")) {
            id = obj.getInt("timers_id");
        }
        if (!obj.isNull("timers_hour")) {
            hour = obj.getInt("timers_hour");
        }
        if (!obj.isNull("timers_minute")) {
            minute = obj.getInt("timers_minute");
        }
        if (!obj.isNull("timers_second")) {
            second = obj.getInt("timers_second");
        }
        if (!obj.isNull("timers_label")) {
            label = obj.getString("timers_label");
        }
        if (!obj.isNull("timers_alert")) {
            alertTime = obj.getLong("timers_alert");
        }
        if (!obj.isNull("timers_ring")) {
            ring = obj.getString("timers_ring");
        }
        if (!obj.isNull("timers_status")) {
            status = obj.getInt("timers_status");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(hour);
        p.writeInt(minute);
        p.writeInt(second);
        p.writeLong(alertTime);
        p.writeInt(status);
        p.writeString(label);
        p.writeString(ring);
        p.writeLong(lastTime);
    }

    /**
     * JSONObject.put with a null label or ring removes that key, and the JSON constructor then
     * keeps the field null, so nulls round-trip.
     */
    public JSONObject toJson(Context context) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("timers_id", id);
        result.put("timers_hour", hour);
        result.put("timers_minute", minute);
        result.put("timers_second", second);
        result.put("timers_label", label);
        result.put("timers_alert", alertTime);
        result.put("timers_ring", ring);
        result.put("timers_status", status);
        return result;
    }

    public void setAlertTime(long millis) {
        alertTime = millis;
    }

    public long getAlertTime() {
        return alertTime;
    }

    public int getId() {
        return id;
    }

    public void setHour(int h) {
        hour = h;
    }
    public int getHour() {
        return hour;
    }
    public void setMinute(int m) {
        minute = m;
    }

    public int getMinute() {
        return minute;
    }

    public void setSecond(int s) {
        second = s;
    }

    public int getSecond() {
        return second;
    }
    public void setLabel(String l) {
        label = l;
    }

    public String getLabel() {
        return label;
    }

    public void setStatus(int s) {
        status = s;
    }

    public int getStatus() {
        return status;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String r) {
        ring = r;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long time) {
        lastTime = time;
    }

    public static Comparator<MultiTimer> BY_ID_DESC = new Comparator<MultiTimer>() {
        @Override
        public int compare(MultiTimer lhs, MultiTimer rhs) {
            // Arguments are swapped for descending order, so ids 3 and 7 sort as 7, 3;
            // Integer.compare avoids the overflow that subtraction could hit.
            return Integer.compare(rhs.getId(), lhs.getId());
        }
    };

    /**
     * Sorts by status ascending; ties are broken by a rule chosen from the left timer's status and
     * both lastTimes.
     */
    public static Comparator<MultiTimer> BY_STATUS_THEN_ALERT = new Comparator<MultiTimer>() {
        @Override
        public int compare(MultiTimer lhs, MultiTimer rhs) {
            int result = Integer.compare(lhs.getStatus(), rhs.getStatus());
            if (result == 0) {
                if (lhs.getStatus() == 0) {
                    // Status 0 timers are ordered by soonest alert time first.
                    result = Long.compare(lhs.getAlertTime(), rhs.getAlertTime());
                } else if (lhs.getLastTime() == 0 && rhs.getLastTime() == 0) {
                    // When neither timer has a lastTime, the lower id sorts first.
                    result = Long.compare(lhs.getId(), rhs.getId());
                } else {
                    // Closest lastTime to now sorts first: with now 10000, lastTimes 9000 and 2000
                    // give diffs 1000 and 8000; a lastTime of 0 gives a diff equal to now, so it
                    // sorts after most used timers.
                    long currentAlarm = System.currentTimeMillis();
                    long leftDiff = Math.abs(currentAlarm - lhs.getLastTime());
                    long rightDiff = Math.abs(currentAlarm - rhs.getLastTime());

                    result = Long.compare(leftDiff, rightDiff);
                }
            }
            return result;
        }
    };
}
