/*
 * Renders one world-clock row: a city name, the city's current time as separate hour and minute
 * views with an AM/PM label, a day-and-offset caption and an analog clock. After inflation,
 * onFinishInflate looks up the child views and adjusts fonts, margins and AM/PM strings by the
 * default locale's language. bindCity then stores a WorldCity, shows its name and calls setTime
 * with its time-zone id. setTime builds the caption from the difference between the device and
 * city offsets. It fills the digital time from a Date shifted by that difference, so formatting it
 * in the device zone shows the city's wall-clock time. bindCity must follow inflation, since every
 * view field is null until onFinishInflate runs.
 */
package com.android.BBKClock.WorldTime;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import vivo.util.VivoThemeUtil;

public class WorldTimeListItem extends RelativeLayout {
    private String amString;
    private LinearLayout comparisonLayout;
    private TextView cityHour;
    private TextView cityName;
    private ImageView dragIcon;
    private TextView amPmText;
    private TextView amPmChinaText;
    private String pmString;
    private String timeFormat;
    private TextView timeHourText;
    private TextView timeMinuteText;
    private LinearLayout timeLinearLayout;
    private TextView timeDot;
    private LinearLayout cityTimeAndDayLayout;
    private LinearLayout itemLayout;

    private MyAnalogClock analogClock;

    /**
     * Reassigned on each setTime call with the shifted city time that decides AM or PM.
     */
    private Calendar calendar;
    private Context context;

    private WorldCity worldCity;

    /**
     * Defaults kept when the density matches none of the five values tested in initSizeByDensity.
     */
    private int baseWidth = 480;
    private int topPadding = 0;
    private int marginStart = 0;

    private boolean isSelected = false;

    public WorldTimeListItem(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * this.context is assigned before initSizeByDensity because that method reads the density
     * through SettingsHelper with it; the one-argument constructor reaches here with null attrs.
     */
    public WorldTimeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSizeByDensity();
    }

    /**
     * Exact-match lookup on the density in dpi: at 320 dpi the row gets baseWidth 720, topPadding
     * 70 and marginStart 90, while any other value, such as 420, leaves the defaults 480, 0 and 0.
     */
    private void initSizeByDensity() {
        if(SettingsHelper.getInstance(this.context).getDensityDpi() == 160) {
            baseWidth = 320;
            topPadding = 40;
            marginStart = 50;
        } else if(SettingsHelper.getInstance(this.context).getDensityDpi() == 240) {
            baseWidth = 480;
            topPadding = 40;
            marginStart = 50;
        } else if(SettingsHelper.getInstance(this.context).getDensityDpi() == 270) {
            baseWidth = 540;
            topPadding = 56;
            marginStart = 76;
        } else if(SettingsHelper.getInstance(this.context).getDensityDpi() == 320) {
            baseWidth = 720;
            topPadding = 70;
            marginStart = 90;
        } else if(SettingsHelper.getInstance(this.context).getDensityDpi() == 480) {
            baseWidth = 1080;
            topPadding = 110;
            marginStart = 110;
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views can only be found once inflation has finished, so every lookup happens here
        // rather than in the constructors.
        this.cityTimeAndDayLayout = (LinearLayout) findViewById(R.id.world_time_city_list_city_time_and_day);
        this.cityName = (TextView) findViewById(R.id.world_time_city_list_city_name);
        cityName.setTypeface(null, Typeface.BOLD);
        this.amPmText = (TextView) findViewById(R.id.world_time_am_pm);
        this.amPmChinaText = (TextView) findViewById(R.id.world_time_am_pm_china);
        // zh, ko and ja show the AM/PM marker in amPmChinaText and all other languages use
        // amPmText; setIsMorning and setTime repeat this same language test, so the three lists
        // must stay in step.
        if (Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("ja")) {
            amPmText.setVisibility(View.GONE);
            amPmChinaText.setVisibility(View.VISIBLE);
        } else {
            amPmText.setVisibility(View.VISIBLE);
            amPmChinaText.setVisibility(View.GONE);
        }
        this.dragIcon = (ImageView) findViewById(R.id.item_drag);
        // AM and PM texts come from the default locale's DateFormatSymbols, index 0 being AM and 1
        // PM, and the two checks below then replace them for the listed languages.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] amPmString = dfs.getAmPmStrings();
        amString = amPmString[0];
        pmString = amPmString[1];
        if (Locale.getDefault().getLanguage().equals("ug") || (Locale.getDefault().getLanguage().equals("bo"))) {
            amString = "上午";
            pmString = "下午";
        }
        if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals("ne") || Locale.getDefault().getLanguage().equals("vi") || Locale.getDefault().getLanguage().equals("si")) {
            amString = "AM";
            pmString = "PM";
        }
        this.itemLayout=(LinearLayout) findViewById(R.id.item_linearlayout);
        this.comparisonLayout = (LinearLayout) findViewById(R.id.world_time_city_list_city_comparison);
        this.timeLinearLayout = (LinearLayout) cityTimeAndDayLayout.findViewById(R.id.world_time_city_list_city_time_linearlayout);

        timeDot = (TextView) cityTimeAndDayLayout.findViewById(R.id.world_time_city_list_city_time_dot);
        this.amPmText = (TextView) cityTimeAndDayLayout.findViewById(R.id.world_time_am_pm);
        this.cityHour = (TextView) findViewById(R.id.world_time_city_list_city_hour);
        this.timeHourText = (TextView)findViewById(R.id.world_time_city_list_city_time_hour);
        this.timeMinuteText = (TextView)findViewById(R.id.world_time_city_list_city_time_minute);
        // For ne, bn, ar, mr and as the digits get a dedicated size and a 10-pixel top padding,
        // amPmText gets a 24dp top margin and amPmChinaText gets new params built from its current
        // ones; other languages get the number typeface and a 12dp bottom margin on the time row
        // instead.
        if(Locale.getDefault().getLanguage().equals("ne") || Locale.getDefault().getLanguage().equals("bn") || Locale.getDefault().getLanguage().equals("ar") || Locale.getDefault().getLanguage().equals("mr")
                || Locale.getDefault().getLanguage().equals("as")) {
            this.timeHourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.context.getResources().getDimension(R.dimen.world_time_list_number_size_for_special_language));
            this.timeMinuteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.context.getResources().getDimensionPixelSize(R.dimen.world_time_list_number_size_for_special_language));
            this.timeHourText.setPadding(0, 10, 0, 0);
            this.timeMinuteText.setPadding(0, 10, 0, 0);
            LinearLayout.LayoutParams amPmLayoutParams = new LinearLayout.LayoutParams(this.amPmText.getLayoutParams());
            // 24dp is converted to pixels with the display density, e.g. 72 px at density 3.0,
            // then truncated to int.
            int pading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
            amPmLayoutParams.setMargins(0, pading, 0, 0);
            this.amPmText.setLayoutParams(amPmLayoutParams);
            LinearLayout.LayoutParams amPmChinaLayoutParams = new LinearLayout.LayoutParams(this.amPmChinaText.getLayoutParams());
            amPmLayoutParams.setMargins(0, pading, 0, 0);
            this.amPmChinaText.setLayoutParams(amPmChinaLayoutParams);
        } else {
            this.timeHourText.setTypeface(SettingsHelper.getInstance(context).getNumberTypeface());
            this.timeMinuteText.setTypeface(SettingsHelper.getInstance(context).getNumberTypeface());
            this.timeDot.setTypeface(SettingsHelper.getInstance(context).getNumberTypeface());
            RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(timeLinearLayout.getLayoutParams());
            //setMargins(left, top, right, bottom)
            int pading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            timeLayoutParams.setMargins(0, 0, 0, pading);
            this.timeLinearLayout.setLayoutParams(timeLayoutParams);
        }

       this.analogClock = (MyAnalogClock)findViewById(R.id.world_time_city_analog_clock);
        ViewUtils.applyMode(this.analogClock, 0);
        // Runs after the language branch above, so when either flag is set, its AM/PM margins and
        // 10dp top paddings replace the 24dp top margin and 10-pixel paddings set there.
        if (FeatureFlags.ADJUST_TIME_LAYOUT || FeatureFlags.ADJUST_TIME_LAYOUT_ALT) {
            adjustForClockLayout();
        }
    }

    /**
     * Needs onFinishInflate to have run. In edit mode, del_state is written as 0 to settings on
     * every such bind, the time row and day caption are hidden and the drag icon is shown. The
     * time is only computed when the city has an English name, matching setName, which also
     * ignores a null name.
     */
    public void bindCity(WorldCity member, boolean isEdit) {
        this.worldCity = member;
        setName(this.worldCity.enCityName);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isEdit) {
            SettingsHelper.getInstance(this.context).putInt("del_state", 0);
            this.timeLinearLayout.setVisibility(View.GONE);
            this.dragIcon.clearAnimation();
            this.dragIcon.setVisibility(View.VISIBLE);
            itemLayoutParams.setMarginStart(marginStart);
            this.cityTimeAndDayLayout.setVisibility(View.GONE);
            this.itemLayout.setFocusable(false);
        }
        if (this.worldCity.enCityName != null) {
            setTime(this.worldCity.timeZoneId);
            this.analogClock.setTime(worldCity.timeZoneId);
            this.analogClock.getTime();
        }
    }

    public LinearLayout getItemLinearLayout(){
        return itemLayout;
    }

    /**
     * Splits on an ASCII comma and, when that yields one part, on a full-width comma. With "A,B"
     * Korean shows B and every other language shows A; a name with no comma is shown whole in all
     * languages.
     */
    private void setName(String name) {
        if (name == null) return;
        String[] words = name.split(",");
        if (words != null && words.length <= 1) {
            words = name.split("，");
        }

        if (words != null) {
            if ("ko".equals(Locale.getDefault().getLanguage())) {
                if (words.length > 1) {
                    this.cityName.setText(words[1]);
                } else {
                    this.cityName.setText(words[0]);
                }
            } else {
                this.cityName.setText(words[0]);
            }
        }
        this.cityName.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
    }

    /**
     * These getters read worldCity, which is null until bindCity runs, so calling them earlier
     * throws NullPointerException.
     */
    public String getOrderName() {
        return this.worldCity.orderName;
    }

    public String getEnCityName() {
        return this.worldCity.enCityName;
    }

    public WorldCity getWorldCityName() {
        return this.worldCity;
    }

    /**
     * Called from setTime with the AM_PM field of the shifted calendar; the language test picks
     * the same view that onFinishInflate made visible.
     */
    void setIsMorning(boolean isMorning) {
        if (Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("ja")) {
            this.amPmChinaText.setText(isMorning ? amString : pmString);
            this.amPmChinaText.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        } else {
            this.amPmText.setText(isMorning ? amString : pmString);
            this.amPmText.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
        }
    }

    /**
     * Takes a time-zone id; TimeZone.getTimeZone returns GMT for an id it does not recognize, so
     * such a city shows GMT time and offset.
     */
    private void setTime(String cityTime) {
        // The 24-hour system setting picks the pattern: "HH:mm" gives 21:05, while "h:mm" gives
        // 9:05 with the AM/PM view shown.
        if (DateFormat.is24HourFormat(context)) {
            timeFormat = "HH:mm";
            amPmText.setVisibility(View.GONE);
            amPmChinaText.setVisibility(View.GONE);
        } else {
            timeFormat = "h:mm";
            if (Locale.getDefault().getLanguage().equals("zh") || Locale.getDefault().getLanguage().equals("ko") || Locale.getDefault().getLanguage().equals("ja")) {
                amPmChinaText.setVisibility(View.VISIBLE);
            } else {
                amPmText.setVisibility(View.VISIBLE);
            }
        }

            // Both offsets are taken at the same instant, so the daylight-saving rules in force
            // right now apply to each zone.
            long now = Calendar.getInstance().getTimeInMillis();
            Date currentTime = getShiftedDate(TimeZone.getDefault()
                    .getOffset(now), TimeZone.getTimeZone(cityTime)
                    .getOffset(now));
            Date localTime = new Date();
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            Calendar currentCal = Calendar.getInstance(TimeZone.getTimeZone(cityTime));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so time is 0 on the same day, 1 or
            // -6 when the city is a day behind, and -1 or 6 when it is a day ahead.
            int cal1DayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            int cal2DayOfWeek = currentCal.get(Calendar.DAY_OF_WEEK);
            int cal1Hour = cal.get(Calendar.HOUR_OF_DAY);
            int cal2Hour = currentCal.get(Calendar.HOUR_OF_DAY);
            int time = cal1DayOfWeek - cal2DayOfWeek;
            long timeDiff = cal1Hour - cal2Hour;
            // Hours between city and device time, which is the city offset minus the device
            // offset: a device at UTC+8 and a city at UTC-5 give -13.0. currentTime and localTime
            // come from separate new Date() calls, so a few milliseconds of drift can enter, and
            // rounding to three places removes it.
            double timeForTime = (double) (currentTime.getTime() - localTime.getTime()) / (3600 * 1000);
            BigDecimal b = new BigDecimal(timeForTime);
            double f1 = b.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (currentTime.getTime() == localTime.getTime()) {
                f1 = 0;
            }

            // The number of digits after the point in the double's text picks the pattern. -13.0
            // has one digit and no fraction, so "0" prints -13; 5.5 uses "0.0"; 5.75 has two
            // digits and uses "0.00"; an exact 0 prints 0.
            String a = String.valueOf(f1);
            int digits = (a.length()) - (a.indexOf(".") + 1); //小数点后 的位数
            String style = "";
            if (digits >= 2) {
                if (f1 % 1.0 == 0) {
                    style = "0";
                } else {
                    style = "0.00";
                }
            } else {
                if (f1 % 1.0 == 0) {
                    style = "0";
                } else {
                    style = "0.0";
                }
            }
            DecimalFormat df1 = new DecimalFormat(style);
            df1.setRoundingMode(RoundingMode.HALF_UP);
            String dfs = df1.format(f1);

            comparisonLayout.setVisibility(View.VISIBLE);
            StringBuilder hourAndDay = new StringBuilder();
            // Yesterday applies when the city is a day behind (time 1, or -6 across a
            // Saturday-to-Sunday wrap); no plus sign is added because the offset is then negative.
            if (time > 0 && time != 6 || time == 1 - 7) {
                hourAndDay.append(context.getResources().getString(R.string.yesterday)
                        + context.getResources().getString(R.string.comma)
                        + dfs + context.getResources().getString(R.string.hour_string));
                cityHour.setText(hourAndDay.toString());
            } else if (time == 0) {
                // timeDiff is device hour minus city hour. When it is negative, or 0 with an offset
                // that is not negative, a plus sign is added. Otherwise the offset is negative
                // and already carries "-".
                if (timeDiff == 0 && f1 >= 0) {
                    // A half-hour zone can land here: a device at 14:10 UTC+5 and a city at 14:40
                    // UTC+5:30 give timeDiff 0 and f1 0.5, shown with a plus sign.
                    hourAndDay.append(context.getResources().getString(R.string.today)
                            + context.getResources().getString(R.string.comma)
                            + context.getResources().getString(R.string.positive_sign)
                            + dfs + context.getResources().getString(R.string.hour_string));
                } else if (timeDiff >= 0) {
                    // A device at 14:00 and a city at 11:00 give timeDiff 3 and f1 -3, so the text
                    // carries -3 and no extra sign.
                    hourAndDay.append(context.getResources().getString(R.string.today)
                            + context.getResources().getString(R.string.comma)
                            + dfs + context.getResources().getString(R.string.hour_string));
                } else {
                    hourAndDay.append(context.getResources().getString(R.string.today)
                            + context.getResources().getString(R.string.comma)
                            + context.getResources().getString(R.string.positive_sign)
                            + dfs + context.getResources().getString(R.string.hour_string));
                }
                cityHour.setText(hourAndDay.toString());
            } else {
                // Tomorrow covers time -1, or 6 when the device is on Saturday and the city on
                // Sunday; the city is then ahead, so the positive offset gets the plus sign.
                hourAndDay.append(context.getResources().getString(R.string.tomorrow)
                        + context.getResources().getString(R.string.comma)
                        + context.getResources().getString(R.string.positive_sign)
                        + dfs + context.getResources().getString(R.string.hour_string));
                cityHour.setText(hourAndDay.toString());
            }
            // Same shift as currentTime, recomputed a moment later. The Calendar uses the device
            // zone, so AM_PM and the formatted text follow the city's wall clock: a device at
            // UTC+8 reading 21:05 and a city at UTC+1 give a date moved back 7 hours that reads
            // 14:05, PM.
            Date date = getShiftedDate(TimeZone.getDefault().getOffset(now), TimeZone.getTimeZone(cityTime).getOffset(now));
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (calendar.get(Calendar.AM_PM) == 0) {
                setIsMorning(true);
            } else {
                setIsMorning(false);
            }
            String currentHourAndMin = DateFormat.format(timeFormat, date).toString();
            // Both patterns contain exactly one colon, so the split yields hour then minute:
            // "9:05" gives "9" and "05".
            String[] hourAndMin =  currentHourAndMin.split(":");
            String hour = hourAndMin[0];
            String min = hourAndMin[1];
            cityHour.setTextColor(context.getResources().getColor(R.color.world_time_city_list_city_hour));
            timeHourText.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
            timeMinuteText.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
            timeDot.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary));
            timeHourText.setText(hour);
            timeMinuteText.setText(min);
    }

    /**
     * Returns the instant whose rendering in the device zone equals the city's current wall-clock
     * time. With offsets of +8h (28800000 ms) and -5h (-18000000 ms) it subtracts 46800000 ms,
     * i.e. 13 hours, so the result is meant for formatting in the device zone, not as a real
     * moment.
     */
    private Date getShiftedDate(int currentGmtOffsetinMillis, int cityGmtOffsetinMillis) {
        Date now = new Date();
        long localDeviceTime = now.getTime();
        long cityTime = localDeviceTime
                - (currentGmtOffsetinMillis - cityGmtOffsetinMillis);
        return new Date(cityTime);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Also run from onFinishInflate when a layout flag is set; repeating it sets the same values.
     * Both AM/PM views get bottom gravity and a 3dp bottom margin with zero on the other sides,
     * and the hour, minute and dot views get a 10dp top padding.
     */
    public void adjustForClockLayout(){
        LinearLayout.LayoutParams amPmTextLayoutParams = new LinearLayout.LayoutParams(amPmText.getLayoutParams());
        int pading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        int timePading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        amPmTextLayoutParams.setMargins(0, 0, 0, pading);
        amPmTextLayoutParams.gravity = Gravity.BOTTOM;
        amPmText.setLayoutParams(amPmTextLayoutParams);
        LinearLayout.LayoutParams amPmChinaTextLayoutParams = new LinearLayout.LayoutParams(amPmChinaText.getLayoutParams());
        amPmChinaTextLayoutParams.setMargins(0, 0, 0, pading);
        amPmChinaTextLayoutParams.gravity = Gravity.BOTTOM;
        amPmChinaText.setLayoutParams(amPmChinaTextLayoutParams);

        timeHourText.setPadding(0,timePading,0,0);
        timeMinuteText.setPadding(0,timePading,0,0);
        timeDot.setPadding(0,timePading,0,0);
    }

}
