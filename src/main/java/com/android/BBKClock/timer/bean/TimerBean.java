/*
 * Timer model that moves between database rows, JSON and Parcels. Constructors build it from a
 * Cursor, a PresetTimerBean, JSON or a Parcel, and toContentValues, toJsonObject and
 * toOldVosJsonObject turn it back. isTimerType and isPresetType recognise two fixed entries by id,
 * duration and the preset flag. updateLabel gives only those two entries localized labels. equals
 * and hashCode use all six fields.
 */
package com.android.BBKClock.timer.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import com.android.BBKClock.R;

import app.util2.LogUtils;
import app.util2.OverseasChecker;

import org.json.JSONObject;

import model.TimerItem;

public class TimerBean extends TimerItem implements Parcelable {

    private int id;
    private String label;
    private int hour;
    private int minute;
    private int second;
    private boolean presetTimer;

    /**
     * -1 marks a bean not yet tied to a stored row.
     */
    public TimerBean() {
        id = -1;
    }

    /**
     * Only the two built-in entries are relabelled, and both get the same string when overseas;
     * any other timer keeps its label.
     */
    public void updateLabel(Context context) {
        if (isTimerOrPreset()) {
            if (OverseasChecker.getInstance().isOverseas()) {
                setLabel(context.getString(R.string.timer_time_label_title));
            } else if (isTimerType()) {
                setLabel(context.getString(R.string.prc_timer_label_name));
            } else if (isPresetType()) {
                setLabel(context.getString(R.string.prc_preset_timer_label_name));
            }
        }
    }

    public int getHour() {
        return hour;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison makes a subclass instance never equal to a TimerBean.
        if (o == null || getClass() != o.getClass()) return false;

        TimerBean timerBean = (TimerBean) o;
        return id == timerBean.id &&
                TextUtils.equals(label, timerBean.label) &&
                hour == timerBean.hour &&
                minute == timerBean.minute &&
                second == timerBean.second &&
                presetTimer == timerBean.presetTimer;
    }

    public int getSecond() {
        return second;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * 是否预设或计时
     *
     * @return true为预设或计时，false为自定义
     */
    public boolean isTimerOrPreset() {
        return isTimerType() || isPresetType();
    }

    /**
     * 是否预设
     *
     * @return true为预设，false为其他
     */
    public boolean isPresetType() {
        // Matches only id 2 at exactly 0:15:00 with the preset flag set; the same duration under
        // any other id does not count.
        return id == 2 && hour == 0 && minute == 15
                && second == 0 && presetTimer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, label, hour, minute, second, presetTimer);
    }

    /**
     * 是否普通计时器
     *
     * @return true为普通计时器，false为其他
     */
    public boolean isTimerType() {
        // Matches only id 1 at exactly 0:03:00 with the preset flag set.
        return id == 1 && hour == 0 && minute == 3
                && second == 0 && presetTimer;
    }

    public boolean isPresetTimer() {
        return presetTimer;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setPresetTimer(boolean presetTimer) {
        this.presetTimer = presetTimer;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * Leaves id out of the values, and stores the flag as 1 or 0 to match the Cursor constructor's
     * == 1 test.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("hour", hour);
        cv.put("minute", minute);
        cv.put("second", second);
        cv.put("label", label);
        cv.put("preset_timer", presetTimer ? 1 : 0);
        return cv;
    }

    /**
     * Keys mirror those read by the JSON constructor, so the object round-trips through it.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("timers_id", id);
            object.put("timers_hour", hour);
            object.put("timers_minute", minute);
            object.put("timers_second", second);
            object.put("timers_label", label);
            object.put("timers_is_preset", presetTimer);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerBean", e.toString());
        }
        LogUtils.logDebug("TimerBean", "TimerBean toJsonObject:" + object);
        return object;
    }

    /**
     * 转为旧vos协议的JSON对象
     *
     * @return 旧vos协议
     */
    public JSONObject toOldVosJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // Total milliseconds in long arithmetic: 1:02:03 gives 3,600,000 + 120,000 + 3,000 =
            // 3,723,000.
            object.put("time", (long) hour * 3600000L +
                    (long) minute * 60000L + (long) second * 1000L);
            object.put("label", label);
            object.put("preset_timer", presetTimer);
        } catch (Exception e) {
            LogUtils.logErrorTagged("TimerBean", e.toString());
        }
        LogUtils.logDebug("TimerBean", "TimerBean toOldVosJsonObject:" + object);
        return object;
    }

    @Override
    public String toString() {
        return "TimerBean{" +
                "id=" + id +
                ", label='" + label + '\'' +
                ", hour=" + hour +
                ", minute=" + minute +
                ", second=" + second +
                ", isPresetTimer=" + presetTimer +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.label);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeInt(this.second);
        dest.writeInt(this.presetTimer ? 1 : 0);
    }

    /**
     * presetTimer stays false with this constructor.
     */
    public TimerBean(int id, int hour, int minute, int second, String label) {
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.label = label;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing; any
     * preset_timer value other than 1 reads as false.
     */
    public TimerBean(Cursor c) {
        id = -1;
        id = c.getInt(c.getColumnIndexOrThrow("_id"));
        hour = c.getInt(c.getColumnIndexOrThrow("hour"));
        minute = c.getInt(c.getColumnIndexOrThrow("minute"));
        second = c.getInt(c.getColumnIndexOrThrow("second"));
        label = c.getString(c.getColumnIndexOrThrow("label"));
        presetTimer = c.getInt(c.getColumnIndexOrThrow("preset_timer")) == 1;
    }

    /**
     * Splits milliseconds: 3,723,000 gives hour 1, minute 123,000 / 60,000 = 2, second 3,000 /
     * 1,000 = 3. Leftover milliseconds under a second are dropped, and id stays -1.
     */
    public TimerBean(PresetTimerBean bean) {
        id = -1;
        long time = bean.getTime();
        hour = (int) (time / 3600000L);
        minute = (int) (time % 3600000L / 60000L);
        second = (int) (time % 60000L / 1000L);
        label = bean.getLabel();
        presetTimer = bean.isPresetTimer();
    }

    /**
     * optInt yields 0 and optString yields an empty string for missing keys. A missing or null
     * timers_is_preset leaves presetTimer false.
     */
    public TimerBean(JSONObject json) {
        id = -1;
        id = json.optInt("timers_id");
        hour = json.optInt("timers_hour");
        minute = json.optInt("timers_minute");
        second = json.optInt("timers_second");
        label = json.optString("timers_label");

        if (!json.isNull("timers_is_preset")) {
            presetTimer = json.optBoolean("timers_is_preset");
        }
    }


    /**
     * Reads in writeToParcel's order: id, label, hour, minute, second, then the flag as 1 or 0.
     */
    protected TimerBean(Parcel in) {
        id = -1;
        this.id = in.readInt();
        this.label = in.readString();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.second = in.readInt();
        this.presetTimer = in.readInt() == 1;
    }

    public static final Parcelable.Creator<TimerBean> CREATOR = new Parcelable.Creator<TimerBean>() {
        @Override
        public TimerBean createFromParcel(Parcel source) {
            return new TimerBean(source);
        }

        @Override
        public TimerBean[] newArray(int size) {
            return new TimerBean[size];
        }
    };
}
