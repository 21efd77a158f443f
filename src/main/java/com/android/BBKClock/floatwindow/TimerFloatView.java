/*
 * Shows expired timers as lines of text in the float window and counts how long each one has been
 * overdue. A handler ticks every second, adds one to each count and rewrites the text. A timer
 * overdue for more than 180 ticks is saved through AlarmDataQuery and dropped, and when no line is
 * left the view asks FloatWindowManager to remove it. The close button, the hardware-key broadcast
 * and the manager's swipe handling all end in removeFloatView, which calls onAlarmAction to stop
 * the ticks and save state. Broadcast receivers are registered only while the view is attached to
 * a window.
 */
package com.android.BBKClock.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.AlarmDataQuery;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimerFloatView extends FloatBaseFloatView {
    private static final int EVENT_TICK = 1001;

    private Context mContext;
    private RelativeLayout mBackground;
    private FrameLayout mFrameLayout;
    private TextView mTitleView, mContentView;
    private boolean mAttached = false;
    /**
     * Maps each timer id to its name in insertion order, which fixes the line order. mExpiredTimes
     * holds the matching overdue count for each id, and both maps gain and lose ids together.
     */
    private Map<Integer, String> mTimers = new LinkedHashMap<Integer, String>();
    private String mDotSymbol;
    private String mLineSeparator;
    private SparseIntArray mExpiredTimes = new SparseIntArray();
    private Button mCloseButton;
    private FloatWindowManager mManager;
    private int mTickCount = 0;
    private String mExpiredText;
    private View mCoverView;
    /**
     * Re-posts the tick before refreshing, so the one-second loop keeps going until dismissEvents
     * clears the queue.
     */
    private Handler mTickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EVENT_TICK) {
                mTickHandler.sendEmptyMessageDelayed(EVENT_TICK, 1000);
                refreshUi();
            }
        }
    };

    /**
     * Removes this view when the hardware-key action arrives, passing false so no swipe report is
     * made.
     */
    private BroadcastReceiver mPowerKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            Logger.d("TimerFloatView", "mPowerKeyRecivier broadcast is = " + action);
            if ("vivo.intent.action.HW_KEY_ALARM_CHANGE".equals(action)) {
                mManager.removeFloatView(getRootView(), false);
            }
        }
    };

    /**
     * Any configuration change, such as a rotation, makes the manager lay out every float view
     * again.
     */
    private BroadcastReceiver mOrientationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().toString();
            Logger.d("TimerFloatView", "mOrientationChangedReceiver broadcast is = " + action);
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                mManager.refresh();
            }
        }
    };

    /**
     * The root view is this float view as the manager added it, so the whole pop-up is removed
     * without a report.
     */
    private OnClickListener mCloseListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            Logger.d("TimerFloatView", "close button click");
            mManager.removeFloatView(view.getRootView(), false);
        }
    };

    /**
     * Produces a rounded rectangle inset by the margin dimension on every side, sized from the
     * frame layout's height rather than the view's own.
     */
    private ViewOutlineProvider mOutlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            int height = mFrameLayout.getHeight();
            int margin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.notification_adjust_margin);
            float radius = mContext.getResources()
                    .getDimension(R.dimen.clock_heads_up_notification_radius);
            outline.setRoundRect(margin, margin, view.getWidth() - margin,
                    height - margin, radius);
        }
    };

    /**
     * Seeds both maps with the first timer at 0 and starts the tick one second later; removing
     * pending ticks first keeps a single loop.
     */
    public TimerFloatView(Context context, FloatWindowManager manager, int timerId,
            String name) {
        super(context);
        mContext = context;
        mDotSymbol = mContext.getString(R.string.dot_symbol);
        mLineSeparator = System.getProperties().getProperty("line.separator");
        mTimers.put(Integer.valueOf(timerId), name);
        mExpiredTimes.put(timerId, 0);
        mExpiredText = mContext.getString(R.string.timer_end, name) + mDotSymbol
                + context.getString(R.string.jishiqi_expired_time, 0);
        mManager = manager;
        inflateLayout(context);
        mTickHandler.removeMessages(EVENT_TICK);
        mTickHandler.sendEmptyMessageDelayed(EVENT_TICK, 1000);
    }

    /**
     * adjustMargins must run after mFrameLayout is found, because it copies that view's layout
     * params.
     */
    public void inflateLayout(Context context) {
        if (FeatureFlags.IS_NEX) {
            LayoutInflater.from(context).inflate(R.layout.timer_float_layout_for_nex, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.timer_float_layout, this);
        }
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        mBackground = (RelativeLayout) findViewById(R.id.background);
        mCoverView = findViewById(R.id.cover);
        mTitleView = (TextView) findViewById(R.id.notification_title);
        if (FeatureFlags.IS_NEX) {
            mTitleView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        }
        adjustMargins();

        mContentView = (TextView) findViewById(R.id.notification_content);
        mCloseButton = (Button) findViewById(R.id.close_button);
        mCloseButton.setOnClickListener(mCloseListener);

        String name = mExpiredText;
        mContentView.setText(name);
        updateTextDirection();

        ImageView dividerLine = (ImageView)findViewById(R.id.divide_line);
        dividerLine.setBackgroundColor(mContext.getResources().getColor(R.color.float_view_divider_line));

        ImageView iconView = (ImageView) findViewById(R.id.notification_icon);
        iconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.stat_notify_alarm_new));

    }

    /* adjust TextView layout direction according to language code */
    private void updateTextDirection() {
        String language = Locale.getDefault().getLanguage();
        if("ur".equals(language) || "ar".equals(language)|| "ug".equals(language)) {
            mContentView.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            mContentView.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    /** Appends a line for a newly expired timer that is not shown yet. */
    public void addTimer(int timerId, String name) {
        // Duplicate ids are ignored. The new line shows 0 until the next tick rewrites the whole
        // text.
        if (!mTimers.containsKey(Integer.valueOf(timerId))) {
            mTimers.put(Integer.valueOf(timerId), name);
            mExpiredTimes.put(timerId, 0);
            String content = mContext.getString(R.string.timer_end, name) + mDotSymbol
                    + mContext.getString(R.string.jishiqi_expired_time, 0);
            String recordName = mContentView.getText().toString();
            mContentView.setText(recordName + mLineSeparator + content);
            updateTextDirection();
        }
    }

    /**
     * Each tick first adds one to every count, then rebuilds all the lines. For example, 45 is
     * shown as seconds, 125 as 2 minutes 5 seconds, and 181 sends the timer to the removal list
     * instead of showing it.
     */
    private void refreshUi() {
        if (mExpiredTimes == null) {
            Logger.e("TimerFloatView", "TimerFloatView updateUI mExpiredTimeMap == null ");
        } else {
            for (int i = 0; i < mExpiredTimes.size(); i++) {
                int timerId = mExpiredTimes.keyAt(i);
                int time = mExpiredTimes.valueAt(i);
                mExpiredTimes.put(timerId, ++time);
            }
            String name = "";
            List<Integer> arrayList = new ArrayList<Integer>();
            Iterator<Map.Entry<Integer, String>> it = mTimers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, String> entry = it.next();
                int timerId = entry.getKey();
                String content = mContext.getString(R.string.timer_end, entry.getValue())
                        + mDotSymbol;
                if (mExpiredTimes != null && mExpiredTimes.get(timerId, -1) != -1) {
                    int time = mExpiredTimes.get(timerId);
                    if (time > 180) {
                        arrayList.add(timerId);
                    } else {
                        if (time >= 60) {
                            int minute = time / 60;
                            int second = time % 60;
                            content += mContext.getString(R.string.jishiqi_expired_time_minute,
                                    minute, second);
                        } else {
                            content += mContext.getString(R.string.jishiqi_expired_time, time);
                        }
                        name += content + mLineSeparator;
                    }
                }
            }
            // Removal happens after the loop so the map is not changed while it is being iterated.
            // The stored name is cut at the last occurrence of the expired suffix before
            // saveExpired keeps the final count, and the pending record is then cleared.
            if (arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    String timerValue = mTimers.get(arrayList.get(i));
                    if (timerValue != null) {
                        int index = timerValue.lastIndexOf(mContext.getString(R.string.jishiqi_expired));
                        if (index != -1) {
                            timerValue = timerValue.substring(0, index);
                        }
                        if (mExpiredTimes != null && mExpiredTimes.get(arrayList.get(i), -1) != -1) {
                            int time = mExpiredTimes.get(arrayList.get(i));
                            AlarmDataQuery.getInstance(mContext).saveExpired(arrayList.get(i),
                                    timerValue, time);
                            mExpiredTimes.delete(arrayList.get(i));
                            mTimers.remove(arrayList.get(i));
                            AlarmDataQuery.getInstance(mContext).removeExpired(arrayList.get(i));
                        }
                    }
                }
            }
            // Every line ends with the separator and one trailing character is cut off; with no
            // lines left, the view removes itself.
            if (!"".equals(name)) {
                mContentView.setText(name.substring(0, name.length() - 1));
            } else {
                mManager.removeFloatView(getRootView(), false);
            }
        }
    }

    /**
     * Drops the timer from both maps only. Its line stays until the next tick rewrites the text,
     * and if it was the last timer, that tick removes the view.
     */
    public void removeTimer(int timerId) {
        if (mTimers.containsKey(Integer.valueOf(timerId))) {
            mExpiredTimes.delete(timerId);
            mTimers.remove(Integer.valueOf(timerId));
        }
    }

    private void dismissEvents() {
        Logger.d("TimerFloatView", "dismissEvent");
        sendKillBroadcast();
        // removeCallbacksAndMessages(null) clears every pending message, so no tick runs after
        // dismissal.
        mTickHandler.removeMessages(EVENT_TICK);
        mTickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAlarmAction(boolean swiped) {
        AlarmDataQuery.getInstance(mContext).clearAll();
        dismissEvents();
        if (swiped) {
            for (Map.Entry<Integer, String> entry : mTimers.entrySet()) {
                Integer key = entry.getKey();
                String timerName = entry.getValue();
                int index = timerName.lastIndexOf(mContext.getString(R.string.jishiqi_expired));
                if (index != -1) {
                    timerName = timerName.substring(0, index);
                }
                if (mExpiredTimes != null && mExpiredTimes.get(key, -1) != -1) {
                    int time = mExpiredTimes.get(key);
                    AlarmDataQuery.getInstance(mContext).saveExpired(key, timerName, time);
                }
            }
        }
        SettingsHelper.getInstance(mContext).setFlag(mContext, 0);
    }

    protected void sendKillBroadcast() {
        Logger.d("TimerFloatView", "send timer kill action");
        Intent intent = new Intent("com.cn.google.jishi.JISHI_KILL_ACTION");
        // keep the broadcast inside this app
        intent.setPackage("com.android.BBKClock");
        mContext.sendBroadcast(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mAttached keeps the receivers from registering twice. They use the application context,
        // matching the unregister calls in onDetachedFromWindow.
        if (!mAttached) {
            mAttached = true;
            IntentFilter powerKeyFilter = new IntentFilter();
            powerKeyFilter.addAction("vivo.intent.action.HW_KEY_ALARM_CHANGE");
            mContext.getApplicationContext().registerReceiver(mPowerKeyReceiver,
                    powerKeyFilter);
            IntentFilter orientationFilter = new IntentFilter();
            orientationFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            mContext.getApplicationContext().registerReceiver(mOrientationReceiver,
                    orientationFilter);
            SettingsHelper.getInstance(mContext).registerListeners();
            SettingsHelper.getInstance(mContext).setFlag(mContext, 65536);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            mAttached = false;
            mContext.getApplicationContext()
                    .unregisterReceiver(mPowerKeyReceiver);
            mContext.getApplicationContext().unregisterReceiver(mOrientationReceiver);
            SettingsHelper.getInstance(mContext).unregisterListeners();
        }
    }

    /**
     * Returns the background's measured height, which is 0 before the first measure.
     */
    public int getTimerFloatViewHeight() {
        return mBackground.getMeasuredHeight();
    }

    /**
     * Sets a top margin of 16 dp in portrait or 12 dp in landscape, 8 dp at the sides and 0 at the
     * bottom; at density 3 that is 48 px on top and 24 px at the sides. The new params copy the
     * current ones, so width and height are kept.
     */
    public void adjustMargins() {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                mFrameLayout.getLayoutParams());
        int vPadding;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
        } else {
            vPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
        }
        int hPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        linearLayoutParams.setMargins(hPadding, vPadding, hPadding, 0);
        mFrameLayout.setLayoutParams(linearLayoutParams);
    }
}
