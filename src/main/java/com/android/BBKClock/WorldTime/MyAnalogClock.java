/*
 * Draws an analog clock face from child image views: a day or night plate, plus hour, minute and
 * second hands that are turned with setRotation. The hand views are looked up once after
 * inflation, and both update paths return early until that lookup has found them. Callers store a
 * zone ID with setTime and then call getTime to show the current time in that zone. updateHandsFor
 * instead shows the fields of a given Date as read in the device's default zone.
 */
package com.android.BBKClock.WorldTime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.android.BBKClock.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RemoteViews.RemoteView
public class MyAnalogClock extends LinearLayout {
    private ImageView dayPlate;
    private ImageView nightPlate;
    private ImageView minuteHand;
    private ImageView hourHand;
    private ImageView secondHand;
    private String timeZoneId = "";
    private Date currentTime;
    private Context context;

    public MyAnalogClock(Context context) {
        this(context, null);
    }

    public MyAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyAnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dayPlate = (ImageView) findViewById(R.id.clock_plate_day);
        nightPlate = (ImageView) findViewById(R.id.clock_plate_night);
        hourHand = (ImageView) findViewById(R.id.clock_hour);
        minuteHand = (ImageView) findViewById(R.id.clock_minute);
        secondHand = (ImageView) findViewById(R.id.clock_second);
    }

    /**
     * Only stores the ID; nothing is redrawn until getTime runs.
     */
    public void setTime(String timeZone) {
        timeZoneId = timeZone;
    }

    /**
     * Computes a shifted instant, stores it in currentTime and redraws. Both offsets are taken at
     * the current instant, so daylight saving in either zone is counted.
     */
    public void getTime() {
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        // The gap is the default zone's offset minus the target zone's offset. Subtracting it
        // makes Date's default-zone getters read the target zone's wall clock: with a UTC+8
        // default and a UTC+1 target the gap is 7 hours, so a 15:00 reading becomes 08:00.
        int timeDifference = TimeZone.getDefault().getOffset(timeMillis) -
                TimeZone.getTimeZone(timeZoneId).getOffset(timeMillis);
        long timeInMillis = new Date().getTime() - timeDifference;
        currentTime = new Date(timeInMillis);
        updateHands();
    }

    private void updateHands() {
        int hour = currentTime.getHours();
        int minute = currentTime.getMinutes();
        int second = currentTime.getSeconds();

        if (nightPlate == null || hourHand == null || minuteHand == null || secondHand == null) {
            return;
        }

        // Hours 6 through 17 use the day plate and day hands; hours 18 through 5 use the night
        // ones.
        if (hour >= 6 && hour < 18) {
            nightPlate.setVisibility(View.GONE);
            dayPlate.setVisibility(View.VISIBLE);
            hourHand.setBackgroundResource(R.drawable.clock_hand_hour_day_5_0);
            minuteHand.setBackgroundResource(R.drawable.clock_hand_minute_day_5_0);
            secondHand.setBackgroundResource(R.drawable.clock_hand_second_5_0);
        } else {
            nightPlate.setVisibility(View.VISIBLE);
            dayPlate.setVisibility(View.GONE);
            hourHand.setBackgroundResource(R.drawable.clock_hand_hour_night_5_0);
            minuteHand.setBackgroundResource(R.drawable.clock_hand_minute_night_5_0);
            secondHand.setBackgroundResource(R.drawable.clock_hand_second_night_5_0);
        }
        // The hour hand turns 30 degrees per hour plus 6 degrees per whole 12 minutes. For 14:37
        // that is 420 + 18 = 438, which draws the same as 78. The hour runs 0 to 23, so angles
        // above 360 are normal here.
        hourHand.setRotation(hour * 30 + minute / 12 * 6 + second / 60 * 0.5F);
        // Six degrees per minute, so 37 minutes gives 222.
        minuteHand.setRotation(minute * 6 + second / 60 * 6);
        // Six degrees per second, from 0 up to 354.
        secondHand.setRotation(second * 6 % 360);
    }

    /**
     * Draws the same way as updateHands, but from the given Date's fields, and it leaves
     * currentTime untouched.
     */
    public void updateHandsFor(Date date) {
        int hour = date.getHours();
        int minute = date.getMinutes();
        int second = date.getSeconds();

        if (nightPlate == null || hourHand == null || minuteHand == null || secondHand == null) {
            return;
        }

        if (hour >= 6 && hour < 18) {
            nightPlate.setVisibility(View.GONE);
            dayPlate.setVisibility(View.VISIBLE);
            hourHand.setBackgroundResource(R.drawable.clock_hand_hour_day_5_0);
            minuteHand.setBackgroundResource(R.drawable.clock_hand_minute_day_5_0);
            secondHand.setBackgroundResource(R.drawable.clock_hand_second_5_0);
        } else {
            nightPlate.setVisibility(View.VISIBLE);
            dayPlate.setVisibility(View.GONE);
            hourHand.setBackgroundResource(R.drawable.clock_hand_hour_night_5_0);
            minuteHand.setBackgroundResource(R.drawable.clock_hand_minute_night_5_0);
            secondHand.setBackgroundResource(R.drawable.clock_hand_second_night_5_0);
        }
        hourHand.setRotation(hour * 30 + minute / 12 * 6 + second / 60 * 0.5F);
        minuteHand.setRotation(minute * 6 + second / 60 * 6);
        secondHand.setRotation(second * 6 % 360);
    }
}
