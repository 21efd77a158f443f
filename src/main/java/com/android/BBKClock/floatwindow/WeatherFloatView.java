/*
 * Shows a floating card for a ringing alarm, with a weather line and today's calendar events. The
 * constructor inflates and sizes the layout, starts the alarm talker service with the alarm, then
 * runs loadTask. The task's background step fills weatherText through getWeather and queries
 * calendar events; its main-thread step writes both into the text views and asks the
 * FloatWindowManager to refresh. While the view is attached, two receivers on the application
 * context remove the view on the cancel action or refresh it on configuration changes.
 * receiversRegistered keeps their registration and unregistration paired.
 */
package com.android.BBKClock.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.BBKClock.AlertClock.Alarm;
import com.android.BBKClock.R;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.vivo.common.provider.Weather;

import java.util.Calendar;

public class WeatherFloatView extends FloatBaseFloatView{
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow; on the cancel
     * action it removes this view's root from the float window manager.
     */
    private BroadcastReceiver snoozeCancelReceiver;
    private OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("WeatherFloatView", "close button click");
            // Passes the root of the clicked button, which is the same root the cancel receiver
            // removes.
            floatWindowManager.removeFloatView(v.getRootView(), false);
        }
    };
    private Context context;
    private TextView notificationTitle;
    private TextView notificationContent;
    private TextView calendarContent;
    /**
     * Starts empty and is replaced only when getWeather builds a full line; showSchedule leaves
     * the content view's layout text in place while it is still empty.
     */
    private String weatherText = "";
    private RelativeLayout background;
    private FrameLayout contentFrame;
    private View cover;
    private Button closeButton;
    private boolean receiversRegistered = false;
    /**
     * The task is created as a field, so it exists before the constructor body runs. The
     * constructor must set context and inflate the views before calling execute, because the
     * background step reads context and onPostExecute writes to calendarContent and
     * notificationContent. An AsyncTask instance can be executed once, so this view loads its data
     * once.
     */
    AsyncTask<Void, Void, Cursor> loadTask = new AsyncTask<Void, Void, Cursor>() {
        @Override
        protected Cursor doInBackground(Void[] voids) {
            return queryInBackground(voids);
        }
        @Override
        protected void onPostExecute(Cursor cursor) {
            showSchedule(cursor);
        }

        // Runs on the worker thread: getWeather fills weatherText first, then the calendar cursor
        // for the current time is returned, and showSchedule closes it later.
        protected Cursor queryInBackground(Void ... voids) {
            Time time = new Time();
            time.set(System.currentTimeMillis());
            getWeather();
            SettingsHelper.getInstance(context);
            Cursor cursor = null;
            cursor = SettingsHelper.queryCalendarEvents(context.getContentResolver(), time);
            return cursor;
        }

        // Runs on the main thread with the calendar cursor, which the finally block always closes,
        // even when reading a row throws; exceptions are printed, and the weather text and refresh
        // below still run.
        protected void showSchedule(Cursor cursor) {
            try {
                calendarContent.setVisibility(View.VISIBLE);
                // With no rows the calendar line is hidden, so the card shows only the title and
                // the weather.
                if (cursor == null || cursor.getCount() == 0) {
                    calendarContent.setVisibility(View.GONE);
                } else {
                    cursor.moveToFirst();
                    StringBuilder stringBuilder = new StringBuilder();
                    Calendar calendar = Calendar.getInstance();
                    // Every row is walked, but only the first two become text: row 0 through
                    // calendar_content1, and row 1 through calendar_content2 on a new line; later
                    // rows are only logged.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // Column 2 holds the start time as a millisecond string and column 0 the
                        // title; an event at 13:05 local time formats as "13:05" and is passed
                        // with the title into the string resource.
                        calendar.setTimeInMillis(Long.parseLong(cursor.getString(2)));
                        CharSequence charSequence = DateFormat.format("kk:mm", calendar);
                        if (i == 0) {
                            String api = cursor.getString(0);
                            String content = context.getString(R.string.calendar_content1,
                                    charSequence, api);
                            stringBuilder.append(content);
                            // The text is reset after each appended row, so it always shows every
                            // row added so far.
                            calendarContent.setText(stringBuilder.toString());
                       } else if (i == 1) {
                            String api = cursor.getString(0);
                            String parse = context.getString(R.string.calendar_content2,
                                  charSequence, api);
                            stringBuilder.append("\n");
                            stringBuilder.append(parse);
                            calendarContent.setText(stringBuilder.toString());
                        }
                        Logger.log("WeatherFloatView", "getWeatherAndSchTask = schtext:,"+charSequence);
                        cursor.moveToNext();
                    }
                    super.onPostExecute(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            Logger.log("WeatherFloatView", "getWeatherAndSchTask = the string builder is ");
            // Only a non-empty weather line replaces the content text, so when location weather is
            // off or no data was found, the layout's own text stays.
            if (!weatherText.equals("")) {
                notificationContent.setText(weatherText);
            }
            // Called once both text views are set, whether or not reading the calendar succeeded.
            floatWindowManager.refresh();
        }
    };
    private Alarm alarm;
    private FloatWindowManager floatWindowManager;
    private StringBuilder weatherBuilder;
    private BroadcastReceiver orientationReceiver;
    private ViewOutlineProvider outlineProvider;

    public WeatherFloatView(Context context, FloatWindowManager floatWindowManager, Alarm alarm) {
        super(context);

        snoozeCancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction().toString();
                Logger.log("WeatherFloatView", "mSnoozeEeventRecivier broadcast is = " + action);
                if ("com.cn.google.AlertClock.cancel_yuyin".equals(action)) {
                    floatWindowManager.removeFloatView(getRootView(), false);
                }
            }
        };

        orientationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction().toString();
                Logger.log("WeatherFloatView", "mOrientationChangedReceiver broadcast is = " + action);
                // Any configuration change, such as a rotation, triggers a refresh of the float
                // window.
                if ("android.intent.action.CONFIGURATION_CHANGED".equals(action)) {
                    floatWindowManager.refresh();
                }
            }
        };

        // The outline is a rounded rectangle inset by notification_adjust_margin on every side,
        // using the view's width but the content frame's height; for example, width 1080, frame
        // height 400 and margin 24 give the rect 24,24 to 1056,376.
        outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int height = contentFrame.getHeight();
                int margin = context.getResources().getDimensionPixelSize(
                        R.dimen.notification_adjust_margin);
                float radius = context.getResources().getDimension(
                        R.dimen.clock_heads_up_notification_radius);
                outline.setRoundRect(margin, margin, view.getWidth() - margin, height - margin,
                        radius);
            }
        };

        this.context = context;
        weatherBuilder = new StringBuilder();
        this.floatWindowManager = floatWindowManager;
        this.alarm = alarm;
        // Views are inflated before the talker starts and before loadTask runs, so the task's
        // result always finds its text views.
        inflateLayout(context);
        startAlarmTalker();
        // A failure to start the task is swallowed, leaving the card with its layout's default
        // text.
        try {
            loadTask.execute();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Picks the layout variant from FeatureFlags.IS_NEX, which also makes the title bold; both
     * layouts must supply every id looked up here, or the casts and calls fail.
     */
    private void inflateLayout(Context context) {
        if (FeatureFlags.IS_NEX) {
            LayoutInflater.from(context).inflate(R.layout.alarm_weather_float_layout_for_nex, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.alarm_weather_float_layout, this);
        }
        contentFrame = (FrameLayout) findViewById(R.id.frame_layout);
        background = (RelativeLayout) findViewById(R.id.background);
        cover =  findViewById(R.id.cover);
        notificationTitle = (TextView)findViewById(R.id.notification_title);
        if (FeatureFlags.IS_NEX) {
            notificationTitle.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Margins on contentFrame are applied before background is measured.
        adjustMargins();
        // UNSPECIFIED in both directions lets background take the size its content wants; that
        // measured height then sizes cover and is what getWeatherFloatViewHeight reports.
        background.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) cover.getLayoutParams();
        //将cover的高设置为文本内容撑开的高度
        coverParams.height = background.getMeasuredHeight();
        cover.setLayoutParams(coverParams);
        notificationContent = (TextView)findViewById(R.id.notification_content);
        calendarContent = (TextView)findViewById(R.id.calendar_content1);
        closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(closeClickListener);
        ImageView divideLineImgView = (ImageView) findViewById(R.id.divide_line);
        divideLineImgView.setBackgroundColor(
                context.getResources().getColor(R.color.float_view_divider_line));
        ImageView notificationIcon = (ImageView)findViewById(R.id.notification_icon);
        notificationIcon.setImageDrawable(
                context.getResources().getDrawable(R.drawable.stat_notify_alarm_new));
    }

    /**
     * The intent names this app's package so it resolves to the app's own talker service, and it
     * carries the alarm as an extra; started as a foreground service, it must call startForeground
     * soon after starting on Android 8 and later.
     */
    private void startAlarmTalker(){
        Intent talkerIntent = new Intent("com.cn.google.AlertClock.ALARM_TALKER")
                  . setPackage("com.android.BBKClock");
        talkerIntent.putExtra(
                "com.cn.google.AlertClock.intent.extra.alarm", alarm);
        context.startForegroundService(talkerIntent);
    }

    /**
     * Stops the talker service only when delete is false; when delete is true, this method leaves
     * the service running.
     */
    @Override
    public void onAlarmAction(boolean delete) {
        if (!delete) {
            Intent talkerIntent = new Intent("com.cn.google.AlertClock.ALARM_TALKER")
                    .setPackage("com.android.BBKClock");
            context.stopService(talkerIntent);
        }
    }

    /**
     * Builds weatherText from the first city in the order list when location-based weather is
     * enabled, and otherwise returns early without touching weatherText. Two queries run in
     * sequence: the ordered city list, then the weather row for that city; flag marks that the
     * first found no city, so the second is skipped.
     */
    public void getWeather() {
        Weather vivoWeather = new Weather(context);
        boolean mLbsWeather = vivoWeather.isLBS();
        Logger.log("WeatherFloatView", "getWeather =  vivoWeather.isLBS:"+mLbsWeather);
        if (!mLbsWeather) {
           return;
        }
        String mLocationCity = "";
        Cursor mOrderCityCursor = null;
        boolean flag = false;
        try {
            mOrderCityCursor = vivoWeather.queryOrderCity(true,
                    Weather.CityOrder.ORDERID);
            // A null cursor, an empty result or an exception all set flag, and the finally block
            // closes the cursor in every case.
            if (mOrderCityCursor != null) {
                if (mOrderCityCursor.moveToFirst()) {
                    mLocationCity = mOrderCityCursor.getString(Weather.CITYORDER_INDEX_CITY);
                    Logger.log("WeatherFloatView", "getWeather = the located city is ");
                } else {
                    flag = true;
                }
            } else {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = true;
        } finally {
            if (mOrderCityCursor != null) {
                mOrderCityCursor.close();
                mOrderCityCursor = null;
            }
        }

        if (!flag) {
            try {
                mOrderCityCursor = SettingsHelper.getInstance(context).
                        queryWeather(context.getContentResolver(), mLocationCity);
                // Columns are found by name, and only the first row is used.
                if (mOrderCityCursor != null && mOrderCityCursor.moveToFirst()) {
                    final int colWeatherLow = mOrderCityCursor
                            .getColumnIndex("low");
                    final int colWeatherHigh = mOrderCityCursor
                            .getColumnIndex("high");
                    final int colWeatherCondition = mOrderCityCursor
                            .getColumnIndex("condition");
                     final int colWeatherConditionIcon = mOrderCityCursor
                            .getColumnIndex("icon");
                     final int colWeatherConditionCode = mOrderCityCursor
                             .getColumnIndex("condition_code");
                    String low = mOrderCityCursor.getString(colWeatherLow);
                    String high = mOrderCityCursor.getString(colWeatherHigh);
                    String condition = mOrderCityCursor.getString(colWeatherCondition);
                    // A null condition becomes empty so the contains check below cannot throw.
                    if (null == condition) {
                        condition = "";
                    }
                    if (!condition.contains("*")) {
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        // A condition with an asterisk is split in two and formatted through
                        // weather_condition; "Cloudy*Rain" gives Cloudy and Rain, while "Cloudy*"
                        // splits to a single part, since trailing empty strings are dropped, and
                        // keeps its raw text.
                        String[] arr = condition.split("\\*");
                        if(arr.length >= 2){
                            condition = context.getString(R.string.weather_condition,arr[0],arr[1]);
                        }
                    }

                    String condition_code = mOrderCityCursor.getString(colWeatherConditionCode);
                    final int conditionIcon = mOrderCityCursor.getInt(colWeatherConditionIcon);

                    Logger.log("WeatherFloatView", "getWeather city:" + ", low:" + low
                            + ", high:" + high + ", condition:" + condition + ",iconImage"
                            + conditionIcon);
                    // The line gives the city, the low and high in degrees Celsius, then the
                    // condition; for city X, low 12, high 20 and condition Sunny it reads "X
                    // 12℃/20℃ Sunny".
                    weatherBuilder.append(mLocationCity);
                    weatherBuilder.append(" ");
                    weatherBuilder.append(low);
                    weatherBuilder.append("\u2103");
                    weatherBuilder.append("/");
                    weatherBuilder.append(high);
                    weatherBuilder.append("\u2103");
                    weatherBuilder.append(" ");
                    weatherBuilder.append(condition);
                    weatherText = weatherBuilder.toString();
                } else {
                    Logger.log("WeatherFloatView", "getWeather = it's no weather message return.");
               }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                if (mOrderCityCursor != null) {
                    mOrderCityCursor.close();
                    mOrderCityCursor = null;
                }
           }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Makes a repeated attach a no-op, so neither receiver is registered twice; the flags hold
        // 65536 for as long as the receivers are registered.
        if (!receiversRegistered) {
            SettingsHelper.getInstance(context).setFlags(context, 65536);
            receiversRegistered = true;
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("com.cn.google.AlertClock.cancel_yuyin");
            context.getApplicationContext().registerReceiver(snoozeCancelReceiver, mIntentFilter);
            IntentFilter mOrientationChangedFilter = new IntentFilter();
            mOrientationChangedFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
            context.getApplicationContext().registerReceiver(orientationReceiver,
                    mOrientationChangedFilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the attach step only when it registered, resetting the flags to 0 and
        // unregistering both receivers from the same application context, since unregistering a
        // receiver that is not registered throws.
        if(receiversRegistered) {
            receiversRegistered = false;
            SettingsHelper.getInstance(context).setFlags(context, 0);
            context.getApplicationContext().unregisterReceiver(snoozeCancelReceiver);
            context.getApplicationContext().unregisterReceiver(orientationReceiver);
        }
    }

    /**
     * Returns the height measured in inflateLayout with unspecified specs, unless a later measure
     * of background has replaced it.
     */
    public int getWeatherFloatViewHeight() {
        return background.getMeasuredHeight();
    }

    /**
     * Copies contentFrame's width and height into new LinearLayout params, so its parent is
     * expected to be a LinearLayout. The top margin is 16dp in portrait and 12dp otherwise, each
     * side gets 8dp and the bottom 0; at density 3 that is 48px on top in portrait and 24px on
     * each side, truncated to whole pixels.
     */
    public void adjustMargins() {
        LinearLayout.LayoutParams fl_layoutParams = new LinearLayout.
        LayoutParams(contentFrame.getLayoutParams());
        int margin;
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                   16.0f, getResources().getDisplayMetrics());
        } else {
            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                   12.0f, getResources().getDisplayMetrics());
        }
        int mMarginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,8.0f,
                getResources().getDisplayMetrics());
        fl_layoutParams.setMargins(mMarginHorizontal, margin, mMarginHorizontal, 0);
        contentFrame.setLayoutParams(fl_layoutParams);
    }
}
