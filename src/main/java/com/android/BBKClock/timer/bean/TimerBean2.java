/*
 * An immutable record of a rung timer's id, label and uuid. The label is left out of equals and
 * hashCode, so two records that differ only in label collapse into one entry of a HashSet or a
 * HashMap.
 */
package com.android.BBKClock.timer.bean;

import java.util.Objects;

/**
 * A timer that has rung: its instance id, label and uuid. Two are equal when id and uuid agree,
 * so one alarm broadcast delivered twice is recognised.
 */
public class TimerBean2 {
    private final int id;
    private final String label;
    private final String uuid;

    public TimerBean2(int id, String label, String uuid) {
        this.id = id;
        this.label = label;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimerBean2)) {
            return false;
        }
        TimerBean2 other = (TimerBean2) o;
        // Objects.equals lets two null uuids match, so two records with the same id and no uuid
        // are equal.
        return id == other.id && Objects.equals(uuid, other.uuid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal records land in the same
        // bucket.
        return Objects.hash(id, uuid);
    }
}
