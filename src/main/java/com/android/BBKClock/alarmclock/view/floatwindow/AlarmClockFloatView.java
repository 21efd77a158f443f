/*
 * Shows a ringing alarm as a floating view with its time, its label, a snooze button and a close
 * button, and turns the user's choice into a snooze or dismiss broadcast. A button click only
 * records the choice in snoozeSelected and asks the FloatWindowManager to remove the view. The
 * snooze or dismiss itself runs later, in onVisibilityChanged. A local finish broadcast also
 * removes the view, but it sets finishReceived so that neither action runs. Attach and detach are
 * paired through the attached flag: receiver registration, the hover-mode listener and the status
 * bar disable flag are each set up once and undone once.
 */
package com.android.BBKClock.alarmclock.view.floatwindow;

import android.annotation.NonNull;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gartario.FoldDeviceStateManager;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.view.FloatShadowView;
import com.android.BBKClock.base.FloatBaseFloatView;
import com.android.BBKClock.floatwindowmanager.FloatWindowManager;
import com.android.BBKClock.r.alarm.AlarmRingingPageTriggerDismissBean;
import com.android.BBKClock.r.alarm.AlarmRingingPageTriggerSnoozeBean;
import com.torviria.core.utils.VViewUtils;
import com.vivo.framework.hovermode.VivoAppHoverModeManager;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.AlarmUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.DeviceUtils;
import app.util2.StatusBarUtils;
import app.util2.FontUtils;
import app.util2.TimeFormatUtils;

import app.analytics.EventTracker;

import vivo.app.hovermode.HoverModeListener;

public class AlarmClockFloatView extends FloatBaseFloatView {

    private static final String TAG = "AlarmClockFloatView";

    private static final String TRACK_SNOOZE_APP_RING_PAGE_CLICK_ID = "001|001|01|100";

    private static final String TRACK_DISMISS_SYSTEM_RING_PAGE_CLICK_ID = "003|001|01|100";

    private Alarm alarm;

    private final Context context;

    private ConstraintLayout rootLayout;

    private TextClock timeClock;

    private TextView labelView;

    private FloatShadowView shadowView;

    private ImageButton snoozeButton;

    private ImageButton closeButton;

    /**
     * Defaults to true, so a removal that no button caused, such as
     * dispatchTransparentWindowException, still snoozes when snoozing is allowed.
     */
    private boolean snoozeSelected = true;

    private LinearLayout bottomLayout;

    private boolean isNightMode = false;

    private HoverModeListener hoverModeListener;
    /**
     * Guards against onAttachedToWindow or onDetachedFromWindow running twice in a row, so each
     * registration happens once per attach cycle.
     */
    private boolean attached = false;

    private FloatWindowManager floatWindowManager;
    /**
     * Lets unregisterLocalReceiver skip the unregister call when the receiver was never
     * registered.
     */
    private boolean receiverRegistered = false;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Only marks snooze as chosen and removes the view. onVisibilityChanged still checks the
     * remaining snooze count, so this click can end in a dismiss.
     */
    private final View.OnClickListener snoozeClickListener = v -> {
        LogUtils.logDebug(TAG, "snooze button click");
        snoozeSelected = true;
        floatWindowManager.removeFloatView(v.getRootView(), false);
        trackSnooze("1");
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.logDebug(TAG, "close button click");
            // Clearing the flag makes onVisibilityChanged take the dismiss branch.
            snoozeSelected = false;

            floatWindowManager.removeFloatView(v.getRootView(), false);
            trackDismiss("1", false);
        }
    };

    /**
     * Set by the local finish broadcast so that onVisibilityChanged returns without snoozing or
     * dismissing.
     */
    private boolean finishReceived = false;

    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logDebug(TAG, "mLocalReceiver is " + action);
            // Only the finish action sets the flag, but the view is removed for every action that
            // is delivered.
            if ("com.vivo.BBKClock.FINISH_ALARM_RING_VIEW_ACTION".equals(action)) {
                finishReceived = true;
            }
            floatWindowManager.removeFloatView(getRootView(), false);
        }
    };

    public AlarmClockFloatView(Context context, FloatWindowManager floatWindowManager, Alarm alarm) {
        super(context);

        this.context = context;
        this.alarm = alarm;
        this.floatWindowManager = floatWindowManager;

        // Must run after alarm is assigned, because initViews reads the alarm to pick the label
        // and to hide the snooze button.
        initViews(context);

        // The listener is only created here. It is registered in onAttachedToWindow and only when
        // the hover manager instance exists there too.
        if (VivoAppHoverModeManager.getInstance() != null) {
            hoverModeListener = new HoverModeListener() {
                @Override
                public void onGlobalVisibleChanged(boolean visible) {
                    LogUtils.logDebug(TAG, "onGlobalVisibleChanged visible:" + visible);
                    floatWindowManager.updateHoverMode(visible);
                }

                @Override
                public void onStateChanged(boolean visible, String packageName, String activityName) {
                    LogUtils.logDebug(TAG, "onStateChanged hover:" + visible + " packageName:" + packageName + " activityName:" + activityName);
                }
            };
        }
    }

    /**
     * 埋点，app铃声页点击了关闭
     */
    private void trackDismiss(String attr2, boolean isYunShanChuan) {
        // The last field depends on the talker flag. With talker off it is null, and the talker
        // field is "0". With talker on it is "1" or "0" from isYunShanChuan, so the close button
        // (false) sends "1" and "0".
        boolean isTalkerEnabled = alarm.isTalkerEnabled();
        AlarmRingingPageTriggerDismissBean alarmRingingPageTriggerDismissBean = new AlarmRingingPageTriggerDismissBean(attr2, "2",
                FoldDeviceStateManager.getInstance().getStateCode(), FoldDeviceStateManager.getInstance().getGartaRioCode(),
                isTalkerEnabled ? "1" : "0",
                isTalkerEnabled ? isYunShanChuan ? "1" : "0" : null);
        EventTracker.reportEvent(TRACK_DISMISS_SYSTEM_RING_PAGE_CLICK_ID, alarmRingingPageTriggerDismissBean);
    }

    /**
     * Picks a portrait/landscape resource pair according to the fold large-screen state. It then
     * resolves the entry that matches isPortrait into a local TypedValue, following resource
     * references.
     */
    private void adjustSizeByOrientation() {
        int widthPortrait;
        int widthLandscape;
        if (DeviceUtils.isFoldDeviceLargeScreen()) {
            widthPortrait = 2131165315;
            widthLandscape = 2131165313;
        } else {
            widthPortrait = 2131165314;
            widthLandscape = 2131165312;
        }

        TypedValue typedValue = new TypedValue();
        if (isPortrait()) {
            getResources().getValue(widthPortrait, typedValue, true);
        } else {
            getResources().getValue(widthLandscape, typedValue, true);
        }
    }

    /**
     * 埋点，app闹钟铃声页点击了贪睡
     */
    private void trackSnooze(String triggerType) {
        // Sends the alarm's snoozeTalker value, the caller's trigger type, the constant "2" and
        // the fold state codes under the snooze click event id.
        AlarmRingingPageTriggerSnoozeBean bean = new AlarmRingingPageTriggerSnoozeBean(alarm.snoozeTalker,
                triggerType,"2", FoldDeviceStateManager.getInstance().getStateCode(),
                FoldDeviceStateManager.getInstance().getGartaRioCode());
        EventTracker.reportEvent(TRACK_SNOOZE_APP_RING_PAGE_CLICK_ID, bean);
    }


    /**
     * Broadcasts the dismiss locally with the "alarmId" extra. Outside overseas builds and with
     * talker enabled, it also starts TalroRaService in the foreground with voice_type 0. Finally
     * it notifies the watch with code 2. A failed service start is only logged, so the watch
     * notification is still sent.
     */
    private void dismissAlarm() {
        LogUtils.logDebug(TAG, "dismissEvent");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent dismissIntent = new Intent("com.vivo.BBKClock.ALARM_DISMISS_ACTION");
        dismissIntent.putExtra("alarmId", alarm.id);
        localBroadcastManager.sendBroadcast(dismissIntent);
        if (!OverseasChecker.getInstance().isOverseas() && alarm.isTalkerEnabled()) {
            try {
                Intent broadIntent = new Intent();
                broadIntent.setClassName(context, "com.android.BBKClock.alarmclock.talrora.alertview.service.TalroRaService");
                if (TextUtils.isEmpty(alarm.broadcastContent)) {
                    // Writes the default back onto the alarm object, so later reads of
                    // broadcastContent see it too.
                    alarm.broadcastContent = "A1B1C1D1";
                }
                broadIntent.putExtra("VoiceItems", alarm.broadcastContent);
                broadIntent.putExtra("voice_type", 0);
                context.startForegroundService(broadIntent);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "startForegroundService error = " + e);
            }
        }
        AlarmUtils.getInstance(context).notifyWatch(context, 2, alarm.label);
    }

    /**
     * Uses the real display size, including system bars, and integer division. For example,
     * 1080x2400 gives 2400/1080 = 2, which is portrait. 2400x1080 gives 0, which is landscape. A
     * square 1000x1000 counts as portrait.
     */
    private boolean isPortrait() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metric);
        int widthPixels = metric.widthPixels;
        int heightPixels = metric.heightPixels;
        LogUtils.logDebug(TAG, "width:" + widthPixels + " height:" + heightPixels);
        final boolean isScreenPortrait = (heightPixels / widthPixels) >= 1;
        return isScreenPortrait;
    }

    private void unregisterLocalReceiver() {
        try {
            if (receiverRegistered) {
                // The flag is cleared before unregistering, so an unregister that throws is logged
                // and not retried.
                receiverRegistered = false;
                localBroadcastManager.unregisterReceiver(localReceiver);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "releaseLocalReceiver exception:" + e);
        }
    }

    /**
     * Starts TalroRaService with voice_type 1 when snoozeTalker is 1. It then broadcasts a snooze
     * with "alarm_id" and an absolute "snooze_time", shows a plural toast for the minute count,
     * and notifies the watch with code 1.
     */
    private void snoozeAlarm() {
        LogUtils.logDebug(TAG, "snoozeEvent");
        if (alarm.snoozeTalker == 1) {
            try {
                Intent broadIntent = new Intent();
                broadIntent.setClassName(context, "com.android.BBKClock.alarmclock.talrora.alertview.service.TalroRaService");
                broadIntent.putExtra("voice_type", 1);
                context.startForegroundService(broadIntent);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "snoozeEvent error = " + e);
            }
        }
        String snooze = alarm.snooze;
        // An empty snooze setting becomes "5". An unparsable one leaves snoozeValue at its initial
        // 5, so both fall back to five minutes.
        if (TextUtils.isEmpty(snooze)) {
            snooze = "5";
        }
        int snoozeValue = 5;
        try {
            snoozeValue = Integer.parseInt(snooze);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, e.toString());
        }
        // The long literal keeps the multiplication in long arithmetic. For example, "10" gives
        // the current time plus 600000 ms.
        long snoozeTime = System.currentTimeMillis() + snoozeValue * 60000L;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent snoozeIntent = new Intent("com.vivo.BBKClock.ALARM_SNOOZE_ACTION");
        snoozeIntent.putExtra("alarm_id", alarm.id);
        snoozeIntent.putExtra("snooze_time", snoozeTime);
        localBroadcastManager.sendBroadcast(snoozeIntent);
        // snoozeValue serves both as the plural quantity and as the format argument.
        String msg = context.getResources().getQuantityString(2131558400, snoozeValue, snoozeValue);
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e2) {
            LogUtils.logErrorWithThrowable(TAG, "Toast.makeText Exception:", e2);
        }
        AlarmUtils.getInstance(context).notifyWatch(context, 1, alarm.label);
    }

    /**
     * keyBack is not consulted. Snooze runs only when it was chosen, remind-later is enabled, and
     * snoozeNumber is below remindLaterMaxNumber. For example, with a max of 3 and a snoozeNumber
     * of 3, the alarm is dismissed even after a snooze click.
     */
    @Override
    public void onVisibilityChanged(boolean keyBack) {
        if (finishReceived) {
            return;
        }
        int currentSnoozeTimes = alarm.snoozeNumber;
        if (snoozeSelected
                && (currentSnoozeTimes < alarm.remindLaterMaxNumber
                && alarm.remindLaterEnable)) {
            snoozeAlarm();
        } else {
            dismissAlarm();
        }
    }

    @Keep
    public boolean dispatchTransparentWindowException(@NonNull Bundle extras) {
        LogUtils.logErrorTagged(TAG, "dispatchTransparentWindowException");
        if (floatWindowManager != null) {
            floatWindowManager.removeFloatView(getRootView(), false);
        }
        return true;
    }

    /**
     * Inflates the layout into this view and wires both buttons with click animations. It sets up
     * the clock's bold font and its 12- and 24-hour formats, and forces night mode 0 on the shadow
     * view.
     */
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(2131492943, this);
        timeClock = findViewById(R.id.alarm_time);
        labelView = findViewById(R.id.alarm_label);
        shadowView = findViewById(R.id.alert_layout);
        rootLayout = findViewById(R.id.root);
        snoozeButton = findViewById(R.id.snooze_button);
        VViewUtils.setClickAnimByTouchListener(snoozeButton);
        closeButton = findViewById(R.id.close_button);
        VViewUtils.setClickAnimByTouchListener(closeButton);
        bottomLayout = findViewById(R.id.bottom_layout);

        snoozeButton.setOnClickListener(snoozeClickListener);
        closeButton.setOnClickListener(closeClickListener);
        ReflectUtils.setNightMode(shadowView, 0);
        timeClock.setTypeface(FontUtils.getTypeface(this.context, 700, 100, Typeface.DEFAULT_BOLD));
        timeClock.setFormat12Hour(TimeFormatUtils.buildTimeSpan(0.45f, false));
        timeClock.setFormat24Hour(TimeFormatUtils.getHmPattern(false));

        String label = alarm != null ? alarm.label : null;
        if (TextUtils.isEmpty(label)) {
            // When the alarm has no label, one of two string resources is used, chosen by whether
            // repeat equals 5.
            if (alarm != null && alarm.repeat == 5) {
                label = this.context.getString(2131690069);
            } else {
                label = this.context.getString(2131689700);
            }
        }
        if (alarm != null) {
            // The same condition as in onVisibilityChanged. Hiding the button here keeps the UI
            // consistent with what a removal would do.
            if (!alarm.remindLaterEnable || alarm.snoozeNumber >= alarm.remindLaterMaxNumber) {
                snoozeButton.setEnabled(false);
                snoozeButton.setVisibility(GONE);
            }
        }
        labelView.setText(label);
        // Baseline that onConfigurationChanged compares against to detect a dark-mode switch.
        isNightMode = LockScreenUtils.isDarkMode(this.context);
        adjustSizeByOrientation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            IntentFilter filter = new IntentFilter();
            // Only the finish action is registered, so the receiver always sets finishReceived
            // before removing the view.
            filter.addAction("com.vivo.BBKClock.FINISH_ALARM_RING_VIEW_ACTION");
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.registerReceiver(localReceiver, filter);
            receiverRegistered = true;

            if (hoverModeListener != null && VivoAppHoverModeManager.getInstance() != null) {
                VivoAppHoverModeManager.getInstance().registerListener(hoverModeListener);
            }
            // Disables part of the status bar while the alarm shows. onDetachedFromWindow passes 0
            // to undo this.
            StatusBarUtils.setStatusBarDisable(context, 65536);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebug(TAG, "onConfigurationChanged:" + newConfig);
        boolean nightMode = LockScreenUtils.isDarkMode(context);
        // Colors and the close icon are reloaded only on a dark-mode change, so that resources
        // resolve for the new mode. Size adjustment and window params are refreshed on every
        // configuration change.
        if (nightMode != isNightMode) {
            isNightMode = nightMode;
            timeClock.setTextColor(getResources().getColor(2131099864, null));
            labelView.setTextColor(getResources().getColor(2131099860, null));
            closeButton.setImageResource(2131231298);
        }
        adjustSizeByOrientation();
        floatWindowManager.updateWindowParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes each step of onAttachedToWindow, and only if that step ran.
        super.onDetachedFromWindow();
        if (attached) {
            attached = false;

            unregisterLocalReceiver();

            if (hoverModeListener != null && VivoAppHoverModeManager.getInstance() != null) {
                VivoAppHoverModeManager.getInstance().unregisterListener(hoverModeListener);
            }
            StatusBarUtils.setStatusBarDisable(context, 0);
        }
    }
}
