/*
 * Preset timer entry with a duration, a label and a preset flag, filled from a database cursor,
 * from a JSON object, or from index-suffixed keys of a JSON object.
 */
package com.android.BBKClock.timer.bean;

import android.database.Cursor;

import org.json.JSONObject;

public class PresetTimerBean {
    private int id = -1;
    private long time;
    private String label;
    private boolean presetTimer;

    public String getLabel() {
        return label;
    }

    public long getTime() {
        return time;
    }

    public boolean isPresetTimer() {
        return presetTimer;
    }

    @Override
    public String toString() {
        return "id = " + id + " , time = " + time + " , label = " + label + " , isPresetTimer = " + presetTimer;
    }

    public PresetTimerBean() {
    }

    public PresetTimerBean(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        this.time = cursor.getInt(cursor.getColumnIndexOrThrow("time"));
        this.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
        // Only a stored 1 counts as a preset; 0 or any other number gives false.
        this.presetTimer = cursor.getInt(cursor.getColumnIndexOrThrow("preset_timer")) == 1;
    }

    /**
     * Absent keys fall back to the opt defaults of 0, an empty string and false, and id stays -1.
     */
    public PresetTimerBean(JSONObject jsonObject) {
        this.time = jsonObject.optInt("time");
        this.label = jsonObject.optString("label");
        this.presetTimer = jsonObject.optBoolean("preset_timer");
    }

    /**
     * Keys carry the index as a suffix, so index 2 reads timer_setup_timet_2 and timer_label_2;
     * absent keys give 0 and an empty label.
     */
    public PresetTimerBean(JSONObject jsonObject, int index) {
        this.time = jsonObject.optLong("timer_setup_timet_" + index);
        this.label = jsonObject.optString("timer_label_" + index);
        this.presetTimer = false;
    }
}
