/*
 * Floating view shown while timers ring, listing their labels newest first above a pluralised
 * count, with a close button that removes it through FloatWindowManager. The constructor records
 * the first timer and builds the views, and addTimer adds each later one to the front and raises
 * the count. While attached, it listens for a kill broadcast and, when the manager exists,
 * hover-mode changes, and sets a status-bar disable flag; detaching undoes all three. Visibility
 * changes stop the TimerKlaxon service unless the kill broadcast removed the view.
 */
package com.android.BBKClock.timer.view.floatwindow;

import android.annotation.NonNull;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import gartario.FoldDeviceStateManager;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.view.FloatShadowView;
import com.android.BBKClock.base.FloatBaseFloatView;
import com.android.BBKClock.floatwindowmanager.FloatWindowManager;
import com.android.BBKClock.r.timer.TimerRingingPageClickBean;
import com.android.BBKClock.timer.service.TimerKlaxon;
import com.torviria.core.utils.VViewUtils;
import com.vivo.framework.hovermode.VivoAppHoverModeManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.StatusBarUtils;
import app.util2.FontUtils;

import app.analytics.EventTracker;

import config.PackageConfig;

import vivo.app.hovermode.HoverModeListener;

public class TimerFloatView extends FloatBaseFloatView {
    private static final String TAG = "TimerFloatView";
    private final Context context;
    /**
     * Labels keyed by event or request code, kept in insertion order.
     */
    private final Map<Integer, String> labels = new LinkedHashMap<>();
    private final SparseIntArray labelCounts = new SparseIntArray();
    private final BroadcastReceiver killReceiver;
    private final View.OnClickListener closeClickListener;
    private HoverModeListener hoverListener;
    private boolean darkMode;
    /**
     * Ensures the receiver, hover listener and status-bar flag are set at most once per attach and
     * cleared only if they were set.
     */
    private boolean receiverRegistered = false;
    /**
     * Set by the kill broadcast so that onVisibilityChanged then leaves the klaxon service
     * running.
     */
    private boolean killed = false;
    private String initialCountText;
    private String firstLabel;
    private FloatWindowManager windowManager;
    /**
     * Number of timers shown, starting at 1 and raised by addTimer.
     */
    private int count;
    private ImageButton closeButton;
    private TextView namesText;
    private TextView countText;

    public TimerFloatView(Context context, FloatWindowManager wm, int eventId, String label) {
        super(context);

        killReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.logDebug(TAG, "mKillReceiver broadcast is = " + action);
                // Only the kill action removes the view, after marking it killed.
                if ("com.cn.google.jishi.JISHI_KILL_ACTION".equals(action)) {
                    killed = true;
                    windowManager.removeFloatView(getRootView(), false);
                }
            }
        };
        closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebug(TAG, "close button click");
                windowManager.removeFloatView(v.getRootView(), false);
                EventTracker.reportEvent("100|18|1|10", new TimerRingingPageClickBean("2", FoldDeviceStateManager.getInstance().getStateCode(), "1", FoldDeviceStateManager.getInstance().getGartaRioCode()));
            }
        };
        // A null label is replaced by a default string resource, both here and in addTimer.
        if (label == null) {
            label = context.getString(2131690135);
        }
        this.context = context;
        labels.put(eventId, label);
        labelCounts.put(eventId, 0);
        // count is set to 1 inline and passed as both the quantity and the format argument.
        initialCountText = context.getResources().getQuantityString(2131558414,
                (count = 1), count);
        firstLabel = label;
        this.windowManager = wm;
        // initViews reads this.context, initialCountText, firstLabel and closeClickListener, so
        // all must be assigned before this call.
        initViews(context);
        darkMode = LockScreenUtils.isDarkMode(context);
        // The listener is created only when the manager instance exists; otherwise it stays null
        // and attach and detach skip it.
        if (VivoAppHoverModeManager.getInstance() != null) {
            hoverListener = new HoverModeListener() {
                @Override
                public void onGlobalVisibleChanged(boolean visible) {
                    LogUtils.logDebug(TAG, "onGlobalVisibleChanged visible:" + visible);
                    TimerFloatView.this.windowManager.updateHoverMode(visible);
                }

                @Override
                public void onStateChanged(boolean hoverMode, String curPackageName, String topActivityName) {
                    LogUtils.logDebug(TAG, "onStateChanged hover:" + hoverMode + " packageName:" + curPackageName + " activityName:" + topActivityName);
                }
            };
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Any visibility change stops the ringing service unless the view was removed by the kill
        // broadcast.
        if (!killed) {
            stopKlaxonService();
        }
    }


    /**
     * 初始化视图.
     */
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(2131492944, this);
        FloatShadowView shadowView = findViewById(R.id.content_shadow);
        countText = findViewById(R.id.hour_minute_second);
        namesText = findViewById(R.id.alarm_name);
        closeButton = findViewById(R.id.close_bt);
        VViewUtils.setClickAnimByTouchListener(closeButton);
        ReflectUtils.setNightMode(shadowView, 0);

        closeButton.setOnClickListener(closeClickListener);
        countText.setTypeface(FontUtils.getLocaleTypeface(this.context, 700, Typeface.DEFAULT_BOLD));
        countText.setText(initialCountText);
        namesText.setText(firstLabel);
    }

    @Keep
    public boolean dispatchTransparentWindowException(@NonNull Bundle uxipTransparentWindowExceptionBundle) {
        LogUtils.logErrorTagged(TAG, "dispatchTransparentWindowException");
        if (windowManager != null) {
            windowManager.removeFloatView(getRootView(), false);
        }
        return true;
    }

    protected void stopKlaxonService() {
        LogUtils.logDebug(TAG, "stopService TimerKlaxon");
        // Stops TimerKlaxon through an explicit intent restricted to the configured package.
        Intent stopIntent = new Intent(context, TimerKlaxon.class);
        stopIntent.setPackage(PackageConfig.packageName);
        context.stopService(stopIntent);

    }

    public void addTimer(int requestCode, String label) {
        if (label == null) {
            label = context.getString(2131690135);
        }
        labels.put(requestCode, label);
        labelCounts.put(requestCode, 0);
        if (namesText != null) {
            // With one timer shown it builds on firstLabel, otherwise on the current text. The new
            // label goes in front with "、" for Chinese and "," elsewhere, so timers A then B give
            // "B,A".
            String curStr = ((count == 1) ? firstLabel : namesText.getText().toString());
            StringBuilder sb = new StringBuilder(curStr);
            sb.insert(0, label + ("zh".equals(Locale.getDefault().getLanguage()) ? "、" : ","));
            namesText.setText(sb.toString());
        }
        // Pre-increment, so the second timer passes 2 as both quantity and format argument.
        String countStr = context.getResources().getQuantityString(2131558414, ++count, count);
        countText.setText(countStr);
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // RECEIVER_NOT_EXPORTED needs API 33, hence the annotation. The receiver goes on the
        // application context, which onDetachedFromWindow also uses to unregister it.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.cn.google.jishi.JISHI_KILL_ACTION");
            context.getApplicationContext().registerReceiver(killReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            if (hoverListener != null && VivoAppHoverModeManager.getInstance() != null) {
                VivoAppHoverModeManager.getInstance().registerListener(hoverListener);
            }
            // Sets the status-bar disable flags to 65536 while shown; onDetachedFromWindow resets
            // them to 0.
            StatusBarUtils.setStatusBarDisable(context, 65536);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebug(TAG, "onConfigurationChanged:" + newConfig);
        boolean isDarkMode = LockScreenUtils.isDarkMode(context);
        // Colours and the close icon are reloaded only when the dark-mode state actually flips.
        if (isDarkMode != darkMode) {
            darkMode = isDarkMode;
            countText.setTextColor(getResources().getColor(2131099864, null));
            namesText.setTextColor(getResources().getColor(2131099860, null));
            closeButton.setImageResource(2131231298);
        }
        // The close button margin is reapplied on every configuration change, then the window
        // params are refreshed.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelOffset(2131167646);
        closeButton.setLayoutParams(params);
        windowManager.updateWindowParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors onAttachedToWindow, undoing the receiver, hover listener and status-bar flag
        // only if they were set.
        if (receiverRegistered) {
            receiverRegistered = false;
            context.getApplicationContext().unregisterReceiver(killReceiver);
            if (hoverListener != null && VivoAppHoverModeManager.getInstance() != null) {
                VivoAppHoverModeManager.getInstance().unregisterListener(hoverListener);
            }
            StatusBarUtils.setStatusBarDisable(context, 0);
        }
    }
}
