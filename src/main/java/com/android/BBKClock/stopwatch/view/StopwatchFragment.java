/*
 * Runs a stopwatch screen. Two floating buttons start, pause, resume, lap and reset the stopwatch
 * through a StopwatchController, and a live-data observer feeds each Stopwatch change back into
 * updateStopwatchState, which picks the running, stopped or reset look from the record's operation
 * code. The time display slides between a lowered offset (no laps) and its top position (laps
 * shown), and the left button grows out from behind the right one. Both animations need sizes that
 * only layout gives, so they are built from layout listeners, and the two offsets are saved in the
 * instance state for restarts. initData reads views found in initView, so initView must run first.
 */
package com.android.BBKClock.stopwatch.view;

import app.stopwatch.StopwatchAlarmUtils;
import app.stopwatch.StopwatchNotificationUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.Timer;
import com.android.BBKClock.animation.recyclerview.CardItemAnimator;
import com.android.BBKClock.animation.recyclerview.StopwatchCountListAnimator;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.r.alarm.VoiceButtonClickBean;
import com.android.BBKClock.r.stopwatch.StopwatchButtonUseBean;
import com.android.BBKClock.r.stopwatch.StopwatchStateBean;
import com.android.BBKClock.r.stopwatch.StopwatchTotalCountBean;
import com.android.BBKClock.stopwatch.adapter.StopwatchCountAdapter;
import com.android.BBKClock.utils.recyclerview.ScaleItemTouchListener;
import com.android.BBKClock.view.VivoMainTitleView;
import com.android.BBKClock.view.timeview.TimeView;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.fab.VFabButton;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;

import app.alarm2.MoreMenuEvent;

import app.analytics.EventTracker;

import app.backup.api.BackupHandlerRef;
import app.backup.api.ViewDataEvent;

import controller.StopwatchController;

import holder.ClockAppHolder;

import app.prefs.SdkInitializer;

import app.util2.AccessibilityUtils;
import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.FeatureFlags;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.FunctionUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import utils.StopwatchDialog;
import app.util2.ViewThemeUtils;

import stopwatch.Stopwatch;

import view.callback.TitleMenuListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles both floating buttons' clicks itself; the backup callback onDataUpdated is empty.
 */
public class StopwatchFragment extends BaseFragment implements BackupHandlerRef, View.OnClickListener {
    private static final String TAG = "StopwatchFragment";
    /**
     * Application context taken in onCreate, used for resources, alarms, analytics and live
     * reports.
     */
    private Context appContext;
    /**
     * Host activity cast in onAttach; it supplies toolbar setup, bottom navigation, the voice
     * helper, settings navigation and the full-screen state.
     */
    private Timer timer;
    private VCommonLayoutCoordinator layoutCoordinator;
    private VivoMainTitleView titleView;
    private View topBarView;
    private VAppBarLayout appBarLayout;
    private VBlurLinearLayout topBlurLayout;
    private VBlurLinearLayout timeViewContainer;
    private TimeView timeView;
    private VRecyclerView recyclerView;
    private ConstraintLayout bottomLayout;
    private VFabButton leftButton;
    private VFabButton rightButton;
    private StopwatchCountAdapter countAdapter;
    private StopwatchController controller;
    /**
     * The four time-view animator fields stay null until initTimeViewAnimator runs after
     * measuring; updateEnterAnimation and updateExitAnimation return early while the exit animator
     * is null.
     */
    private ValueAnimator timeViewEnterAnimator;
    private AnimatorListenerAdapter enterAnimatorListener;
    private ValueAnimator timeViewExitAnimator;
    private AnimatorListenerAdapter exitAnimatorListener;
    /**
     * Built by initButtonAnimator once the bottom layout has a width; expandButtons and
     * collapseButtons only record the state while these are null.
     */
    private AnimatorSet expandButtonsAnimator;
    private AnimatorSet collapseButtonsAnimator;
    /**
     * True once the time view has entered (moved up to make room for laps) or is entering; set by
     * the enter listener's start and manual jumps, cleared by the exit listener's end. The enter
     * path acts only when it is false, the exit path only when it is true.
     */
    private boolean timeViewAnimating;
    /**
     * Created on the first more-menu click and reused afterwards; only its full-screen flag is
     * refreshed.
     */
    private com.torviria.widget.popup.PopupItem menuPopupItem;
    /**
     * Original top padding of the bottom-bar anchor; the app bar's scroll range is added to this
     * base on every callback, so padding never accumulates.
     */
    private int anchorPaddingTop;
    /**
     * Set when a measure is due while the fragment is hidden; onHiddenChanged consumes it and adds
     * the layout listeners once shown.
     */
    private boolean needRemeasure = false;
    /**
     * Half the computed time-view container height, which is how far the time view sits below its
     * top position with no laps. It stays 0 when the container cannot be taller than the time
     * view, so the animators then do not move it. Saved and restored through the instance state.
     */
    private float timeViewTranslationY;
    /**
     * Half the free width beside the right button; the left button slides by minus this and the
     * right by plus this, so they end up apart.
     */
    private float buttonTranslationX;
    private StopwatchDialog dialog;
    /**
     * Lap count from the last insert, reset to 0 on reset.
     */
    private int recordCount;
    /**
     * Kept so a new time-limit toast can cancel the one still showing.
     */
    private Toast toast;
    /**
     * Cubic-bezier curves: standard drives the time view's enter, emphasize its exit, and the two
     * button curves are chosen by screen mode in initButtonAnimator.
     */
    private final PathInterpolator standardInterpolator = new PathInterpolator(0.25f, 0.12f, 0.25f, 1.0f);
    private final PathInterpolator emphasizeInterpolator = new PathInterpolator(0.17f, 0.65f, 0.55f, 0.88f);
    private final PathInterpolator fastOutInterpolator = new PathInterpolator(0.18f, 0.09f, 0.3f, 1.0f);
    private final PathInterpolator buttonEnterInterpolator = new PathInterpolator(0.15f, 0.28f, 0.15f, 1.0f);
    private final PathInterpolator buttonExitInterpolator = new PathInterpolator(0.24f, 0.0f, 0.18f, 1.0f);
    /**
     * Reused list that onMoreClick clears and refills with the single settings item before showing
     * the popup.
     */
    List<com.torviria.widget.popup.PopupItem> popupItems = new ArrayList<>();
    /**
     * Voice command read from the arguments key "type"; 0 means none. initData handles a non-zero
     * value once and then clears it.
     */
    private int voiceCommandType = 0;
    /**
     * Display mode from DisplayModeUtils; the initial 8 only holds until refreshScreenConfig runs
     * in initData.
     */
    private int screenStatus = 8;
    private boolean isTabletLayout = false;
    /**
     * False during the first live-data delivery, so that state is applied without animation; every
     * later change animates.
     */
    private boolean firstDataLoaded = false;
    private StopwatchCountListAnimator itemAnimator;
    /**
     * Desired button state; kept even when the button animators do not exist yet, so
     * initButtonAnimator can apply it later.
     */
    private boolean buttonsExpanded = false;
    /**
     * Created on first use and reposted, so a burst of laps produces one delayed report after the
     * last one.
     */
    private Runnable reportRunnable;

    @Override
    public void onDataUpdated(ViewDataEvent event) {
    }

    /**
     * Arguments are attached only when given; the voice command is read from their "type" key in
     * onCreate.
     */
    public static StopwatchFragment newInstance(Bundle args) {
        StopwatchFragment instance = new StopwatchFragment();
        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is taken as the host, and it is cast to Timer.
        if (context instanceof Activity) {
            this.timer = (Timer) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used here without a null check, so this relies on the fragment being
        // attached.
        this.appContext = getActivity().getApplicationContext();
        Bundle args = getArguments();
        if (args != null) {
            this.voiceCommandType = args.getInt("type");
            LogUtils.logDebug(TAG, "onCreate mVoiceCommand: " + this.voiceCommandType);
            // Fragment arguments survive recreation, so clearing them after reading makes a
            // recreated fragment read 0 and not repeat the voice command.
            args.clear();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131492962;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Registers refreshMenuMore; onDestroyView unregisters it, so the pair follows the view's
        // lifetime.
        EventBus.getDefault().register(this);
        layoutCoordinator = (VCommonLayoutCoordinator) view.findViewById(2131296539);
        titleView = (VivoMainTitleView) layoutCoordinator.getVToolbar();
        VBlurLinearLayout bottomBlurLayout = (VBlurLinearLayout) layoutCoordinator.getTargetTopBarAnchorBottomView();
        VBlurLinearLayout topContainerLayout = (VBlurLinearLayout) layoutCoordinator.getTargetTopBarView();
        topBarView = layoutCoordinator.getTargetTopBarView();
        if ((topBarView instanceof VAppBarLayout)) {
            appBarLayout = (VAppBarLayout) topBarView;
            // Lets the app bar expand; each reported total scroll range is added to the anchor's
            // original padding. Example: padding 24 and range 120 give padding 144; a later range
            // of 0 restores 24.
            appBarLayout.setExpandable(true, false, 1);
            final View anchorView = layoutCoordinator.getTargetBottomBarAnchorTopView();
            anchorPaddingTop = anchorView.getPaddingTop();
            appBarLayout.addOnTotalScrollRangeListener(new VAppBarLayout.OnTotalScrollRangeListener() {
                @Override
                public void onTotalScrollRange(VAppBarLayout appBar, int totalScrollRange) {
                    LogUtils.logDebug(StopwatchFragment.TAG, "onTotalScrollRange:" + totalScrollRange);
                    VViewUtils.setPaddingTop(anchorView, StopwatchFragment.this.anchorPaddingTop + totalScrollRange);
                }
            }, true);
        } else if ((topBarView instanceof VBlurLinearLayout)) {
            topBlurLayout = (VBlurLinearLayout) topBarView;
        }
        timeViewContainer = (VBlurLinearLayout) view.findViewById(2131297277);
        // Blur is turned off on the top container, the title and the bottom anchor.
        topContainerLayout.setBlurEnabled(false);
        titleView.setCardStyle(true);
        titleView.setViewBlurEnabled(false);
        bottomBlurLayout.setBlurEnabled(false);
        timeView = (TimeView) view.findViewById(2131297323);
        // The separator color comes from the theme, chosen among three color resources by
        // GlobalSettingUtil.
        timeView.setPointColor(GlobalSettingUtil.getThemeColorForStyle(appContext, 2131099759, 2131099751, 2131100892));
        recyclerView = (VRecyclerView) view.findViewById(2131297048);
        // A long press on any lap row goes to onRecyclerItemClick; the press scale animation is
        // turned off for long presses.
        ScaleItemTouchListener scaleTouchListener = new ScaleItemTouchListener(recyclerView);
        scaleTouchListener.setAnimateOnLongPress(false);
        scaleTouchListener.setLongClickListener(this::onRecyclerItemClick);
        recyclerView.addOnItemTouchListener(scaleTouchListener);
        // The rows are kept out of accessibility; insertLapRecords announces the lap count
        // instead.
        recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        bottomLayout = (ConstraintLayout) view.findViewById(2131296492);
        leftButton = (VFabButton) view.findViewById(2131296442);
        rightButton = (VFabButton) view.findViewById(2131296443);
        ReflectUtils.setNightMode(leftButton, 0);
        ReflectUtils.setNightMode(rightButton, 0);
        // The host's toolbar setup, theme background and blur targets need views found above, so
        // they come last.
        timer.initToolbar(titleView);
        ViewThemeUtils.applyThemeBackground(timer, view);
        bindBlurTargets(topBarView, timer.getBottomNavigation());
        updateTopBarAlpha();
        updateBottomAlpha();
    }

    /**
     * Ignores which row was pressed and hands the work to the adapter's copyToClipboard; nothing
     * happens before initRecyclerView creates the adapter.
     */
    private void onRecyclerItemClick(View view) {
        if (countAdapter != null) {
            countAdapter.copyToClipboard();
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SdkInitializer.init(appContext);
        // Any controller that getCurrentRecord already created lazily is replaced by this one.
        controller = new StopwatchController(this, appContext);
        // Sets screenStatus and isTabletLayout first; initTimeView's margin adjustment and
        // updateCountItemSize in initRecyclerView read these values.
        refreshScreenConfig();
        initTitleView();
        initTimeView();
        initButtons();
        initRecyclerView();
        // On a fresh start, sizes are measured after layout. When restored while hidden, measuring
        // waits until onHiddenChanged shows the page. A saved offset of 0 is measured again.
        // Otherwise the values saved in onSaveInstanceState are reused.
        if (savedInstanceState == null) {
            addLayoutListeners();
        } else if (isHidden()) {
            needRemeasure = true;
        } else if (savedInstanceState.getFloat("time_view_translation_y") == 0.0f) {
            addLayoutListeners();
        } else {
            timeViewTranslationY = savedInstanceState.getFloat("time_view_translation_y");
            buttonTranslationX = savedInstanceState.getFloat("button_translation_x");
            // Rebuilds the container without measuring: its height is twice the saved offset.
            // Example: a saved 150 gives height 300.
            VBlurLinearLayout timeViewContainer = this.timeViewContainer;
            if (timeViewContainer != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) timeViewContainer.getLayoutParams();
                layoutParams.height = (int) (timeViewTranslationY * 2.0f);
                timeViewContainer.setLayoutParams(layoutParams);
            }
            // The restored offsets let both animators be built at once, and restoreAnimatorState
            // snaps the time view to the record's state without animating.
            initTimeViewAnimator();
            initButtonAnimator();
            restoreAnimatorState();
        }
        // Runs after the views and controller exist; expandButtons tolerates button animators that
        // are still null when layout has not measured.
        int i = voiceCommandType;
        if (i != 0) {
            handleVoiceCommand(i, 0L, null);
            voiceCommandType = 0;
        }
        // Each Stopwatch change is applied with saveData true; the first delivery passes
        // showAnimate false because firstDataLoaded is still false.
        ClockAppHolder.getInstance().getStopwatchLiveData().observe(this, new Observer<Stopwatch>() {
            public void onChanged(Stopwatch runningData) {
                StopwatchFragment.this.updateStopwatchState(runningData, StopwatchFragment.this.firstDataLoaded, true);
                StopwatchFragment.this.firstDataLoaded = true;
            }
        });
        // Reports the current stopwatch status once per initData.
        EventTracker.reportEvent("100|13|2|7", new StopwatchStateBean(getCurrentRecord().getStatus()));
    }

    /**
     * Adds two one-shot layout listeners: one sizes the time-view container, the other measures
     * the button slide. Each removes itself only after it gets usable sizes, so early passes with
     * zero sizes are skipped and the next layout tries again.
     */
    private void addLayoutListeners() {
        layoutCoordinator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int totalHeight = layoutCoordinator.getMeasuredHeight();
                int topViewHeight = topBarView.getMeasuredHeight();
                int bottomAnchorViewRealHeight = bottomLayout.getMeasuredHeight() - bottomLayout.getPaddingTop();
                int bottomViewHeight = timer.getBottomNavigation().getMeasuredHeight();
                LogUtils.logDebug(TAG, "onLayoutChange totalHeight:" + totalHeight + " topViewHeight:" + topViewHeight + " bottomAnchorViewRealHeight:" + bottomAnchorViewRealHeight + " bottomViewHeight:" + bottomViewHeight + " mTimeView height:" + timeView.getMeasuredHeight());
                // Any zero height means the coordinator, top bar, bottom anchor or navigation bar
                // has not been measured yet.
                if (totalHeight <= 0 || topViewHeight <= 0 || bottomAnchorViewRealHeight <= 0 || bottomViewHeight <= 0) {
                    return;
                }
                layoutCoordinator.removeOnLayoutChangeListener(this);
                int timerHeight = timeView.getMeasuredHeight();
                // The share of free height comes from one of two float resources, chosen by
                // whether the display mode is 9.
                float timeViewCalcPercent = appContext.getResources().getFloat(9 == screenStatus ? 2131167490 : 2131167489);
                // Free height is the coordinator minus the top bar, the bottom anchor's content
                // (padding excluded) and the navigation bar. Example: 2000 - 300 - 250 - 150 =
                // 1300; a share of 0.5 gives 650, so the offset is 325.
                int totalTimerViewHeight = (int) ((totalHeight - topViewHeight - bottomAnchorViewRealHeight - bottomViewHeight) * timeViewCalcPercent);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) timeViewContainer.getLayoutParams();
                layoutParams.height = totalTimerViewHeight;
                timeViewTranslationY = layoutParams.height / 2.0f;
                // If the share is no taller than the time view (for example 650 against a 700
                // view), the container takes the view's height and the offset becomes 0, so the
                // animators then do not move it.
                if (layoutParams.height <= timerHeight) {
                    layoutParams.height = timerHeight;
                    timeViewTranslationY = 0.0f;
                }
                timeViewContainer.setLayoutParams(layoutParams);
                LogUtils.logDebug(TAG, "onLayoutChange mTimeViewTranslationY:" + timeViewTranslationY);
                // Built after the new offset is set, because the animators copy it as their start
                // or end value.
                initTimeViewAnimator();
            }
        });
        bottomLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Free width is the layout's width minus both paddings and one right button; half
                // of it is the slide. Example: 1080 - 60 - 60 - 200 = 760, so each button moves
                // 380.
                buttonTranslationX = ((bottomLayout.getMeasuredWidth() - bottomLayout.getPaddingStart()) - bottomLayout.getPaddingEnd()) - rightButton.getMeasuredWidth();
                buttonTranslationX /= 2.0f;
                LogUtils.logDebug(TAG, "mButtonTranslationX:" + buttonTranslationX);
                // Zero or negative means the layout is not measured yet; the listener stays for a
                // later pass.
                if (buttonTranslationX <= 0.0f) {
                    return;
                }
                bottomLayout.removeOnLayoutChangeListener(this);
                initButtonAnimator();
            }
        });
    }

    /**
     * The right button's icon is not set here; updateRightButton sets it on every state change.
     */
    private void initButtons() {
        leftButton.setIcon(ResourcesCompat.getDrawable(this.getResources(), 2131231312, null));
        AccessibilityUtils.setContentAndClassName(leftButton, Button.class.getName(), getString(2131689818));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        AccessibilityUtils.setContentAndClassName(rightButton, Button.class.getName(), getString(2131690096));
    }

    /**
     * Expand grows the left button from scale 0 while sliding it left and slides the right button
     * right; collapse runs the same moves in reverse. Every mode except 4 uses 300 ms with the
     * enter curve; mode 4 uses 467 ms with the exit curve.
     */
    private void initButtonAnimator() {
        LogUtils.logDebug(TAG, "initButtonAnimator mButtonTranslationX:" + buttonTranslationX);
        boolean isSmallScreen = 4 != screenStatus;
        expandButtonsAnimator = new AnimatorSet();
        ObjectAnimator enlargeLeftButton = ObjectAnimator.ofFloat(leftButton, "translationX", 0.0f, -buttonTranslationX);
        ObjectAnimator enlargeLeftScaleX = ObjectAnimator.ofFloat(leftButton, "scaleX", 0.0f, 1.0f);
        ObjectAnimator enlargeLeftScaleY = ObjectAnimator.ofFloat(leftButton, "scaleY", 0.0f, 1.0f);
        ObjectAnimator moveRightButton = ObjectAnimator.ofFloat(rightButton, "translationX", 0.0f, buttonTranslationX);
        expandButtonsAnimator.playTogether(enlargeLeftButton, enlargeLeftScaleX, enlargeLeftScaleY, moveRightButton);
        collapseButtonsAnimator = new AnimatorSet();
        ObjectAnimator shrinkLeftButton = ObjectAnimator.ofFloat(leftButton, "translationX", -buttonTranslationX, 0.0f);
        ObjectAnimator shrinkLeftScaleX = ObjectAnimator.ofFloat(leftButton, "scaleX", 1.0f, 0.0f);
        ObjectAnimator shrinkLeftScaleY = ObjectAnimator.ofFloat(leftButton, "scaleY", 1.0f, 0.0f);
        ObjectAnimator moveRightButtonBack = ObjectAnimator.ofFloat(rightButton, "translationX", buttonTranslationX, 0.0f);
        collapseButtonsAnimator.playTogether(shrinkLeftButton, shrinkLeftScaleX, shrinkLeftScaleY, moveRightButtonBack);
        expandButtonsAnimator.setInterpolator(isSmallScreen ? buttonEnterInterpolator : buttonExitInterpolator);
        expandButtonsAnimator.setDuration(isSmallScreen ? 300L : 467L);
        collapseButtonsAnimator.setInterpolator(isSmallScreen ? buttonEnterInterpolator : buttonExitInterpolator);
        collapseButtonsAnimator.setDuration(isSmallScreen ? 300L : 467L);
        // Both listeners report a capture of the stopwatch tab at the end of each move, but only
        // while FeatureFlags is enabled.
        expandButtonsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (FeatureFlags.isEnabled()) {
                    ReflectUtils.captureActivityTabForColdStart(StopwatchFragment.this.appContext, Timer.class.getName(), 2, StopwatchFragment.this.screenStatus);
                }
            }
        });
        collapseButtonsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (FeatureFlags.isEnabled()) {
                    ReflectUtils.captureActivityTabForColdStart(StopwatchFragment.this.appContext, Timer.class.getName(), 2, StopwatchFragment.this.screenStatus);
                }
            }
        });
        // The new sets jump to the current buttonsExpanded state, so the buttons match the state
        // even after a rebuild on a configuration change.
        if (buttonsExpanded) {
            expandButtons(false);
        } else {
            collapseButtons(false);
        }
    }

    /**
     * Sets the bottom layout's side padding. The default dimension is replaced by the other one
     * only in a special display mode that is either mode 1 or, on a tablet layout, mode 5. A
     * missing context logs an error and changes nothing.
     */
    private void initControlButtonParams() {
        Context context = getContext();
        if (context == null) {
            LogUtils.logErrorTagged(TAG, "initControlButtonParams context == null");
            return;
        }
        int margin = context.getResources().getDimensionPixelSize(2131165476);
        if (DisplayModeUtils.isSpecialDisplayMode(screenStatus) && (screenStatus == 1 || (isTabletLayout && screenStatus == 5))) {
            margin = context.getResources().getDimensionPixelSize(2131165478);
        }
        ConstraintLayout constraintLayout = bottomLayout;
        constraintLayout.setPadding(margin, constraintLayout.getPaddingTop(), margin, bottomLayout.getPaddingBottom());
    }

    /**
     * Sets the lap text size by mode. Tablet layouts in mode 6 or 2 take their own dimension;
     * modes 1 and 2, or tablet mode 5, pick one of two dimensions by whether the font level is at
     * least 5. Any size is divided by a display magnification above 1. Example: 40 px at
     * magnification 1.25 becomes 32 px.
     */
    private void updateCountItemSize() {
        float textSize = getResources().getDimension(2131167494);
        // A tablet in mode 2 returns here, so it never reaches the font-level branch below.
        if (this.isTabletLayout && (this.screenStatus == 6 || this.screenStatus == 2)) {
            textSize = appContext.getResources().getDimension(2131167495);
            float displayMagnification = FontSizeUtils.getDisplayMagnification(appContext);
            if (displayMagnification > 1.0f) {
                textSize /= displayMagnification;
            }
            countAdapter.setTextSize(textSize);
            return;
        }
        if (this.screenStatus == 1 || this.screenStatus == 2 || (this.isTabletLayout && this.screenStatus == 5)) {
            if (FontSizeUtils.getFontSizeLevel(appContext) >= 5) {
                textSize = appContext.getResources().getDimension(2131167497);
            } else {
                textSize = appContext.getResources().getDimension(2131167496);
            }
        }
        float displayMagnification2 = FontSizeUtils.getDisplayMagnification(appContext);
        if (displayMagnification2 > 1.0f) {
            textSize /= displayMagnification2;
        }
        countAdapter.setTextSize(textSize);
    }

    private void initTimeView() {
        // Both parts of the display get variable typefaces sized to their current text sizes, with
        // bold and regular fallbacks.
        timeView.setFirstTypeface(FontUtils.getVariableTypeface(appContext, 650, 300, timeView.getFirstTextSize(), Typeface.DEFAULT_BOLD));
        timeView.setSecondTypeface(FontUtils.getVariableTypeface(appContext, 600, 300, timeView.getSecondTextSize(), Typeface.DEFAULT));
        // When the display reaches its end time, the pending alarm is cancelled before the
        // controller is told the maximum time was hit.
        timeView.setOnTimeEndListener(new TimeView.OnTimeEndListener() {
            @Override
            public void onEnd() {
                StopwatchAlarmUtils.cancelAlarm(appContext);
                controller.onMaxTime();
            }
        });
        // This runs after refreshScreenConfig in initData, so the 7 dp comes off each margin
        // set for the screen mode.
        if (FunctionUtils.supportNewFontSetup()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) timeView.getLayoutParams();
            layoutParams.leftMargin -= LockScreenUtils.dpToPx(7);
            layoutParams.rightMargin -= LockScreenUtils.dpToPx(7);
            timeView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the two time-view animators from the current offset: enter moves from the offset to 0
     * in 300 ms, exit from 0 back to the offset. The last step snaps to the state the lap count
     * calls for. Example: with 0 laps the flag is first forced true so that updateExitAnimation's
     * guard passes; it then ends the exit at the offset and clears the flag.
     */
    private void initTimeViewAnimator() {
        LogUtils.logDebug(TAG, "initTimeViewAnimator mTimeViewTranslationY:" + timeViewTranslationY + " translationY:" + timeView.getTranslationY());
        timeViewEnterAnimator = ValueAnimator.ofFloat(timeViewTranslationY, 0.0f);
        timeViewEnterAnimator.setInterpolator(standardInterpolator);
        timeViewEnterAnimator.setDuration(300L);
        timeViewEnterAnimator.addUpdateListener(this::onTimeViewEnterUpdate);
        // The enter listener sets the flag at start, while the exit listener clears it only at the
        // end; a lap arriving during an exit therefore does not start an enter until the exit
        // finishes.
        enterAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                timeViewAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (FeatureFlags.isEnabled()) {
                    ReflectUtils.captureActivityTabForColdStart(appContext, Timer.class.getName(), 2, screenStatus);
                }
            }
        };
        timeViewEnterAnimator.addListener(enterAnimatorListener);
        timeViewExitAnimator = ValueAnimator.ofFloat(0.0f, timeViewTranslationY);
        timeViewExitAnimator.setInterpolator(emphasizeInterpolator);
        timeViewExitAnimator.setDuration(300L);
        timeViewExitAnimator.addUpdateListener(this::onTimeViewExitUpdate);
        exitAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                timeViewAnimating = false;
                if (FeatureFlags.isEnabled()) {
                    ReflectUtils.captureActivityTabForColdStart(appContext, Timer.class.getName(), 2, screenStatus);
                }
            }
        };
        timeViewExitAnimator.addListener(exitAnimatorListener);
        if (getCurrentRecord().getCount() > 0) {
            updateEnterAnimation(false);
        } else {
            timeViewAnimating = true;
            updateExitAnimation(false);
        }
    }

    /**
     * Both update listeners only copy the animated value to translationY; the null check covers
     * callbacks arriving without a time view.
     */
    private void onTimeViewEnterUpdate(ValueAnimator animation) {
        if (timeView == null) {
            return;
        }
        timeView.setTranslationY(((Float) animation.getAnimatedValue()).floatValue());
    }

    private void onTimeViewExitUpdate(ValueAnimator animation) {
        if (timeView == null) {
            return;
        }
        timeView.setTranslationY(((Float) animation.getAnimatedValue()).floatValue());
    }

    /**
     * Reached through timeView.post, so the animation starts on a later frame after the current
     * update.
     */
    private void startTimeViewEnter() {
        timeViewEnterAnimator.start();
    }

    private void startTimeViewExit() {
        timeViewExitAnimator.start();
    }

    @SuppressLint({"WrongConstant"})
    private void initTitleView() {
        // Shows the more menu and gives the menu item with id 65521 its content description; the
        // menu's visibility then follows the host's full-screen state.
        titleView.setTitle(getString(2131689821));
        titleView.showMoreMenu();
        titleView.setMenuItemContentDescription(65521, appContext.getString(2131689827));
        titleView.updateMoreMenuVisibility(timer.isFullScreen());
        titleView.setMainTitleMenuClickListener(new TitleMenuListener() {
            @Override
            public void onVoiceClick() {
                LogUtils.logDebug(TAG, "clickSupportJovi = voice start stopwatch");
                EventTracker.reportObject("100|4|10|10", new VoiceButtonClickBean(3));
                // The voice button starts the stopwatch through the host's voice helper, after an
                // analytics report.
                timer.getVoiceHelper().startStopwatch();
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                // The more-menu icon is hidden while the popup is open; the dismiss listener shows
                // it again with full-screen-dependent visibility.
                titleView.updateMoreMenuVisibility(false);
                popupItems.clear();
                if (menuPopupItem == null) {
                    menuPopupItem = new com.torviria.widget.popup.PopupItem(appContext.getResources().getString(2131690065));
                }
                boolean isFullScreen = timer.isFullScreen();
                menuPopupItem.setFullScreen(isFullScreen);
                popupItems.add(menuPopupItem);
                titleView.showPopupWindow(timer, popupItems, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleView.showMoreMenu();
                        titleView.updateMoreMenuVisibility(StopwatchFragment.this.timer.isFullScreen());
                    }
                });
            }

            @Override
            public void onTitleClick() {
                super.onTitleClick();
                // Scrolls the list back to the top only when there are laps.
                if (getCurrentRecord().getCount() > 0) {
                    recyclerView.scrollTopBack(true);
                }
            }
        });
        titleView.setPopWindowItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (timer != null) {
                    timer.toSettings();
                }
                titleView.dismissPopupDelayed();
            }
        });
    }

    /**
     * The item animator requests a coordinator layout at the start and end of each row animation,
     * so the bars are measured again as rows move. The adapter starts with the current record's
     * list, and the text size is set before the adapter is attached.
     */
    private void initRecyclerView() {
        itemAnimator = new StopwatchCountListAnimator();
        itemAnimator.setAnimationListener(new CardItemAnimator.CardAnimationListener() {
            @Override
            public void onAnimationStart() {
                layoutCoordinator.requestLayout();
            }

            @Override
            public void onAnimationEnd() {
                layoutCoordinator.requestLayout();
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(2131165414)));
        countAdapter = new StopwatchCountAdapter(getCurrentRecord().getCountList(), 1);
        updateCountItemSize();
        recyclerView.setAdapter(countAdapter);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Adds the given gap above every row except the first one.
     */
    static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // -1 is RecyclerView.NO_POSITION, as for a row being removed; its layout position is
            // used then.
            if (position == -1) {
                position = parent.getChildLayoutPosition(view);
            }
            if (position == 0) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
        }
    }

    /**
     * After a change the fragment refreshes the screen mode, then re-measures now or, when hidden,
     * once shown. It resizes and rebinds the laps, and for 500 ms calls refreshViewStates on every
     * global layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isAdded()) {
            return;
        }
        LogUtils.logDebug(TAG, "onConfigurationChanged");
        refreshScreenConfig();
        if (isHidden()) {
            needRemeasure = true;
        } else {
            addLayoutListeners();
        }
        updateCountItemSize();
        countAdapter.notifyDataSetChanged();
        ViewTreeObserver.OnGlobalLayoutListener listener = this::onLayoutSettled;
        layoutCoordinator.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        // Removes the same listener object after 500 ms, so the burst of layout passes is covered
        // and later passes are not.
        layoutCoordinator.postDelayed(() -> layoutCoordinator.getViewTreeObserver().removeOnGlobalLayoutListener(listener), 500L);
    }

    private void onLayoutSettled() {
        refreshViewStates();
    }

    /**
     * screenStatus and isTabletLayout are set before the margin methods that read them.
     */
    private void refreshScreenConfig() {
        screenStatus = DisplayModeUtils.getDisplayMode(getActivity());
        isTabletLayout = DeviceUtils.isFoldDeviceLargeScreen();
        updateScreenStatus(screenStatus);
        initControlButtonParams();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG, "onDestroyView");
        // Pairs with the register in initView. The popup, controller and dialog are each released
        // only if they were created.
        EventBus.getDefault().unregister(this);
        VivoMainTitleView view = titleView;
        if (view != null) {
            view.dismissPopupAsync();
        }
        StopwatchController stopwatchController = controller;
        if (stopwatchController != null) {
            stopwatchController.release();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden page stops refreshing the time display; keep-screen-on follows visibility only
        // while the stopwatch runs.
        timeView.setRefreshTimeView(!hidden);
        if (getCurrentRecord().isRunning()) {
            if (hidden) {
                clearKeepScreenOn();
            } else {
                keepScreenOn();
            }
        }
        // Hiding stops the bars' blur-alpha updates and saves their offsets; showing turns the
        // updates back on. Both saved states at 0 force a posted relayout, otherwise the alphas
        // are reapplied from the saved values.
        if (hidden) {
            layoutCoordinator.setRefreshTopViewBlurAlpha(false);
            layoutCoordinator.setRefreshBottomViewBlurAlpha(false);
            saveViewStates(getTopOffset(), getBottomOffset());
            titleView.dismissPopupDelayed();
            return;
        }
        layoutCoordinator.setRefreshTopViewBlurAlpha(true);
        layoutCoordinator.setRefreshBottomViewBlurAlpha(true);
        // Consumes a measure postponed by a restore or configuration change while hidden.
        if (needRemeasure) {
            needRemeasure = false;
            LogUtils.logDebug(TAG, "onHiddenChanged mReMeasureListViewHeight");
            addLayoutListeners();
        }
        if (getSavedTopViewState() == 0.0f && getSavedBottomViewState() == 0.0f) {
            layoutCoordinator.post(() -> layoutCoordinator.requestLayout());
        } else {
            updateTopBarAlpha();
            updateBottomAlpha();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        titleView.updateVoiceAlarmState(timer);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onStart and onStop turn the display's refreshing on and off with the visible lifetime; the
     * null check covers calls before initView.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (timeView != null) {
            timeView.setRefreshTimeView(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timeView != null) {
            timeView.setRefreshTimeView(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData; a saved offset of 0 makes initData measure again.
        outState.putFloat("time_view_translation_y", timeViewTranslationY);
        outState.putFloat("button_translation_x", buttonTranslationX);
    }


    /**
     * Delivered on the main thread; it hides the more-menu icon.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void refreshMenuMore(MoreMenuEvent event) {
        if (titleView != null) {
            titleView.updateMoreMenuVisibility(false);
        }
    }

    /**
     * Calls the controller's reset and cancels the alarm; used by the left button when the
     * stopwatch is stopped and by voice commands 0 and 1.
     */
    private void startStopwatch() {
        controller.reset();
        StopwatchAlarmUtils.cancelAlarm(appContext);
    }

    private void pauseStopwatch() {
        controller.pause();
        StopwatchAlarmUtils.cancelAlarm(appContext);
    }

    /**
     * startStopwatch, which resets, and pause cancel the alarm; resume sets it from the current
     * record.
     */
    private void resumeStopwatch() {
        controller.start();
        StopwatchAlarmUtils.scheduleAlarm(appContext, getCurrentRecord());
    }

    /**
     * The lap itself is shown later, when the live data reports the new count.
     */
    private void recordLap() {
        controller.lap();
    }

    /**
     * Left button: while running, it records a lap and shows the dialog; when neither running nor
     * idle, it reports the lap total and resets. When idle it does nothing. Right button: while
     * running, it pauses; otherwise it resumes, reports first use when idle, and shows the dialog.
     * Each branch except the lap announces its action for accessibility.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != 2131296442) {
            if (id == 2131296443) {
                if (getCurrentRecord().isRunning()) {
                    pauseStopwatch();
                    v.announceForAccessibility(appContext.getResources().getString(2131689900));
                    return;
                }
                if (getCurrentRecord().isIdle()) {
                    EventTracker.reportEvent("013|001|01|100", new StopwatchButtonUseBean(1));
                }
                resumeStopwatch();
                v.announceForAccessibility(appContext.getResources().getString(2131690099));
                showDialog();
            }
            return;
        }
        if (getCurrentRecord().isRunning()) {
            recordLap();
            showDialog();
        } else if (!getCurrentRecord().isIdle()) {
            // Runs before the reset, while the record still holds its laps.
            reportTotalCount();
            EventTracker.reportEvent("013|001|01|100", new StopwatchButtonUseBean(2));
            startStopwatch();
            v.announceForAccessibility(appContext.getResources().getString(2131690011));
        }
    }

    /**
     * Command 0 resets only when not running, and 1 starts, from zero when running. Commands 2
     * and 3 pause or record a lap only while running. Values other than 0 to 3 are ignored.
     */
    @Override
    public void handleVoiceCommand(int voiceCommand, long offset, String text) {
        LogUtils.logDebug(TAG, "handleVoiceCommand:" + voiceCommand);
        if (voiceCommand != 0) {
            if (voiceCommand != 1) {
                if (voiceCommand != 2) {
                    if (voiceCommand == 3 && getCurrentRecord().isRunning()) {
                        recordLap();
                        return;
                    }
                    return;
                } else if (getCurrentRecord().isRunning()) {
                    pauseStopwatch();
                    return;
                } else {
                    return;
                }
            }
            if (getCurrentRecord().isRunning()) {
                startStopwatch();
            }
            // Voice start expands the buttons at once with animation, before the record's own
            // state change arrives.
            expandButtons(true);
            resumeStopwatch();
        } else if (!getCurrentRecord().isRunning()) {
            startStopwatch();
        }
    }

    /**
     * Snaps the time view to the record's state without animation. Listeners are removed before
     * end() so the jump fires no flag change or capture report; the flag is set by hand and the
     * listener re-added for later runs. Example: a paused record with 2 laps ends the enter
     * animator at 0 and sets the flag true.
     */
    private void restoreAnimatorState() {
        if (!getCurrentRecord().isIdle() && getCurrentRecord().getCount() > 0) {
            timeViewEnterAnimator.removeAllListeners();
            timeViewEnterAnimator.end();
            timeViewAnimating = true;
            timeViewEnterAnimator.addListener(enterAnimatorListener);
            return;
        }
        timeViewExitAnimator.removeAllListeners();
        timeViewExitAnimator.end();
        timeViewAnimating = false;
        timeViewExitAnimator.addListener(exitAnimatorListener);
    }

    /**
     * Moves the time view up only when it is not already up and there are laps. Animated, it posts
     * a start unless it is already running; otherwise it jumps to the end the same silent way as
     * restoreAnimatorState.
     */
    private void updateEnterAnimation(boolean showAnimate) {
        if (timeViewExitAnimator == null) {
            return;
        }
        if (!timeViewAnimating && getCurrentRecord().getCount() > 0) {
            if (showAnimate) {
                if (!timeViewEnterAnimator.isRunning()) {
                    timeView.post(this::startTimeViewEnter);
                    return;
                }
                return;
            }
            timeViewEnterAnimator.removeAllListeners();
            timeViewEnterAnimator.end();
            timeViewAnimating = true;
            timeViewEnterAnimator.addListener(enterAnimatorListener);
        }
    }

    /**
     * The mirror of updateEnterAnimation: acts only while the time view is up, and it does not
     * check the lap count.
     */
    private void updateExitAnimation(boolean showAnimate) {
        if (timeViewExitAnimator == null) {
            return;
        }
        if (timeViewAnimating) {
            if (showAnimate) {
                if (!timeViewExitAnimator.isRunning()) {
                    timeView.post(this::startTimeViewExit);
                    return;
                }
                return;
            }
            timeViewExitAnimator.removeAllListeners();
            timeViewExitAnimator.end();
            timeViewAnimating = false;
            timeViewExitAnimator.addListener(exitAnimatorListener);
        }
    }

    /**
     * Picks start and end margin dimensions by display mode, tablet layout and font level 5 or
     * more; unknown modes get 0. Both are divided by the display magnification. Example: 48 px at
     * magnification 1.2 becomes 40 px. getContext() is used unchecked, so this needs an attached
     * fragment.
     */
    private void applyMarginsForScreen(int screenStatus) {
        int startMargin;
        int endMargin;
        Context context = getContext();
        int currentFontSizeLevel = FontSizeUtils.getFontSizeLevel(appContext);
        boolean isBiggerFontSize = currentFontSizeLevel >= 5;
        switch (screenStatus) {
            case 1:
                int normalMargin = isTabletLayout ? 2131165478 : 2131167518;
                startMargin = context.getResources().getDimensionPixelSize(normalMargin);
                endMargin = context.getResources().getDimensionPixelSize(!isBiggerFontSize ? normalMargin : 2131167509);
                break;
            case 2:
            case 9:
                startMargin = context.getResources().getDimensionPixelSize(2131167506);
                endMargin = context.getResources().getDimensionPixelSize((!isBiggerFontSize || !isTabletLayout) ? 2131167506 : 2131167500);
                break;
            case 3:
                int normalMargin2 = isTabletLayout ? 2131167500 : 2131167512;
                startMargin = context.getResources().getDimensionPixelSize(normalMargin2);
                endMargin = context.getResources().getDimensionPixelSize(!isBiggerFontSize ? normalMargin2 : 2131167500);
                break;
            case 4:
            case 8:
                if (isTabletLayout) {
                    startMargin = context.getResources().getDimensionPixelSize(2131167507);
                    endMargin = context.getResources().getDimensionPixelSize(!isBiggerFontSize ? 2131167501 : 2131167510);
                    break;
                } else {
                    startMargin = context.getResources().getDimensionPixelSize(2131167506);
                    endMargin = context.getResources().getDimensionPixelSize(!isBiggerFontSize ? 2131167500 : 2131167509);
                    break;
                }
            case 5:
                if (isTabletLayout) {
                    startMargin = context.getResources().getDimensionPixelSize(2131167509);
                    endMargin = context.getResources().getDimensionPixelSize(2131167509);
                    break;
                } else {
                    startMargin = context.getResources().getDimensionPixelSize(2131167506);
                    endMargin = context.getResources().getDimensionPixelSize(!isBiggerFontSize ? 2131167500 : 2131167509);
                    break;
                }
            case 6:
                if (isTabletLayout) {
                    startMargin = context.getResources().getDimensionPixelSize(2131167508);
                    endMargin = context.getResources().getDimensionPixelSize(2131167508);
                    break;
                } else {
                    startMargin = context.getResources().getDimensionPixelSize(2131167506);
                    endMargin = context.getResources().getDimensionPixelSize(!isBiggerFontSize ? 2131167500 : 2131167509);
                    break;
                }
            case 7:
                startMargin = context.getResources().getDimensionPixelSize(2131167506);
                endMargin = context.getResources().getDimensionPixelSize(!isBiggerFontSize ? 2131167500 : 2131167509);
                break;
            default:
                startMargin = 0;
                endMargin = 0;
                break;
        }
        // The int cast truncates, so 50 / 1.5 = 33.3 becomes 33.
        int startMargin2 = (int) (startMargin / FontSizeUtils.getDisplayMagnification(context));
        int endMargin2 = (int) (endMargin / FontSizeUtils.getDisplayMagnification(context));
        applyTimeViewMargins(startMargin2, endMargin2);
    }

    private void applyTimeViewMargins(int startMargin, int endMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timeView.getLayoutParams();
        // Both sides take the start margin; the end margin is not applied.
        params.leftMargin = startMargin;
        params.rightMargin = startMargin;
        timeView.setLayoutParams(params);
    }

    /**
     * Applies one Stopwatch change by its operation code. Operation -1 rebuilds the whole look
     * from the running or paused flags, adding laps unless reset. Operations 0, 1 and 2 set the
     * reset, running and stopped looks. Operation 3 inserts laps and, without animation, also
     * restores the running or paused look. Operation 4 shows the stopped look. Any other code
     * changes nothing.
     */
    private void updateStopwatchState(Stopwatch runningData, boolean showAnimate, boolean saveData) {
        if (runningData == null) {
            return;
        }
        LogUtils.logDebug(TAG, "updateRunningData:" + runningData + " showAnimate:" + showAnimate + " saveData:" + saveData);
        switch (runningData.getOperation()) {
            case -1:
                timeView.setCurrentTime(runningData.getElapsedTime(false));
                if (runningData.isRunning()) {
                    showRunningState(runningData, showAnimate, saveData);
                    insertLapRecords(runningData, showAnimate, saveData);
                    break;
                } else if (runningData.isPaused()) {
                    showStoppedState(runningData, showAnimate, saveData);
                    insertLapRecords(runningData, showAnimate, saveData);
                    break;
                } else {
                    showResetState(runningData, showAnimate, saveData);
                    break;
                }
            case 0:
                timeView.setCurrentTime(runningData.getElapsedTime(false));
                showResetState(runningData, showAnimate, saveData);
                break;
            case 1:
                timeView.setCurrentTime(runningData.getElapsedTime(false));
                showRunningState(runningData, showAnimate, saveData);
                break;
            case 2:
                timeView.setCurrentTime(runningData.getElapsedTime(false));
                showStoppedState(runningData, showAnimate, saveData);
                break;
            case 3:
                // An animated lap leaves the display to keep running; without animation (the first
                // delivery) the full look must be rebuilt here.
                if (!showAnimate) {
                    timeView.setCurrentTime(runningData.getElapsedTime(false));
                    if (runningData.isRunning()) {
                        showRunningState(runningData, false, false);
                    } else if (runningData.isPaused()) {
                        showStoppedState(runningData, false, false);
                    }
                }
                insertLapRecords(runningData, showAnimate, saveData);
                break;
            case 4:
                if (!showAnimate) {
                    timeView.setCurrentTime(runningData.getElapsedTime(false));
                }
                showStoppedState(runningData, showAnimate, saveData);
                break;
        }
    }

    /**
     * Raises the time view and inserts only when the count grew past the rows shown. Row animation
     * is enabled only for counts from 2 to 8 in large display modes and 4 to 8 in others. Example:
     * a third lap in a normal mode inserts without row animation.
     */
    private void insertLapRecords(Stopwatch runningData, boolean showAnimate, boolean saveData) {
        recordCount = getCurrentRecord().getCount();
        updateEnterAnimation(showAnimate);
        int oldCount = countAdapter.getItems().size();
        if (this.recordCount > 0 && this.recordCount > oldCount) {
            if (showAnimate) {
                countAdapter.setItems(runningData.getCountList());
                boolean isLargeDisplayMode = DisplayModeUtils.isLargeDisplayMode(this.screenStatus);
                boolean shouldAnimate = true;
                if (isLargeDisplayMode) {
                    if (this.recordCount <= 1 || this.recordCount > 8) {
                        shouldAnimate = false;
                    }
                } else {
                    if (this.recordCount < 4 || this.recordCount > 8) {
                        shouldAnimate = false;
                    }
                }
                itemAnimator.setInsertAnimationEnabled(shouldAnimate);
                // New rows are inserted at the top, and the list scrolls there so they are
                // visible.
                countAdapter.notifyItemRangeInserted(0, this.recordCount - oldCount);
                recyclerView.scrollToPosition(0);
                if (FeatureFlags.isEnabled()) {
                    if (reportRunnable == null) {
                        this.reportRunnable = () -> onItemAnimatorIdle();
                    }
                    // Reposting after removing replaces any pending report, so rapid laps report
                    // once, 250 ms after the last.
                    recyclerView.removeCallbacks(reportRunnable);
                    recyclerView.postDelayed(reportRunnable, 250L);
                }
            } else {
                // The unanimated path replaces the list and rebinds everything.
                countAdapter.setItems(runningData.getCountList());
                countAdapter.notifyDataSetChanged();
            }
        }
        // The lap count is announced with two digits after the localized label, even when no rows
        // were added.
        recyclerView.announceForAccessibility(appContext.getResources().getString(2131689613) + "," + LockScreenUtils.formatTwoDigits(recordCount));
        controller.updateState(runningData, StopwatchNotificationUtils.shouldPostNotification(appContext, runningData), false, saveData);
    }

    private void showStoppedState(Stopwatch runningData, boolean showAnimate, boolean saveData) {
        // The buttons are expanded only if they are not already, so a repeated pause does not
        // replay the animation.
        if (!buttonsExpanded) {
            expandButtons(showAnimate);
        }
        timeView.pause();
        showLeftButtonActive();
        updateRightButton(true, showAnimate);
        clearKeepScreenOn();
        // At or past this elapsed time the right button is disabled and a long toast is shown,
        // cancelling any earlier one; showResetState enables the button again.
        if (runningData.getElapsedTime(false) >= 359999990L) {
            rightButton.setEnabled(false);
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            toast = Toast.makeText(getActivity(), appContext.getResources().getString(2131690101), 1);
            toast.show();
        }
        controller.updateState(runningData, StopwatchNotificationUtils.shouldPostNotification(appContext, runningData), saveData, false);
    }

    /**
     * Reset undoes the other states: the time view moves back down, the buttons collapse, and the
     * right button gets its start icon and is enabled again. Bottom-blur updates pause for 250 ms
     * while rows are removed, and the screen may turn off again.
     */
    private void showResetState(Stopwatch runningData, boolean showAnimate, boolean saveData) {
        updateExitAnimation(showAnimate);
        collapseButtons(showAnimate);
        updateRightButton(true, false);
        rightButton.setEnabled(true);
        timeView.reset();
        layoutCoordinator.setRefreshBottomViewBlurAlpha(false);
        layoutCoordinator.postDelayed(this::restoreBottomBlur, 250L);
        int oldCount = countAdapter.getItems().size();
        // Clears the adapter's own list and notifies only the removed range, so the item animator
        // can animate the rows out.
        if (oldCount > 0) {
            countAdapter.getItems().clear();
            countAdapter.notifyItemRangeRemoved(0, oldCount);
        }
        clearKeepScreenOn();
        controller.updateState(runningData, true, saveData, saveData);
        recordCount = 0;
    }

    /**
     * Undoes the pause set in showResetState and requests a layout so the bar's alpha is computed
     * again.
     */
    private void restoreBottomBlur() {
        layoutCoordinator.setRefreshBottomViewBlurAlpha(true);
        layoutCoordinator.requestLayout();
    }

    private void showRunningState(Stopwatch runningData, boolean showAnimate, boolean saveData) {
        if (!buttonsExpanded) {
            expandButtons(showAnimate);
        }
        // Runs the display, sets the pause icon and keeps the screen on, unless the device is
        // locked.
        timeView.start();
        showLeftButtonIdle();
        updateRightButton(false, showAnimate);
        keepScreenOn();
        controller.updateState(runningData, true, saveData, false);
    }

    /**
     * reset=true shows the start icon and label, used when paused or reset; false shows the pause
     * icon and label, used while running.
     */
    private void updateRightButton(boolean reset, boolean animate) {
        if (rightButton == null) {
            return;
        }
        if (reset) {
            rightButton.setIcon(ResourcesCompat.getDrawable(getResources(), 2131231661, null));
            AccessibilityUtils.setContentAndClassName(rightButton, Button.class.getName(), getString(2131690096));
        } else {
            rightButton.setIcon(ResourcesCompat.getDrawable(getResources(), 2131231644, null));
            AccessibilityUtils.setContentAndClassName(rightButton, Button.class.getName(), getString(2131689819));
        }
    }

    /**
     * The idle icon and label match initButtons; the active pair is used when the stopwatch is
     * stopped.
     */
    private void showLeftButtonIdle() {
        if (leftButton == null) {
            return;
        }
        leftButton.setIcon(ResourcesCompat.getDrawable(getResources(), 2131231312, null));
        AccessibilityUtils.setContentAndClassName(leftButton, Button.class.getName(), getString(2131689818));
    }

    private void showLeftButtonActive() {
        if (leftButton == null) {
            return;
        }
        leftButton.setIcon(ResourcesCompat.getDrawable(getResources(), 2131231647, null));
        AccessibilityUtils.setContentAndClassName(leftButton, Button.class.getName(), getString(2131689820));
    }

    /**
     * Created once with the application context, then shown again on each resume and lap;
     * onDestroyView dismisses it.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new StopwatchDialog(appContext, 131);
        }
        dialog.show();
    }

    /**
     * The controller is created lazily, so calls made before initData still get a record.
     */
    private Stopwatch getCurrentRecord() {
        if (controller == null) {
            controller = new StopwatchController(this, appContext);
        }
        return controller.getStopwatch(false);
    }

    /**
     * The window flag is added only when the keyguard is not restricting input, so a locked device
     * can still turn its screen off.
     */
    private void keepScreenOn() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            if ((!((KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode())) {
                getActivity().getWindow().addFlags(128);
            }
        }
    }

    private void clearKeepScreenOn() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(128);
        }
    }

    /**
     * RecyclerView's isRunning(listener) calls the listener once all item animations end, or at
     * once if none run, so the capture is taken after the lap rows settle.
     */
    private void onItemAnimatorIdle() {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.isRunning(this::reportTimerExposure);
        }
    }

    private void reportTimerExposure() {
        ReflectUtils.captureActivityTabForColdStart(appContext, Timer.class.getName(), 2, screenStatus);
    }

    /**
     * Starting and then ending the set jumps its targets to their final values, so unanimated
     * calls land at once. The flag is stored first so a set built later can apply it.
     */
    private void expandButtons(boolean showAnimate) {
        buttonsExpanded = true;
        if (expandButtonsAnimator != null) {
            expandButtonsAnimator.start();
            if (!showAnimate) {
                expandButtonsAnimator.end();
            }
        }
    }

    private void collapseButtons(boolean showAnimate) {
        buttonsExpanded = false;
        if (collapseButtonsAnimator != null) {
            collapseButtonsAnimator.start();
            if (!showAnimate) {
                collapseButtonsAnimator.end();
            }
        }
    }

    /**
     * Reports only when there is at least one lap.
     */
    private void reportTotalCount() {
        int stopwatchTotalCount = getCurrentRecord().getCount();
        if (stopwatchTotalCount > 0) {
            EventTracker.reportEvent("013|003|01|100", new StopwatchTotalCountBean(stopwatchTotalCount));
        }
    }

    /**
     * The log prints the field, while the margins use the argument; refreshScreenConfig passes the
     * same value for both.
     */
    private void updateScreenStatus(int screenStatus) {
        LogUtils.logDebug(TAG, "screen status is " + this.screenStatus);
        applyMarginsForScreen(screenStatus);
    }
}
