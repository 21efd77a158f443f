/*
 * Rotates hour, minute and second hand views to the current system time inside a frame.
 * onFinishInflate looks up the hands, sets their angles once and shows them, either immediately or
 * after 40 ms when a feature flag asks. Ticking runs through a single Runnable on this view's
 * message queue, which recomputes the angles and reposts itself aligned to the next whole second.
 * Visibility changes start and stop that loop, and every post path removes the pending tick first,
 * so at most one tick is queued at a time.
 */
package com.android.BBKClock.worldclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.android.BBKClock.R;
import com.android.BBKClock.view.AnalogClockNumberView;

import java.util.Calendar;

import app.util2.FeatureFlags;
import app.util2.ReflectUtils;

@RemoteViews.RemoteView
public class AnalogClock extends FrameLayout {

    private ImageView hourHand;
    private ImageView minuteHand;
    private WorldPlateHourPointerView secondHand;
    private Calendar calendar;

    /**
     * Each run refreshes the hands and then schedules the next run. It is the only repeating task
     * in this view.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            getTime();
            scheduleNextTick();
        }
    };

    public AnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据当前时间更新指针角度
     */
    private void updateHands() {
        long currentTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(currentTimeMillis);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // In the last 10 ms of a second, the second is rounded up. For example, 14.995 s shows 15.
        // The second can therefore reach 60, which the modulo below turns into 0°.
        if (currentTimeMillis % 1000 > 990) {
            second = second + 1;
        }

        // Hands are null before onFinishInflate, so early calls only update the calendar.
        if (hourHand == null || minuteHand == null || secondHand == null) return;

        // 计算细粒度的角度
        float hourAngle = hour * 30.0f + minute / 12.0f * 6.0f; // 每小时 30°，每 12 分钟调整
        // Seconds add at most 0.5° to the hour hand across a full minute.
        hourAngle += 0.5f * (second / 60.0f); // 秒调整

        // Example: 12:30:30 gives 30*6 + 0.5*6 = 183°.
        float minuteAngle = minute * 6 + second / 60.0f * 6.0f; // 每分钟 6°，每秒调整
        float secondAngle = second * 6; // 每秒 6°

        secondAngle = (secondAngle % 360);

        hourHand.setRotation(hourAngle);
        minuteHand.setRotation(minuteAngle);
        secondHand.setRotation(secondAngle);
    }

    /**
     * 安排下一次刷新任务（对齐到下一整秒）
     */
    private void scheduleNextTick() {
        long now = System.currentTimeMillis();
        // Example: at a time ending in 250 ms the delay is 750 ms. Exactly on a whole second the
        // delay is a full 1000 ms.
        long delay = 1000 - (now % 1000);
        removeCallbacks(tickRunnable);
        postDelayed(tickRunnable, delay);
    }

    /**
     * 开始实时显示时间
     */
    public void startTicking() {
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    public void getTime() {
        // Creates a fresh Calendar on every call, so each tick picks up the current default time
        // zone.
        calendar = Calendar.getInstance();
        updateHands();
    }

    /**
     * 停止时间刷新
     */
    public void stopTicking() {
        removeCallbacks(tickRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView clockBackground = findViewById(R.id.iv_clock_background);
        hourHand = findViewById(R.id.clock_hour);
        minuteHand = findViewById(R.id.clock_minute);
        secondHand = findViewById(R.id.clock_second);
        AnalogClockNumberView analogNumber = findViewById(R.id.clock_number);
        ReflectUtils.setNightMode(analogNumber, 0);
        ReflectUtils.setNightMode(clockBackground, 0);
        ReflectUtils.setNightMode(hourHand, 0);
        ReflectUtils.setNightMode(minuteHand, 0);
        ReflectUtils.setNightMode(secondHand, 0);
        getTime();
        if (FeatureFlags.shouldDelayShow()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hourHand.setVisibility(View.VISIBLE);
                    minuteHand.setVisibility(View.VISIBLE);
                    secondHand.setVisibility(View.VISIBLE);
                }
            }, 40L);
        } else {
            hourHand.setVisibility(View.VISIBLE);
            minuteHand.setVisibility(View.VISIBLE);
            secondHand.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called when this view or any ancestor changes visibility. Ticking runs only while both
        // the changed view and this view are VISIBLE.
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
            startTicking();
        } else {
            stopTicking();
        }
    }
}
