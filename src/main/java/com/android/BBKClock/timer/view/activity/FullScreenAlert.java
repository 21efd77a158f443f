/*
 * Shows a full-screen alert when countdown timers expire: it lists each expired timer with the
 * seconds since it fired, plus a button that stops the ringing service and closes the screen.
 * onCreate reads the ringing timers from the launching intent into a shared row list, and
 * initViews picks a layout by fold state and wires the adapter and blur background. onResume
 * starts a one-second Handler loop whose updateUI increments every row and refreshes the plural
 * title. A lock-screen bitmap feeds a blur view whose render callbacks reach the activity through
 * a weak reference.
 */
package com.android.BBKClock.timer.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.animation.recyclerview.CardItemAnimator;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.r.timer.TimerRingingPageClickBean;
import com.android.BBKClock.timer.adapter.ExpiredTimerAdapter;
import com.android.BBKClock.timer.adapter.ExpiredTimerViewHolder;
import com.android.BBKClock.timer.bean.LabeledValue;
import com.android.BBKClock.timer.bean.RingingTimerBean;
import com.android.BBKClock.timer.service.TimerKlaxon;
import com.android.BBKClock.view.LockScreenTimerView;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.torviria.widget.button.VButton;
import com.vivo.common.widget.BlurRenderView;

import clock.timer.TimerNotificationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util2.LockScreenBitmap;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.FeatureFlags;
import app.util2.OverseasChecker;
import app.util2.DeviceUtils;
import app.util2.FontUtils;
import app.util2.GlobalSettingUtil;

import app.analytics.EventTracker;

import app.alarm.AlarmHelper;
import gartario.FoldDeviceStateManager;
import listitem.TimerAdapterItem;
import config.PackageConfig;

/**
 * 计时器到点提醒界面
 */

public class FullScreenAlert extends Activity implements View.OnClickListener {

    private static final String TAG = "FullScreenAlert";

    /**
     * Message code for the one-second refresh loop; onResume, onNewIntent and onDestroy remove
     * pending copies before rescheduling or tearing down, so at most one loop is pending after
     * each of them.
     */
    private static final int MSG_REFRESH_TIMEOUT = 100001;
    /**
     * Last known configuration orientation; onConfigurationChanged compares against it so the
     * button layout is re-applied only on a real rotation.
     */
    private int orientation;
    /**
     * Fold base state at the last rebuild; starts at 0, so on a fold device the first
     * configuration change rebuilds the views unless the base state is also 0.
     */
    private int lastDisplayMode;
    /**
     * Title text; updateUI returns early while it is empty, so onCreate and initViews fill it
     * before the refresh loop starts.
     */
    private String label = "";
    /**
     * Read from the launching intent and only written to the log.
     */
    private int timerId;
    private VButton actionButton;
    private ScaleAbleTextView labelTextView;
    private RecyclerView recyclerView;
    private ExpiredTimerAdapter adapter;
    private BlurRenderView blurView = null;
    /**
     * Handed to AlertRenderListener so blur callbacks reach the activity without the listener
     * holding it strongly.
     */
    private final WeakReference<FullScreenAlert> selfRef = new WeakReference<>(this);
    /**
     * Number given to each TimerAdapterItem; onCreate increments it after each ringing timer and
     * onNewIntent before adding, so a new row never reuses an earlier row's number.
     */
    private int itemSeq = 0;
    /**
     * Row list filled in onCreate before initViews passes it to the adapter; onNewIntent inserts
     * newer timers at the front.
     */
    private final List<AdapterItem> items = new ArrayList<>();
    // 声明一个Handler对象
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_TIMEOUT) {
                // Rescheduling before updating keeps the loop ticking about once per second until
                // removeMessages is called.
                uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, 1000);
                updateUI();
            }
        }
    };
    // Home 键广播接收
    private final BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while reading the broadcast is only logged, so a malformed intent
            // cannot crash the alert.
            try {
                String action = intent.getAction();
                LogUtils.debug(TAG, "action:" + action);
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // 收到 home键广播，结束当前 activity
                    String reason = intent.getStringExtra("reason");
                    // Only the home-key reason also stops the ringing service; the kill action
                    // below closes the screen without stopping it.
                    if ("homekey".equals(reason)) {
                        LogUtils.debug(TAG, "home key to finish");
                        stopTimerService();
                        finish();
                    }
                } else if ("com.cn.google.jishi.JISHI_KILL_ACTION".equals(action)) {
                    // 收到关闭计时器到点页广播，结束当前 activity
                    finish();
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "mHomeKeyReceiver = e:" + e);
            }
        }
    };

    /**
     * Called from onCreate and again from every onResume, so the flags are set again each time the
     * activity returns to the foreground.
     */
    private void applyFullscreenUi() {
        // 沉浸式隐藏导航栏，并屏蔽 Home、返回和最近任务按钮
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(23073282);
    }

    /**
     * Called from initViews, so each rebuild creates a fresh adapter over the same items list,
     * with one view-holder factory bound to the card layout.
     */
    private void setupRecyclerView() {
        adapter = new ExpiredTimerAdapter(this);
        adapter.registerBinder(new ExpiredTimerViewHolder.ExpiredTimerViewHolderFactory(getLayoutInflater()),
                null, R.layout.item_card_timer_time_non_suspend_normal);
        adapter.setItems(items);
        recyclerView.setItemAnimator(new CardItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Creates the blur view at half brightness and attaches a RenderScript blur only when the
     * feature flag allows it; any failure is logged and the screen goes on without blur.
     */
    private void initBlurView() {
        try {
            if (blurView != null) {
                AlertRenderListener listener = new AlertRenderListener(selfRef);
                blurView.setRenderListener(listener);
                blurView.create();
                blurView.setBright(1f / 2f, 0);
                if (!FeatureFlags.isBlurDisabled()) {
                    RenderScript rs = RenderScript.create(getApplicationContext());
                    ScriptIntrinsicBlur sb = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    blurView.setRenderScript(rs, sb);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "initBlurView = e:" + e);
        }
    }

    /**
     * Large fold screens only: pinning all four edges to the parent centers the button, and the
     * resource vertical bias then shifts it; a bias of 0.5 would leave it centered.
     */
    private void centerButtonVertically() {
        if (!DeviceUtils.isFoldDeviceLargeScreen()) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.verticalBias = getResources().getFloat(R.dimen.FullScreenAlert_button_vertical_bias);
        actionButton.setLayoutParams(layoutParams);
    }

    /**
     * Tablets only: replaces the button's top margin with the dimension resource.
     */
    private void adjustButtonTopMargin() {
        if (!DeviceUtils.isPadDevice()) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.FullScreenAlert_button_margin_top);
        actionButton.setLayoutParams(layoutParams);
    }

    /**
     * Keeps the blur view invisible while the radius is zero or negative and fully opaque
     * otherwise; the current alpha is checked first so an unchanged value is not set again.
     */
    private void onBlurRadiusChangedInternal(int radius) {
        if (blurView == null) {
            return;
        }
        try {
            float alpha = blurView.getAlpha();
            LogUtils.debug(TAG, "onBlurRadiusChanged = radius:" + radius + ",alpha:" + alpha);
            if (radius <= 0) {
                if (alpha != 0f) {
                    blurView.setAlpha(0f);
                }
            } else {
                if (alpha != 1f) {
                    blurView.setAlpha(1f);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "onBlurRadiusChanged = e:" + e);
        }
    }

    private void onFirstFrameDone() {
        LogUtils.debug(TAG, "onFirstFrameFinished");
        // Both render callbacks end in setBlurViewBlurRadius, so the fixed radius is set by
        // whichever event arrives first.
        setBlurViewBlurRadius();
    }

    private void onRenderDone() {
        LogUtils.debug(TAG, "onRenderReady");
        setBlurViewBlurRadius();
    }

    /**
     * Picks which captured lock-screen bitmap to blur: one bitmap is used as is; with two, hinge
     * devices take index 0 on the large screen and 1 otherwise, while flip devices take 1 on the
     * small screen and 0 otherwise. Any other count or device leaves it null, and the method
     * returns without showing the blur.
     */
    private void setBlurRenderSource() {
        ArrayList<Bitmap> bitmaps = LockScreenBitmap.getInstance().getBitmaps();
        LogUtils.debug(TAG, "setBlurRenderSource = bitmaps.size():" + bitmaps.size());
        Bitmap bitmap = null;
        if (bitmaps.size() == 1) {
            bitmap = bitmaps.get(0);
        } else if (bitmaps.size() == 2) {
            if (FoldDeviceStateManager.getInstance().isHingeSupported()) {
                if (DeviceUtils.isFoldDeviceLargeScreen()) {
                    bitmap = bitmaps.get(0);
                } else {
                    bitmap = bitmaps.get(1);
                }
            } else if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
                if (DeviceUtils.isFlipDeviceSmallScreen(this)) {
                    bitmap = bitmaps.get(1);
                } else {
                    bitmap = bitmaps.get(0);
                }
            }
        }

        if (blurView == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        LogUtils.debug(TAG, "setBlurRenderSource = mBlurView:" + blurView);
        try {
            blurView.setVisibility(View.VISIBLE);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // A bitmap narrower than the display is rendered at display size so it fills the
            // screen; e.g. a 720 px wide bitmap on a 1080 px wide display renders at 1080 by the
            // display height. Otherwise the bitmap's own size is used.
            if (bitmap.getWidth() < metrics.widthPixels) {
                blurView.setRenderSource(bitmap, metrics.widthPixels, metrics.heightPixels, 0.2f);
            } else {
                blurView.setRenderSource(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0.2f);
            }
            // Restarts rendering that pauseBlurView stopped in onPause.
            blurView.onResume();
        } catch (Exception e) {
            LogUtils.error(TAG, "setRenderSource = e:" + e);
        }
    }

    /**
     * Fixed radius of 25, reached through the first-frame or render-ready callback.
     */
    private void setBlurViewBlurRadius() {
        try {
            if (blurView != null) {
                blurView.setBlurRadius(25);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "setBlurViewBlurRadius = e:" + e);
        }
    }

    /**
     * Resets alpha to opaque and then pauses rendering; setBlurRenderSource resumes it in
     * onResume.
     */
    private void pauseBlurView() {
        try {
            if (blurView != null) {
                blurView.setAlpha(1f);
                blurView.onPause();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "setBlurViewPause = e:" + e);
        }
    }

    /**
     * Called only from onDestroy.
     */
    private void releaseBlurView() {
        try {
            if (blurView != null) {
                blurView.release();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "setBlurViewRelease = e:" + e);
        }
    }

    /**
     * Applies only to phones, not tablets or large fold screens. The fold-state checks run in
     * order and the first match sets the orientation; portrait is the fallback.
     */
    private void updateOrientation() {
        if (!DeviceUtils.isPadDevice() && !DeviceUtils.isFoldDeviceLargeScreen()) {
            if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else if (FoldDeviceStateManager.getInstance().isHingeFullyFolded()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (FoldDeviceStateManager.getInstance().isHalfFoldedHinge()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Turning the screen on and keeping it on makes the alert appear over a sleeping device and
     * stay lit; the window draws its own bar backgrounds, and the navigation bar color is set to
     * 0.
     */
    private void setWindowFlags() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(0);
    }

    /**
     * Called from onCreate and again on a fold-state change. Each call re-finds the views, builds
     * a new adapter, adds another LockScreenTimerView and resets the title to the one-timer form
     * until the next updateUI tick.
     */
    private void initViews() {
        updateOrientation();
        // Foldable state uses its own theme and folded layout, a folded hinge uses the half-folded
        // layout, and everything else uses the default layout.
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            setTheme(R.style.RingingScreenAlertDialogThemeFoldable);
            setContentView(R.layout.fullscreen_alert_folded);
        } else if (FoldDeviceStateManager.getInstance().isHingeFolded()) {
            setContentView(R.layout.fullscreen_alert_half_folded);
        } else {
            setContentView(R.layout.fullscreen_alert);
        }
        FontUtils.loadFontType(getApplicationContext());
        blurView = findViewById(R.id.blurView);
        ConstraintLayout contentContainer = findViewById(R.id.content_container);
        labelTextView = findViewById(R.id.countdown_title);
        recyclerView = findViewById(R.id.expired_list);
        actionButton = findViewById(R.id.vivid_action_button);
        orientation = getResources().getConfiguration().orientation;
        // Font weight 700 in the foldable layout, 800 otherwise.
        labelTextView.setTypeface(FontUtils.getLocaleTypeface(labelTextView.getContext(), FoldDeviceStateManager.getInstance().isInFoldableState() ? 700 : 800, Typeface.DEFAULT_BOLD));
        // Overseas builds get a filled black button with white text.
        if (OverseasChecker.getInstance().isOverseas()) {
            actionButton.setDrawType(3);
            actionButton.setFillColor(getResources().getColor(R.color.vigour_black));
            actionButton.setTextColor(getResources().getColor(R.color.app_white));
        }
        actionButton.getButtonTextView().setTypeface(FontUtils.getLocaleTypeface(actionButton.getContext(), 800, Typeface.DEFAULT_BOLD));
        // When the current density exceeds the device's stable density, the title is limited to
        // one line.
        if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
            labelTextView.setMaxLines(1);
        }
        actionButton.setOnClickListener(this);
        // Starts with the one-timer title; updateUI replaces it with the real row count.
        label = getResources().getQuantityString(R.plurals.expired_timers, 1, 1);
        labelTextView.setText(label);
        initBlurView();
        setupRecyclerView();
        View lockScreenTimerView = new LockScreenTimerView(this);
        contentContainer.addView(lockScreenTimerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerButtonVertically();
        adjustButtonTopMargin();
        actionButton.setFollowColor(false);
        actionButton.setFollowFillet(false);
        actionButton.setStrokeColor(ContextCompat.getColor(this, R.color.vigour_black));
        // The system corner radius is applied only in the unfolded layouts; a level of -1 or below
        // keeps the button's own fillet, and a valid level indexes the dp table, converted to
        // pixels.
        if (!FoldDeviceStateManager.getInstance().isInFoldableState() && !FoldDeviceStateManager.getInstance().isHingeFolded()) {
            int systemFilletLevel = GlobalSettingUtil.getSystemFilletLevel();
            if (systemFilletLevel > -1) {
                actionButton.setFillet(LockScreenUtils.dpToPx(GlobalSettingUtil.getRadiusLevelD()[systemFilletLevel]));
            }
        }
        actionButton.setTextMaxWidth(getResources().getDimensionPixelSize(R.dimen.button_text_max_width_for_full_and_half_screen_alert));
    }

    /**
     * Each tick adds one to every TimerAdapterItem value, so a value counts the seconds since its
     * timer expired. Then it redraws and rewrites the title with the plural for the adapter's row
     * count; e.g. three rows select quantity 3. Rows of other types are not incremented but are
     * still counted.
     */
    private void updateUI() {
        if (TextUtils.isEmpty(label)) {
            LogUtils.error(TAG, "updateUI mLabel is empty");
            return;
        }
        List<AdapterItem> adapterItems = adapter.getItems();
        for (AdapterItem item : adapterItems) {
            if (item instanceof TimerAdapterItem) {
                LabeledValue labeledValue = (LabeledValue) item.data;
                labeledValue.setValue(labeledValue.getValue() + 1);
            }
        }
        adapter.notifyDataSetChanged();
        int count = adapter.getItemCount();
        label = getResources().getQuantityString(R.plurals.expired_timers, count, count);
        labelTextView.setText(label);
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed");
    }

    @Override
    public void onClick(View view) {
        // Stops the ringing service before finishing, then reports the click with the fold state
        // codes.
        stopTimerService();
        finish();
        EventTracker.reportEvent("100|18|1|10", new TimerRingingPageClickBean
                ("1", FoldDeviceStateManager.getInstance().getStateCode(),
                "1", FoldDeviceStateManager.getInstance().getGartaRioCode()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug(TAG, "onConfigurationChanged");
        // On fold devices whose base state changed since the last rebuild, the whole view tree is
        // rebuilt and the blur source is chosen again, because the bitmap index depends on the
        // screen. Otherwise only a rotation re-applies the button layout.
        if ((FoldDeviceStateManager.getInstance().isFoldSupported() ||
                FoldDeviceStateManager.getInstance().isHingeSupported())
                && lastDisplayMode != FoldDeviceStateManager.getInstance().getBaseState()) {
            lastDisplayMode = FoldDeviceStateManager.getInstance().getBaseState();
            initViews();
            setBlurRenderSource();
        } else {
            if (orientation == newConfig.orientation) {
                return;
            }
            orientation = newConfig.orientation;
            centerButtonVertically();
            adjustButtonTopMargin();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews calls setContentView, since window features cannot be
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setWindowFlags();
        // Cancels the ringing notification, then announces that the full screen is shown with a
        // broadcast limited to this package.
        TimerNotificationUtils.cancelTimerRingNotification(this);
        Intent intent = new Intent("com.vivo.BBKClock.action.TIMER.FULLSCREEN_STARED");
        intent.setPackage(PackageConfig.packageName);
        this.sendBroadcast(intent);
        Intent params = getIntent();
        ArrayList<RingingTimerBean> ringingTimerBeans = new ArrayList<>();
        // Extras are read inside try so a bad parcel is only logged; the defaults stay, and a
        // missing label falls back to the timer string below.
        try {
            label = params.getStringExtra("timers_label");
            timerId = params.getIntExtra("timers_id", 0);
            ringingTimerBeans = params.getParcelableArrayListExtra("timers_ringing_list");
            LogUtils.debug(TAG, "expired timerId is :" + timerId);
        } catch (Exception e) {
            LogUtils.error(TAG, "onCreate = e:" + e);
        }
        if (TextUtils.isEmpty(label)) {
            label = getResources().getString(R.string.timer);
        }
        // Without a ringing list, one row shows the label from 0 seconds. Otherwise each row
        // starts at whole seconds since its timer fired, e.g. a timer that fired 5300 ms ago
        // starts at 5; a negative gap from a future time becomes 1.
        if (ringingTimerBeans == null || ringingTimerBeans.isEmpty()) {
            items.add(new TimerAdapterItem(new LabeledValue(label, 0), itemSeq));
        } else {
            for (int i = 0; i < ringingTimerBeans.size(); i++) {
                int gap = (int) ((System.currentTimeMillis() - ringingTimerBeans.get(i).getTime()) / 1000);
                if (gap < 0) {
                    gap = 1;
                }
                items.add(new TimerAdapterItem(new LabeledValue(ringingTimerBeans.get(i).getName(), gap), itemSeq));
                itemSeq++;
            }
        }
        // Runs after items is filled so the adapter sees every row when it is set up.
        initViews();
        applyFullscreenUi();
        // 注册 Home 键广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.cn.google.jishi.JISHI_KILL_ACTION");
        // Not exported, so only broadcasts sent by the system or this app reach this receiver.
        registerReceiver(mHomeKeyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Called when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop stops first so no tick runs against views being released; the receiver
        // unregistered here is the one registered in onCreate.
        uiHandler.removeMessages(MSG_REFRESH_TIMEOUT);
        unregisterReceiver(mHomeKeyReceiver);
        AlarmHelper.release();
        releaseBlurView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Screen-continuation intents change nothing; any other intent adds a newly expired timer
        // as the top row at 0 seconds and restarts the loop one second later.
        boolean isFromScreenContinuation = intent.getBooleanExtra("isFromScreenContinuation", false);
        LogUtils.debug(TAG, "onNewIntent isFromScreenContinuation = " + isFromScreenContinuation);
        if (!isFromScreenContinuation) {
            uiHandler.removeMessages(MSG_REFRESH_TIMEOUT);
            label = intent.getStringExtra("timers_label");
            if (TextUtils.isEmpty(label)) {
                label = getResources().getString(R.string.timer);
            }
            itemSeq++;
            items.add(0, new TimerAdapterItem(new LabeledValue(label, 0), itemSeq));
            uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        pauseBlurView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        applyFullscreenUi();
        setBlurRenderSource();
        // Removing before sending keeps one loop even when onNewIntent has just scheduled one.
        uiHandler.removeMessages(MSG_REFRESH_TIMEOUT);
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_TIMEOUT, 1000);
    }

    // 停止计时器服务
    protected void stopTimerService() {
        // Stops the ringing service by its explicit component within this package.
        LogUtils.debug(TAG, "stopService TimerKlaxon");
        Intent timerIntent = new Intent(this, TimerKlaxon.class);
        timerIntent.setPackage(PackageConfig.packageName);
        stopService(timerIntent);
    }

    /**
     * Forwards each blur callback to the activity while the weak reference still resolves and
     * drops it otherwise; being static, it holds no implicit reference to the activity.
     */
    private static class AlertRenderListener implements BlurRenderView.OnRenderListener {
        private final WeakReference<FullScreenAlert> alertRef;

        AlertRenderListener(WeakReference<FullScreenAlert> alertRef) {
            this.alertRef = alertRef;
        }

        @Override
        public void onBlurRadiusChanged(int radius) {
            FullScreenAlert alert = alertRef.get();
            if (alert != null) {
                alert.onBlurRadiusChangedInternal(radius);
            }
        }

        @Override
        public void onFirstFrameFinished() {
            FullScreenAlert alert = alertRef.get();
            if (alert != null) {
                alert.onFirstFrameDone();
            }
        }

        @Override
        public void onRenderReady() {
            FullScreenAlert alert = alertRef.get();
            if (alert != null) {
                alert.onRenderDone();
            }
        }
    }
}
