/*
 * Shows the pulled-down clock header: a digital clock and next-alarm text inflated from
 * clock_header into this frame. After each layout it records the parent height, which the celling
 * layout uses as the header height, and sets the clock block's scale pivot. The celling layout
 * calls updateScrollProgress as the header opens and setState at each step. Progress scales and
 * fades the clock block and passes the fraction to an optional listener. Entering MAX locks out
 * further progress updates until RESET or NONE unlocks them.
 */
package com.android.BBKClock.View.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.View.HeaderDigitalClock;
import com.android.BBKClock.utils.Logger;

import vivo.util.VivoThemeUtil;

public class AlarmClockHeaderLayout extends FrameLayout implements IVivoHeader {

    private static final String TAG = "AlarmClockHeaderLayout";
    private HeaderDigitalClock digitalClock;

    @Nullable
    private TextView systemHour;
    private TextView hourDot;
    @Nullable
    private TextView systemMinute;
    private TextView nextAlarm;
    private TextView nextAlarmTime;
    private float parentHeight;
    private float clockWidth;
    private float clockHeight;
    private RelativeLayout headerParent;
    private LinearLayout clockHeader;

    private TitleViewListener titleViewListener;

    private State state = State.NONE;

    private boolean scrollLocked = false;

    private Context context;

    public AlarmClockHeaderLayout(@NonNull Context context) {
        this(context, null);
    }

    public AlarmClockHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(attrs);
    }

    public AlarmClockHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(AttributeSet attrs) {
        // Inflating with this view as root attaches the layout directly; a null result is treated
        // as fatal.
        View container = LayoutInflater.from(context).inflate(R.layout.clock_header, this);
        if (container != null) {
            headerParent = (RelativeLayout) findViewById(R.id.clock_header_parent);
            clockHeader = (LinearLayout) findViewById(R.id.clock_header);
            digitalClock = (HeaderDigitalClock) findViewById(R.id.header_digital_clock);
            digitalClock.initClock();
            digitalClock.updateTime();

            systemHour = (TextView) findViewById(R.id.system_hour);
            hourDot = (TextView) findViewById(R.id.hour_dot);
            systemMinute = (TextView) findViewById(R.id.system_minute);

            nextAlarm = (TextView) findViewById(R.id.next_alarm);
            nextAlarmTime = (TextView) findViewById(R.id.next_alarm_time);

            updateTextColor();
        } else {
            throw new NullPointerException("container view cannot be null,check it.");
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Becomes the header height reported by getHeaderLayoutHeight, and stays 0 until the first
        // layout pass.
        parentHeight = headerParent.getMeasuredHeight();
        clockWidth = clockHeader.getMeasuredWidth();
        clockHeight = clockHeader.getMeasuredHeight();
        // Pivot near the left edge and slightly below the bottom, so the clock block grows out
        // from its lower-left corner as progress rises.
        clockHeader.setPivotX(10);
        clockHeader.setPivotY(clockHeight * 1.05f);
        Logger.debug(TAG, "mClockHeaderWidth:" + clockWidth + " mClockHeaderHeight:" + clockHeight);

    }

    /**
     * Repeating the current state does nothing, so applyState runs only on a change.
     */
    public void setState(State state) {
        if (this.state == state){
            return;
        }
        this.state = state;
        applyState(state);
    }

    public State getState() {
        return state;
    }

    public float getHeaderLayoutHeight(){
        return parentHeight;
    }

    private void unlockOnReset() {
        scrollLocked = false;
    }

    private void unlockOnNone() {
        scrollLocked = false;
    }

    private void lockOnMax() {
        scrollLocked = true;
    }

    /**
     * Only MAX sets the progress lock, and RESET and NONE clear it; NONE falls through into the
     * empty default.
     */
    private void applyState(State state) {
        switch (state) {
            case RESET:
                unlockOnReset();
                Logger.debug(TAG, "RESET");
                break;
            case MAX:
                lockOnMax();
                Logger.debug(TAG, "MAX");
                break;
            case NONE:
                unlockOnNone();
                Logger.debug(TAG, "NONE");
            default:
                break;
        }
    }

    /**
     * Scale follows the full fraction while alpha covers only the second half. With parentHeight
     * 300 and scroll 225, the percent is 0.75. Alpha counts from the 150 px midpoint: (225 - 150)
     * / 150 = 0.5. Below 150 px the alpha stays 0, and above 300 px scale and alpha clamp to 1.
     */
    public void updateScrollProgress(int headerScrollY) {
        if (!scrollLocked) {
            float percent = Math.abs(headerScrollY) / parentHeight;
            if(titleViewListener != null) {
                titleViewListener.onScrollPercentChanged(percent);
            }

            float yOffset = parentHeight / 2;
            float alphaScrollY = (Math.abs(headerScrollY) - yOffset > 0 ? Math.abs(headerScrollY) - yOffset : 0);
            float alphaPercent = alphaScrollY / yOffset;
            Logger.debug(TAG, "percent:" + percent + " alphaPercent:" + alphaPercent);
            if (percent <= 1) {
                clockHeader.setScaleX(percent);
                clockHeader.setScaleY(percent);
                clockHeader.setAlpha(alphaPercent);
            } else {
                clockHeader.setScaleX(1);
                clockHeader.setScaleY(1);
                clockHeader.setAlpha(1);
            }
        }
    }

    /**
     * The next-alarm label and time take the theme's primary text color.
     */
    public void updateTextColor() {
        int attr = android.R.attr.textColorPrimary;
        int color = VivoThemeUtil.getColor(context, attr);
        nextAlarm.setTextColor(color);
        nextAlarmTime.setTextColor(color);
    }

    public void setTitleViewListener(TitleViewListener titleViewListener) {
        this.titleViewListener = titleViewListener;
    }
}
