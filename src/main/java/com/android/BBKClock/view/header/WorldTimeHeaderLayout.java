/*
 * Collapsing header for the world-time screen that shows a digital clock, the date and the
 * device's time-zone name. It inflates its own layout in the constructor, and after each layout it
 * records the container's measured size and sets the scaling pivot. applyScrollOffset turns a
 * scroll offset into scale and alpha for the container and reports the scroll fraction to a
 * listener, but only while setState has not put it in the MAX state. getTimeZoneInfo builds the
 * zone name for display.
 */
package com.android.BBKClock.View.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.View.HeaderDigitalClock;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vivo.util.VivoThemeUtil;

public class WorldTimeHeaderLayout extends FrameLayout implements IVivoHeader {
    private LinearLayout headerContainer;
    private TextView amPmChinaView;
    private TextView systemHourView;
    private TextView hourDotView;
    private TextView systemMinuteView;
    private TextView minuteDotView;
    private TextView systemSecondView;
    private TextView secondDotView;
    private TextView amPmView;
    private TextView currentDateView;
    private TextView timezoneInfoView;
    private HeaderDigitalClock digitalClock;
    /**
     * Measured height of the header container, set in onLayout; it stays 0 until the first layout.
     */
    private float headerHeight;
    private float headerWidth;
    private float measuredHeight;
    /**
     * True only after MAX is set; while true, scroll offsets are ignored.
     */
    public boolean expanded = false;
    private TitleViewListener titleViewListener;
    /**
     * Starts at NONE, so setState(NONE) does nothing until another state has been set.
     */
    private State state = State.NONE;
    private Context context;
    private String dateString;
    private RelativeLayout clockHeaderParent;

    public WorldTimeHeaderLayout(@NonNull Context context) {
        this(context, null);
    }

    public WorldTimeHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldTimeHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Attaches the layout as this view's children, so the findViewById calls below search it.
        View containerView = LayoutInflater.from(context).inflate(R.layout.world_time_header_layout, this);
        if (containerView == null) {
            throw new NullPointerException("container view cannot be null,check it.");
        }
        dateString = getDateString(context);
        clockHeaderParent = (RelativeLayout) findViewById(R.id.clock_header_parent);
        headerContainer = (LinearLayout) findViewById(R.id.world_time_header);
        amPmChinaView = (TextView) findViewById(R.id.am_pm_china);
        systemHourView = (TextView) findViewById(R.id.system_hour);
        hourDotView = (TextView) findViewById(R.id.hour_dot);
        systemMinuteView = (TextView) findViewById(R.id.system_minute);
        minuteDotView = (TextView) findViewById(R.id.minute_dot);
        systemSecondView = (TextView) findViewById(R.id.system_second);
        secondDotView = (TextView) findViewById(R.id.second_dot);
        amPmView = (TextView) findViewById(R.id.am_pm);
        currentDateView = (TextView) findViewById(R.id.current_date);
        timezoneInfoView = (TextView) findViewById(R.id.timezone_info);
        digitalClock = (HeaderDigitalClock) findViewById(R.id.header_digital_clock);
        // Unless the flag keeps the layout's own dot sizes, the minute and second dots are resized
        // in code.
        if (!FeatureFlags.KEEP_DOT_LAYOUT) {
            adjustDotLayouts();
        }

        applyThemeColors();

        // Arabic, Uyghur and Urdu align the digital clock to the end edge.
        if(Locale.getDefault().getLanguage().equals("ar")||Locale.getDefault().getLanguage().equals("ug")||Locale.getDefault().getLanguage().equals("ur")){
            digitalClock.setGravity(Gravity.END);
        }
    }

    public void applyThemeColors() {
        // Only the date and time-zone text take the theme's primary text colour here.
        final int textColor = VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary);
        currentDateView.setTextColor(textColor);
        timezoneInfoView.setTextColor(textColor);
    }

    public String getDateString(Context context) {
        return context.getString(R.string.date_string);
    }

    /**
     * Reads the default zone through Calendar and checks whether it is in daylight time now. Three
     * zone IDs get fixed resource strings. Every other zone uses its long display name, chosen for
     * summer or standard time.
     */
    public String getTimeZoneInfo() {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        boolean inDaylightTime = timeZone.inDaylightTime(new Date());
        StringBuilder timeZoneInfo = new StringBuilder();
        String timezoneName = null;
        String timeZoneId = timeZone.getID();
        if (timeZoneId.equals("Asia/Krasnoyarsk")) {
            timezoneName = context.getResources().getString(R.string.timezone_krasnoyarsk_summer);
        } else if (timeZoneId.equals("Europe/London")) {
            timezoneName = context.getResources().getString(R.string.timezone_british_summer);
        } else if (timeZoneId.equals("Pacific/Tongatapu")) {
            timezoneName = context.getResources().getString(R.string.timezone_tonga);
        } else {
            String displayName = timeZone.getDisplayName(inDaylightTime, TimeZone.LONG);
            // When the long name contains GMT, the cached names are dropped and the name is asked
            // for a second time. Otherwise the first name is used.
            if (displayName != null && displayName.contains("GMT")) {
                // Clear the cached zone names so the display name is computed again
                try {
                    // Reaches the private cachedZoneStrings field of libcore.icu.TimeZoneNames by
                    // reflection and calls its evictAll method. A failure, such as the class or
                    // field being absent, is only printed, and the second lookup still runs.
                    Class<?> aClass = Class.forName("libcore.icu.TimeZoneNames");
                    Field field = aClass.getDeclaredField("cachedZoneStrings");
                    field.setAccessible(true);
                    Object filedObj = field.get(null);
                    Method method = filedObj.getClass().getMethod("evictAll");
                    method.invoke(filedObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeZoneInfo.append(timeZone.getDisplayName(inDaylightTime, TimeZone.LONG));
                // The builder is empty before the append, so the result is just the display name.
                timezoneName = timeZoneInfo.toString();
            } else {
                timezoneName = timeZoneInfo.append(displayName).toString();
            }
        }
        return timezoneName;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // headerHeight and measuredHeight both take the container's measured height;
        // applyScrollOffset divides by headerHeight.
        headerHeight = headerContainer.getMeasuredHeight();
        headerWidth = headerContainer.getMeasuredWidth();
        measuredHeight = headerContainer.getMeasuredHeight();
        // Puts the pivot 10 px from the left and just below the bottom edge, at 1.05 times the
        // height, so scaling shrinks the container toward that lower-left point.
        headerContainer.setPivotX(10);
        headerContainer.setPivotY(headerHeight * 1.05F);
    }

    /**
     * Calls updateForState only when the state actually changes.
     */
    public void setState(State state) {
        if (this.state != state) {
            this.state = state;
            updateForState(state);
        }
    }

    public State getState() {
        return state;
    }

    public float getHeaderLayoutHeight() {
        return headerHeight;
    }

    private void resetExpanded() {
        expanded = false;
    }

    private void collapse() {
        expanded = false;
    }

    private void expand() {
        expanded = true;
    }

    /**
     * RESET and NONE clear expanded and MAX sets it; any other state leaves it unchanged.
     */
    private void updateForState(State state) {
        switch (state) {
            case RESET:
                resetExpanded();
                Logger.d("WorldTimeHeaderLayout", (Object) "RESET");
                break;
            case MAX:
                expand();
                Logger.d("WorldTimeHeaderLayout", (Object) "MAX");
                break;
            case NONE:
                collapse();
                Logger.d("WorldTimeHeaderLayout", (Object) "NONE");
                break;
            default:
                break;
        }
    }

    /**
     * Ignored while expanded. The scroll distance over the header height gives the scale. Alpha
     * stays 0 for the first half of the height and rises linearly to 1 over the second half.
     */
    public void applyScrollOffset(int offset) {
        if (expanded) {
            return;
        }
        // With headerHeight 200 and offset -150, percent is 0.75. The part beyond half height is
        // 50, so alpha is 50 / 100 = 0.25 and the scale is 0.75.
        float percent = Math.abs(offset) / headerHeight;
        if (titleViewListener != null) {
            titleViewListener.onPercentChanged(percent);
        }
        float alphaPercent;
        float tempTranslate = headerHeight / 2;

        if (Math.abs(offset) - tempTranslate > 0) {
            tempTranslate = Math.abs(offset) - tempTranslate;
        } else {
            tempTranslate = 0;
        }
        alphaPercent = tempTranslate / (headerHeight / 2);

        Logger.d("WorldTimeHeaderLayout", (Object) ("percent:" + percent
                + " alphaPercent:" + alphaPercent));
        // Past the full height the header stays at full size and opacity. Before the first layout
        // headerHeight is 0, so percent is infinite or NaN; this test then fails and the same
        // full-size branch runs.
        if (percent <= 1) {
            headerContainer.setScaleX(percent);
            headerContainer.setScaleY(percent);
            headerContainer.setAlpha(alphaPercent);

        } else {
            headerContainer.setScaleX(1.0F);
            headerContainer.setScaleY(1.0F);
            headerContainer.setAlpha(1.0F);
        }
    }

    public void setTitleViewListener(TitleViewListener listener) {
        titleViewListener = listener;
    }

    /**
     * Copies each dot's current params into new LinearLayout params, then sets a 50dp height and a
     * 16dp top margin. The hour dot is left as laid out.
     */
    public void adjustDotLayouts() {
        LinearLayout.LayoutParams minuteDotParams = new LinearLayout.LayoutParams(minuteDotView.getLayoutParams());
        minuteDotParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        minuteDotParams.setMargins(0, margin, 0, 0);
        minuteDotView.setLayoutParams(minuteDotParams);
        LinearLayout.LayoutParams secondDotParams = new LinearLayout.LayoutParams(secondDotView.getLayoutParams());
        secondDotParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        secondDotParams.setMargins(0, margin, 0, 0);
        secondDotView.setLayoutParams(secondDotParams);
    }
}
