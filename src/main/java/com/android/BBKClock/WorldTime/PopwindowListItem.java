/*
 * List row for a popup of world cities. bind shows the city name and works out the city's time
 * from the converter activity's current time and zone. The getters hand the stored name, zone ID
 * and shifted time back to whoever handles the row.
 */
package com.android.BBKClock.WorldTime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;

import java.util.Date;
import java.util.TimeZone;

public class PopwindowListItem extends LinearLayout {
    private String cityName;
    private String timezoneId;
    private long cityTime;
    private TextView cityNameView;
    private Context context;

    public PopwindowListItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public PopwindowListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cityNameView = (TextView) findViewById(R.id.city_name);
    }

    /**
     * Only cityName and timezoneId are kept; the display-name and offset arguments are not used.
     * The time is computed only for a non-null name.
     */
    public void bind(String cityName, String timezoneId, String cityTimezoneDName, int cityTimezoneDstOffset, int cityTimezoneRawOffset) {
        this.cityName = cityName;
        this.timezoneId = timezoneId;
        setName(cityName);
        if (cityName != null) {
            setTime(timezoneId);
        }
    }

    /**
     * Shows the part before the first comma. It tries an ASCII comma first and a full-width comma
     * when that does not split, so "Paris,France" shows "Paris", and a name with neither comma
     * shows whole.
     */
    private void setName(String cityNameStr) {
        if (cityNameStr != null) {
            String[] splitStr = cityNameStr.split(",");
            if (splitStr != null && splitStr.length <= 1) {
                splitStr = cityNameStr.split("，");
            }
            if (splitStr != null) {
                cityNameView.setText(splitStr[0]);
            }
        }
    }

    private void setTime(String city) {
        long cityTime = WorldTimeConverterActivity.getCurrentWorldCityTime();
        Logger.d("PopwindowListItem", (Object) ("setTime = time:" + cityTime));
        TimeZone cityTimeZone = TimeZone.getTimeZone(city);
        TimeZone currentTimeZone = TimeZone.getTimeZone(WorldTimeConverterActivity.getCurrentTimezoneId());
        // Both offsets are taken at the converter's current instant, so daylight saving at that
        // moment is counted.
        int currentOffset = currentTimeZone.getOffset(cityTime), cityOffset = cityTimeZone.getOffset(cityTime);
        this.cityTime = computeTime(currentOffset, cityOffset).getTime();
    }

    /**
     * Subtracts the offset gap from the converter's current time. With the current zone at UTC+8
     * and the city at UTC+1 the gap is 7 hours, so the result is 7 hours earlier.
     */
    private Date computeTime(int currentOffset, int cityOffset) {
        Date baseDate = new Date(WorldTimeConverterActivity.getCurrentWorldCityTime());
        return new Date(baseDate.getTime() - (long) (currentOffset - cityOffset));
    }

    public String getWorldCityName() {
        return cityName;
    }
    public long getWorldCityTime() {
        return cityTime;
    }
    public String getWorldCityTimezoneId() {
        return timezoneId;
    }
}
