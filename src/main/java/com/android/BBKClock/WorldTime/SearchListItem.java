/*
 * Row view for the city search list. bind shows the city name and keeps the zone ID, order name
 * and ID for later lookups. It also fills a GMT offset label computed from the zone's offset at
 * the current instant.
 */
package com.android.BBKClock.WorldTime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SearchListItem extends RelativeLayout {
    private TextView nameView;
    private TextView timezoneView;
    private String name;
    private int timeId;
    private String timeZone;
    /**
     * Key that SearchListActivity uses to look the city up when the row is tapped.
     */
    private String oderName;

    public SearchListItem(Context context) {
        this(context, null);
    }

    public SearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.world_time_city_list_search_list_city_name);
        timezoneView = (TextView) findViewById(R.id.world_time_city_list_search_list_city_timezone);
    }

    public void bind(String cityName, String timeZone, String oderName, int timeId) {
        nameView.setText(cityName);
        this.name = cityName;
        this.timeId = timeId;
        this.timeZone = timeZone;
        this.oderName = oderName;
        updateOffsetText();
    }

    public String getName() {
        return this.name;
    }

    public int getTimeId() {
        return this.timeId;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public String getOderName() {
        return this.oderName;
    }

    private void updateOffsetText() {
        if (this.timeZone != null) {
            String timezoneId = this.timeZone;
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            TimeZone mCurrentTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
            TimeZone itemTimeZone = TimeZone.getTimeZone(timezoneId);
            // Uses Asia/Shanghai, at UTC+8, as a reference, so subtracting its gap from 8 leaves
            // the item's own offset in hours. For example, Kolkata gives 8 - 2.5 = 5.5.
            float timeDifference = 8f - (mCurrentTimeZone.getOffset(timeInMillis) - itemTimeZone.getOffset(timeInMillis)) / ((float) (60 * 60 * 1000));
            // The fractional hour becomes minutes: 5.5 gives 30, and -3.5 also gives 30 because of
            // the absolute value.
            String minutes = String.format(Locale.getDefault(), "%02d", (int) Math.abs((timeDifference - (int) timeDifference) * 60f));
            String small = (timeDifference >= 0) ? "GMT+" : "GMT";
            // The hour part is truncated toward zero, so 5.5 shows GMT+ with 5 and :30, and -3.5
            // shows GMT with -3 and :30. Negative values get no plus.
            String timeText = small + SettingsHelper.formatNumber((long) timeDifference) + ":" + minutes;
            timezoneView.setText(timeText);
        }
    }
}
