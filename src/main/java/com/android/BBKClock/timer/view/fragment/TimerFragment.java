/*
 * Runs the countdown-timer tab. While idle it shows a scroll picker for hours, minutes and
 * seconds; while running or paused it shows an animated time view, start/pause and reset buttons,
 * and a paged list of saved timers read from a content provider. Button clicks, picker changes,
 * voice commands and list taps change the TimerModel and call the presenter. The shared
 * TimerLiveData then hands the model back to updateRunningData, which picks the idle, running or
 * paused display. In-app broadcasts drive the time view directly and return a finished timer to
 * idle. Window mode, fold state and the focused display set the layout through
 * refreshWindowLayout, which runs again on configuration and screen changes; initData relies on
 * the views that initView has already found.
 */
package com.android.BBKClock.timer.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.multidisplay.MultiDisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;
import androidx.viewpager2.widget.ViewPager2;

import badge.BadgeHelper;

import com.android.BBKClock.Timer;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.r.alarm.EditPageBean;
import com.android.BBKClock.r.timer.TimerControlBean;
import com.android.BBKClock.r.timer.TimerPageExposeBean;
import com.android.BBKClock.timer.adapter.TimerViewPagerAdapter;
import com.android.BBKClock.timer.adapter.TimerViewPagerViewHolder;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.database.TimerProvider;
import com.android.BBKClock.timer.view.TimerScrollPicker;
import com.android.BBKClock.timer.view.activity.SetTimer;
import com.android.BBKClock.view.AnimImageView;
import com.android.BBKClock.view.TimerNestedScrollView;
import com.android.BBKClock.view.VivoMainTitleView;
import com.android.BBKClock.view.headerlayout.ScrollUtils;
import com.android.BBKClock.view.timeview.TimerTimeView;
import com.google.gson.Gson;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.aivoice.sdk.AiInterfaceModel;
import com.vivo.aivoice.sdk.SystemAppResponseEvent;
import com.vivo.content.VivoContext;
import com.evmerel.widget.common.view.NestedScrollLayout;

import view.callback.TitleMenuListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import model.TimerModel;
import model.TimerItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.TimerItemListener;

import constants.ReportConstants;

import app.util2.RingtoneUtils;
import app.prefs.RingtoneBackup;
import data.TimerDbHelper;
import clock.timer.TimerNotificationUtils;

import dialog.AlertDialogBuilder;

import app.alarm2.MoreMenuEvent;

import livedata.TimerLiveData;

import org.greenrobot.eventbus.ThreadMode;

import presenter.TimerPresenter;

import app.analytics.EventTracker;

import scroll.ScrollBarHelper;

import app.util2.AccessibilityUtils;
import utils.ColorUtils2;
import app.util2.FontSizeUtils;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.FeatureFlags;
import utils.FeedbackPlayer;
import app.util2.FontUtils;
import app.util2.LockScreenUtils;
import com.android.BBKClock.utils.Logger;
import app.util2.DisplayModeUtils;
import app.util2.FunctionUtils;
import app.util2.TimeFormatUtils;
import gartario.FoldDeviceStateManager;
import utils.TimerWidgetHelper;
import app.util2.ReflectUtils;
import utils.VoiceStatusHelper;

import voice.VoiceCommandListener;

/**
 * Serves as the click listener for the reset and start buttons, the item listener for the
 * saved-timer pager, the loader callback for the timer table cursor, and the receiver of voice
 * commands passed on by the host activity.
 */
public class TimerFragment extends BaseFragment implements View.OnClickListener, TimerItemListener,
        LoaderManager.LoaderCallbacks<Cursor>, VoiceCommandListener {
    private com.torviria.widget.popup.RedDotPopupItem settingsItem;
    private FeedbackPlayer feedbackPlayer;
    private TimerPresenter presenter;
    private TimerViewPagerAdapter adapter;
    /**
     * Hash of the cursor that onLoadFinished last handled, so a second delivery of the same cursor
     * object is skipped before any rows are read.
     */
    private int lastCursorHash;
    /**
     * True while the saved-timer list is in multi-select mode. In that mode the start button is
     * hidden and item clicks change the selection instead of picking a timer. Edit mode ends on
     * back, on hide, when the view is destroyed, after a delete and after an edit result for an
     * existing timer.
     */
    private boolean editMode;
    private Dialog deleteDialog;//删除提示dialog
    private Dialog exitDialog;
    /**
     * Fade transition, rebuilt by initAnimations on every layout refresh. setIdleMode uses it when
     * it swaps the idle and running groups with animation.
     */
    private TransitionSet transitionSet;
    /**
     * Focused display on flip devices. A nonzero value makes refreshWindowLayout use window type
     * 9, which isSecondaryScreen tests for.
     */
    private int mScreenId;
    private MultiDisplayManager mMultiDisplayManager;
    private MultiDisplayManager.FocusDisplayListener mFocusDisplayListener;
    private String voiceLabel;
    /**
     * Registered in onCreate, because the activity-result API needs registration before the
     * fragment is started. Its callback inserts or updates the timer returned by SetTimer.
     */
    private ActivityResultLauncher<Intent> setTimerLauncher;
    /**
     * Source code sent with every edit-page report: 1 when edit mode was entered by a long press
     * on an item, 2 when it came from the overflow menu entry.
     */
    private int editSource;
    /**
     * Page the pager shows on the first load, taken from the launch arguments or from
     * setPagePosition.
     */
    private int pagePosition;
    private ValueAnimator showStartAnimator;
    private ValueAnimator hideStartAnimator;
    private Loader cursorLoader;
    /**
     * Filled on the first idle pass of the message queue after each resume. It goes into the start
     * and reset reports and can still be null if a button is pressed before that pass.
     */
    private String ringtoneName;
    private Context appContext;
    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to a Timer
     * activity.
     */
    private Timer hostActivity; // 外部调用对象
    private VivoMainTitleView titleView;
    private Group runningGroup;
    private Group idleGroup;
    private TimerScrollPicker scrollPicker;//数字计时滚轮
    private TimerTimeView timeView;//时间动画显示view
    private TextView labelView;//时间命名显示text
    private Barrier barrier;
    private MotionLayout motionLayout; // 动画实现类
    private AnimImageView resetButton;
    private AnimImageView startButton;//开始暂停继续按钮
    private NestedScrollLayout nestedScrollLayout;
    private ViewPager2 viewPager;//多计时界面实现类
    private VPageIndicator pageIndicator;//多计时page
    private FrameLayout indicatorContainer; //多计时page承载
    private ConstraintLayout rootLayout;// 页面根布局
    private TimerNestedScrollView scrollView;//滑动布局
    private Drawable resetDrawable;
    private Drawable startDrawable;
    private Drawable pauseDrawable;
    /**
     * Matches the group that setIdleMode showed last. The time-up callback and the receiver's
     * time-up branch do nothing while it is true.
     */
    private boolean isIdleMode = true;//是否显示时间选择滚轮
    /**
     * Filled in the constructor with two-digit strings, for example 7 becomes "07" and 23 stays
     * "23".
     */
    private String[] hourLabels = new String[24];//小时页刻度显示
    private String[] minuteLabels = new String[60];//分钟秒针页刻度显示
    /**
     * Cleared after the first load jumps to pagePosition, so later reloads leave the page the user
     * is on.
     */
    private boolean needJumpToPage = true;//多页，是否默认跳到特定页
    List<com.torviria.widget.popup.RedDotPopupItem> popupItems = new ArrayList<>();
    /**
     * False until the first LiveData delivery, so the first state display runs without animation
     * or list scrolling and later ones animate.
     */
    private boolean hasLoaded = false;
    /**
     * Saved timers built by the last changed cursor. The adapter gets this same list through
     * setItems, and updateRunningTimeBean walks it.
     */
    private List<TimerItem> timerItems = new ArrayList<>(); // 保存的计时器信息
    private boolean hasReportedExpose = false;//第一次曝光上报
    /**
     * Launch source read from the arguments. The exposure report sends 1 for the value 88 and 2
     * for anything else.
     */
    private int launchFrom = 2; //进入来源
    /**
     * Chooses between the static start and pause backgrounds and the tinted background with
     * animated icons; read by initControlButtons and updateStartButton.
     */
    private boolean useStaticBackground = false;
    /**
     * Voice command from the launch arguments. initData only replays a nonzero value, so command 0
     * (reset) is never run from arguments at startup.
     */
    private int voiceCommand = 0;
    private long voiceTime = 0L; // 如果是从语音进入计时页面，会同时传入的时间
    /**
     * Window mode, recomputed in refreshWindowLayout before each layout pass; 9 is forced for the
     * focused secondary display of a flip device.
     */
    private int mWindowType = 8;
    private boolean isFoldInnerScreen = false;
    /**
     * Posted when the start button fades out, so the button becomes GONE once its 200 ms alpha
     * animation has ended. showStartAnimator removes it again, so a quick exit from edit mode does
     * not hide the button after it has come back.
     */
    private Runnable hideStartButtonRunnable = new Runnable() {
        @Override
        public void run() {
            if (startButton != null) {
                startButton.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Registered in initData for the four actions tested below and unregistered in onDestroyView.
     * It returns without acting once the time view is gone.
     */
    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("TimerFragment", "mTimerReceiver action:" + action);
            if (timeView == null) {
                return;
            }
            // This action is also what notifyUser sends on time-up. It returns a running or paused
            // timer to idle and is ignored when already idle or when another timer ended.
            if ("com.cn.google.jishi.JISHI_ACTION".equals(action)) {
                // Checks that the time-up belongs to the timer this page shows by comparing the
                // broadcast id (default -1) with the current instance id.
                if (isIdleMode || intent.getIntExtra("timers_id", -1) != presenter.getTimerModel().getInstance().getId()) {
                    Logger.debug("TimerFragment", "onReceive JISHI_ACTION ,show pickerView");
                    return;
                }
                Logger.debug("TimerFragment", "onReceive JISHI_ACTION");
                // The model comes back already reset. showIdleState then animates to the picker,
                // scrolls the list and saves the model through the presenter.
                TimerModel timerBean = presenter.getTimerModel().reset();
                showIdleState(timerBean, true, true);
            } else if ("com.vivo.BBKClock.action.TIMER.START".equals(action)) {
                // Start, pause and reset broadcasts change only the time view's animation; the
                // model state itself comes back through LiveData.
                timeView.start();
            } else if ("com.vivo.BBKClock.action.TIMER.PAUSE".equals(action)) {
                timeView.pause();
            } else if ("com.vivo.BBKClock.action.TIMER.RESET".equals(action)) {
                timeView.reset();
            }
        }
    };

    /**
     * Zero-pads each index to two characters, so index 5 gives "05" and index 59 gives "59".
     */
    public TimerFragment() {
        // 设置数组内容
        for (int i = 0; i < hourLabels.length; i++) {
            hourLabels[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        for (int i = 0; i < minuteLabels.length; i++) {
            minuteLabels[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
    }

    /**
     * Null args leave the arguments unset, so onCreate keeps the default launch source, page 0 and
     * no voice command.
     */
    public static TimerFragment newInstance(Bundle args) {
        TimerFragment fragment = new TimerFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The order matters. The presenter and adapter must exist before refreshWindowLayout, which
     * scales adapter items and reads the model, and that call also creates the start-button
     * animators used by edit mode. The EventBus registration here is paired with the unregister in
     * onDestroyView.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        presenter = new TimerPresenter(this, appContext);
        useStaticBackground = !FunctionUtils.isContinueWithUnlockOs();
        initViewPager();
        refreshWindowLayout();
        // 标题
        initTitleView();
        initTimeView();
        initControlButtons();
        initScrollPicker();
        registerFocusDisplayListener();
        registerTimerReceiver();
        // Every model change published on the shared LiveData comes here. hasLoaded is read before
        // it is set, so the first delivery shows its state without animation.
        TimerLiveData.getInstance().getTimerModel().observe(this,
                new Observer<TimerModel>() {
                    @Override
                    public void onChanged(TimerModel timerModel) {
                        updateRunningData(timerModel, hasLoaded, true);
                        hasLoaded = true;
                    }
                });
        getTimerModel();
        // Voice arguments are consumed once and then cleared, so a rebuilt view does not repeat
        // the command.
        if (voiceCommand != 0) {
            handleVoiceCommand(voiceCommand, voiceTime, voiceLabel);
            voiceCommand = 0;
            voiceTime = 0L;
            voiceLabel = null;
        }
        // Loader id 0, with this fragment as callbacks; onDestroyView destroys the loader under
        // the same id.
        cursorLoader = LoaderManager.getInstance(this)
                .initLoader(0, null, this);
    }

    /**
     * 多计时
     */
    private void initViewPager() {
        // Stable ids are set before the adapter is handed to the pager, because RecyclerView
        // rejects that call once an adapter has observers.
        adapter = new TimerViewPagerAdapter(getActivity());
        adapter.setItemListener(this);
        adapter.setHasStableIds(true);
        viewPager.setAdapter(adapter);
    }

    /**
     * Applies the constraint set for the window type to the root layout, sizes the two buttons in
     * every motion state, sets control margins, the item scale and picker size, and the list page
     * size.
     */
    private void initWindowType(final int windowType) {
        Context context = getContext();
        if (context == null) {
            Logger.error("TimerFragment", "initWindowType context == null");
            return;
        }
        // When the hinge is flat on the inner screen of a fold device, the top constraint of the
        // button area is removed. The bottom connection below then anchors it to the bottom of the
        // parent alone.
        boolean isOverOpened = FoldDeviceStateManager.getInstance().isHingeFlat();
        ConstraintSet constraintSet = new ConstraintSet();
        if (DisplayModeUtils.isSplitWindow(windowType)) {
            constraintSet.load(appContext, 2131493010);
        } else if (DisplayModeUtils.isWideWindow(windowType)) {
            constraintSet.load(appContext, 2131493009);
        } else if (8 == windowType) {
            constraintSet.load(appContext, 2131493006);
        } else if (4 == windowType) {
            constraintSet.load(appContext, 2131493007);
        } else if (9 == windowType) {
            constraintSet.load(appContext, 2131493008);
        }
        if (isOverOpened && isFoldInnerScreen) {
            constraintSet.clear(motionLayout.getId(), ConstraintSet.TOP);
        }
        constraintSet.connect(motionLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(rootLayout);

        // One square size for both buttons, with a separate dimension for small windows.
        int min = getResources().getDimensionPixelSize(DisplayModeUtils.isSmallWindow(windowType)
                ? 2131165406
                : 2131165405);
        // Written into every constraint set of the motion layout, so the size holds in each state
        // a transition can reach.
        for (int id : motionLayout.getConstraintSetIds()) {
            ConstraintSet motionConstraintSet = motionLayout.getConstraintSet(id);
            motionConstraintSet.constrainWidth(2131296421, min);
            motionConstraintSet.constrainHeight(2131296421, min);
            motionConstraintSet.constrainWidth(2131296423, min);
            motionConstraintSet.constrainHeight(2131296423, min);
            motionConstraintSet.applyTo(motionLayout);
        }

        initControlButtonParams(windowType);

        // Item scale starts at 1 and is lowered only in special display modes that are wide or on
        // a fold inner screen.
        int timeViewpaddingStart = appContext.getResources().getDimensionPixelSize(2131166449);
        adapter.setItemScale(1.0F);
        int marginTop = appContext.getResources().getDimensionPixelSize(2131166446);
        // 内容宽度不足时按比例缩小
        if (DisplayModeUtils.isSpecialDisplayMode(mWindowType)
                && (DisplayModeUtils.isWideWindow(mWindowType) || isFoldInnerScreen)) {
            int totalPadding = ScrollUtils.getScreenWidth(appContext);
            int originWidth = appContext.getResources().getDimensionPixelSize(2131166450);
            int maxWidth = totalPadding - appContext.getResources().getDimensionPixelSize(2131166451) * 2;
            // Scale-down example: screen width 1000 px, side margin 100 px, content width 900 px
            // gives a limit of 800 px and a scale of about 0.89, which is applied to the item
            // scale, top margin and padding.
            if (originWidth > maxWidth) {
                float customScale = (float) maxWidth / originWidth;
                adapter.setItemScale(customScale);
                marginTop = (int) (marginTop * customScale);
                timeViewpaddingStart = (int) (timeViewpaddingStart * customScale);
            }
        }
        // The margin and padding are divided by the display magnification before they reach the
        // picker. The margin is then passed through the font-size scaling, so the item size
        // follows display zoom and font level.
        float realDensity = FontSizeUtils.getDisplayMagnification(appContext);
        int originSize = (int) (marginTop / realDensity);
        int pxSize = (int) FontSizeUtils.scaleFontSize(appContext, originSize, 5);
        Logger.debug("TimerFragment", "originSize:" + originSize + " size:" + pxSize);
        scrollPicker.setItemSize(pxSize, (int) (timeViewpaddingStart / realDensity));

        // The list shows 3 items per page on the secondary screen or when the large list margin
        // applies, and 6 otherwise.
        boolean hSplit = isSecondaryScreen() || useLargeListMargin(windowType);
        adapter.setPageSize(!hSplit ? 6 : 3);
    }

    /**
     * Runs on every layout refresh. The transition set is rebuilt each time, but the two alpha
     * animators are built only once, as they always target the same start button.
     */
    private void initAnimations() {
        this.transitionSet = new TransitionSet();
        transitionSet.addTransition(new Fade());
        transitionSet.setInterpolator(new PathInterpolator(0.40f, 0, 0.15f, 1));
        transitionSet.setDuration(250);
        PathInterpolator buttonInterpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);

        if (showStartAnimator == null) {
            showStartAnimator = ObjectAnimator.ofFloat(startButton, "alpha", 0f, 1f);
            showStartAnimator.setDuration(200);

            showStartAnimator.setInterpolator(buttonInterpolator);
            // Removes a pending hide before the fade-in, so the button stays visible when a
            // fade-out was still under way.
            showStartAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // 启动时移除待执行的隐藏任务
                    startButton.removeCallbacks(hideStartButtonRunnable);
                    startButton.setVisibility(View.VISIBLE);
                }
            });
        }
        if (hideStartAnimator == null) {
            // Only lowers alpha; hideStartButtonRunnable then sets the view to GONE.
            hideStartAnimator = ObjectAnimator.ofFloat(startButton, "alpha", 1f, 0f);
            hideStartAnimator.setDuration(200);
            hideStartAnimator.setInterpolator(buttonInterpolator);
        }

    }

    /**
     * Sets reset and start backgrounds, click handling and accessibility. In static mode,
     * updateStartButton later swaps between startDrawable and pauseDrawable; otherwise it swaps
     * the image resource on a tinted background.
     */
    private void initControlButtons() {
        resetDrawable = ResourcesCompat.getDrawable(getResources(), 2131231584, null);
        resetButton.setBackground(resetDrawable);
        resetButton.setContentDescription(getString(2131689516));
        resetButton.setOnClickListener(this);
        if (useStaticBackground) {
            startDrawable = ResourcesCompat.getDrawable(getResources(), 2131231571, null);
            pauseDrawable = ResourcesCompat.getDrawable(getResources(), 2131231603, null);
            startButton.setBackground(startDrawable);
        } else {
            startButton.setBackgroundResource(2131231653);
            Drawable background = startButton.getBackground();
            if (background != null) {
                int bgColor = ColorUtils2.getColor(appContext, 2131100226, 2131099736);
                background.setTint(bgColor);
            }
            startButton.setImageResource(2131231914);
        }
        startButton.setOnClickListener(this);
        // Accessibility services report the image view as a button.
        AccessibilityUtils.setClassNameDelegate(startButton, Button.class.getName());
        startButton.setContentDescription(getStartButtonDescription());
    }

    //根据窗口类型调整控制按钮位置
    private void initControlButtonParams(int windowType) {
        Context context = getContext();
        if (context == null) {
            Logger.error("TimerFragment", "initControlButtonParams context == null");
            return;
        }
        int paddingStart = context.getResources().getDimensionPixelSize(2131165401);
        int bottomMargin = context.getResources().getDimensionPixelSize(isSecondaryScreen() ? 2131165398 : 2131165395);
        // Special display modes use their own bottom margin, and a wider side padding for window
        // mode 1 or mode 5 on a fold inner screen.
        if (DisplayModeUtils.isSpecialDisplayMode(windowType)) {
            bottomMargin = context.getResources().getDimensionPixelSize(2131165397);
            if (mWindowType == 1
                    || (isFoldInnerScreen
                    && mWindowType == 5)) {
                paddingStart = context.getResources().getDimensionPixelSize(2131165403);
            }
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) motionLayout.getLayoutParams();
        layoutParams.setMarginStart(paddingStart);
        layoutParams.setMarginEnd(paddingStart);
        layoutParams.bottomMargin = bottomMargin;
        motionLayout.setLayoutParams(layoutParams);

        int marginLeft;
        int listMargin;
        int totalPadding = ScrollUtils.getScreenWidth(appContext);
        if (DisplayModeUtils.isWideWindow(windowType)) {
            int maxWidth = appContext.getResources().getDimensionPixelSize(2131166450);
            // When content plus both side margins are wider than the screen, the picker keeps only
            // the side margin and the list gets none.
            if (appContext.getResources().getDimensionPixelSize(2131166451) * 2 + maxWidth > totalPadding) {
                marginLeft = appContext.getResources().getDimensionPixelSize(2131166451);
                listMargin = 0;
            } else {
                // 内容居中
                marginLeft = (totalPadding - maxWidth) / 2;
                listMargin = marginLeft - LockScreenUtils.dpToPx(20);
            }
        } else {
            marginLeft = 0;
            listMargin = 0;
        }

        int marginMiddle = useLargeListMargin(windowType)
                ? getResources().getDimensionPixelSize(2131166429)
                : getResources().getDimensionPixelSize(2131166432);
        // Scrolls back to the top before margins change, so the scroll position does not point
        // into a layout that is about to move.
        scrollView.scrollTo(0, 0);
        updateContentMargins(marginLeft, listMargin, marginMiddle);
    }

    /**
     * Returns without touching any layout params, height included, when both margins are zero, so
     * margins set by an earlier call stay. A height of zero keeps the list's current height.
     */
    private void updateContentMargins(int pickerMargin, int listMargin, int height) {
        if (pickerMargin == 0 && listMargin == 0) {
            return;
        }
        ViewGroup.MarginLayoutParams pickerParams = (ConstraintLayout.LayoutParams) scrollPicker.getLayoutParams();
        pickerParams.setMarginStart(pickerMargin);
        pickerParams.setMarginEnd(pickerMargin);
        scrollPicker.setLayoutParams(pickerParams);
        ViewGroup.MarginLayoutParams listParams = (ConstraintLayout.LayoutParams) nestedScrollLayout.getLayoutParams();
        listParams.setMarginStart(listMargin);
        listParams.setMarginEnd(listMargin);
        if (height != 0) {
            listParams.height = height;
        }
        nestedScrollLayout.setLayoutParams(listParams);
    }

    @Override
    public int getLayoutId() {
        return 2131492956;
    }

    /**
     * Looks up the views, turns on button press animation and shows the idle group first. It also
     * builds the toolbar through the host, which must already be attached.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(2131296621);
        rootLayout = view.findViewById(2131296463);

        runningGroup = view.findViewById(2131296625);
        idleGroup = view.findViewById(2131296624);
        scrollPicker = view.findViewById(2131296725);
        timeView = view.findViewById(2131297146);
        labelView = view.findViewById(2131297145);

        barrier = view.findViewById(com.vivo.upgradelibrary.R.id.barrier);
        motionLayout = view.findViewById(2131296766);
        resetButton = view.findViewById(2131296421);
        startButton = view.findViewById(2131296423);

        // 设置动画允许
        resetButton.setAllowAnim(true);
        startButton.setAllowAnim(true);
        ReflectUtils.setNightMode(resetButton, 0);
        ReflectUtils.setNightMode(startButton, 0);
        idleGroup.setVisibility(View.VISIBLE);
        runningGroup.setVisibility(View.GONE);

        nestedScrollLayout = view.findViewById(2131296825);
        nestedScrollLayout.setVelocityMultiplier(0f);
        nestedScrollLayout.setNestedScrollingEnabled(false);

        viewPager = view.findViewById(2131297244);
        // ViewPager2 keeps its pages in an internal RecyclerView as first child. Over-scroll is
        // turned off there and the view gets a fixed id.
        View recyclerView = viewPager.getChildAt(0);
        if (recyclerView instanceof RecyclerView) {
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            recyclerView.setId(2131296653);
        }

        pageIndicator = view.findViewById(2131296688);
        indicatorContainer = view.findViewById(2131296596);
        ReflectUtils.setNightMode(pageIndicator, 0);
        hostActivity.initToolbar(titleView);
        pageIndicator.H(true);
        scrollView = view.findViewById(2131297015);
        ScrollBarHelper.attach(appContext, scrollView, false);
        // The description is rebuilt on each hover from the label text and the time view's
        // announcement, so a screen reader hears the current remaining time.
        timeView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                timeView.setContentDescription(labelView.getText() + ","
                        + timeView.getAnnounceContent());
                return false;
            }
        });
        // After each motion transition ends, and only when cold-start capture is enabled, the host
        // tab is captured with the current window type.
        motionLayout.addTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                Logger.debug("TimerFragment", "onTransitionCompleted ");
                if (FeatureFlags.isColdStartCaptureEnabled()) {
                    ReflectUtils.captureActivityTabForColdStart(appContext, Timer.class.getName(), 3, mWindowType);
                }
            }
        });
        initScrollBar();
    }

    /**
     * 设置滚动条
     */
    private void initScrollBar() {
        scrollView.setScrollBarEnabled(true);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollBarShow(true);
            }
        });
    }

    /**
     * The picker starts at the model's hours, minutes and seconds. The lambda keeps this model
     * object, so later picker changes are written into it.
     */
    private void initScrollPicker() {
        TimerModel timerBean = getTimerModel();
        scrollPicker.initPickers();
        scrollPicker.setTime((int) timerBean.getHour(),
                (int) timerBean.getMinute(),
                (int) timerBean.getSecond());
        scrollPicker.setNumberChangedListener((timeType, item, value) -> onPickerNumberChanged(timerBean, timeType, item, value));
    }

    /**
     * The time view uses a variable bold typeface sized from a dimension. Time-up is ignored in
     * idle mode; otherwise the ongoing notification is cancelled and the time-up broadcast is
     * sent, which timerReceiver turns into a reset to idle.
     */
    private void initTimeView() {
        timeView.setTimeTypeface(FontUtils.getVariableTypeface(appContext,
                650, 300, appContext.getResources()
                        .getDimensionPixelSize(2131166479), Typeface.DEFAULT_BOLD));
        timeView.setTimeUpListener(new TimerTimeView.TimeUpListener() {
            @Override
            public void onTimeUp() {
                if (isIdleMode) {
                    Logger.debug("TimerFragment", "onReceive JISHI_ACTION ,show pickerView");
                    return;
                }
                Logger.debug("TimerFragment", "timeUp");
                cancelTimerNotification();
                notifyUser();
            }
        });
    }

    /**
     * Sets up the overflow menu, its red dot and the listeners for the title bar's edit-mode
     * buttons and popup items.
     */
    @SuppressLint("WrongConstant")
    private void initTitleView() {
        titleView.updateMoreMenuVisibility(true);
        titleView.setMenuItemContentDescription(65521
                , appContext.getString(2131689786));
        titleView.setRedDotVisible(shouldShowRedDot());

        titleView.setMainTitleMenuClickListener(new TitleMenuListener() {
            @Override
            public void onLeftButtonClick() {
                super.onLeftButtonClick();
                exitEditMode(true);
                EventTracker.reportEvent(
                        "100|38|1|10",
                        new EditPageBean(editSource, 2, 2, ReportConstants.DEFAULT_VALUE));
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                showMorePopup();
            }

            @Override
            public void onSelectAllClick() {
                super.onSelectAllClick();
                // Select-all toggles: when every item is checked it clears them all, otherwise it
                // checks them all. The title is then updated and action 3 reported.
                if (adapter.isAllChecked()) {
                    adapter.setAllChecked(false);
                } else {
                    adapter.setAllChecked(true);
                }
                updateEditTitle();
                adapter.notifyDataSetChanged();

                EventTracker.reportEvent(
                        "100|38|1|10",
                        new EditPageBean(editSource, 2, 3, ReportConstants.DEFAULT_VALUE));
            }

            @Override
            public void onTitleClick() {
                super.onTitleClick();
                scrollView.smoothScrollTo(0, 0);
            }
        });

        titleView.setPopWindowItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The int tags are set in showMorePopup: 1 enters edit mode with nothing checked,
                // and 0 opens settings if a host is present. The popup is dismissed after a delay
                // in either case.
                int type = (Integer) ((com.torviria.widget.popup.RedDotPopupItem) titleView.getListPopupWindow().getPopupItems()
                        .get(position)).getIntTag();
                if (type == 1) {
                    adapter.setAllChecked(false);
                    adapter.setAnimEnabled(true);
                    enterEditMode();
                    editSource = 2;
                } else if (type == 0 && hostActivity != null) {
                    hostActivity.toSettings();
                }
                titleView.dismissPopupDelayed();
            }
        });
        AccessibilityUtils.setContentAndClassName(titleView.getRightFirstButton(), Button.class.getName(),
                appContext.getResources().getString(2131689747));

    }

    /**
     * Switches the title bar to edit mode and fades out the start button. A running fade is
     * cancelled and restarted, and the GONE step is posted at the animator's 200 ms length. The
     * adapter redraws in edit mode, and the host shows its edit menu.
     */
    private void enterEditMode() {
        titleView.enterEditMode(appContext.getResources().getString(2131689962),
                appContext.getResources().getString(2131689963),
                appContext.getResources().getString(2131689568), 3875);
        editMode = true;
        // 编辑模式：开始按钮渐隐
        if (hideStartAnimator != null) {
            if (hideStartAnimator.isRunning()) {
                hideStartAnimator.cancel();
            }
            hideStartAnimator.start();
            startButton.postDelayed(hideStartButtonRunnable, 200);
        }
        adapter.setEditMode(true);
        adapter.refreshAddItem();
        adapter.notifyDataSetChanged();
        updatePageIndicator();
        updateEditTitle();
        hostActivity.showEditMenu();
        hostActivity.initToolbarActions(titleView);
    }

    /**
     * Undoes enterEditMode: the title and red dot are restored, the start button fades in and all
     * checks are cleared. When selectRunningTimer is true, the current model's saved timer is
     * checked again; the delete confirmation passes false.
     */
    private void exitEditMode(boolean selectRunningTimer) {
        titleView.resetEditMode();
        titleView.setRedDotVisible(shouldShowRedDot());

        editMode = false;

        // 退出编辑模式：开始按钮渐现
        if (showStartAnimator != null) {
            if (showStartAnimator.isRunning()) {
                showStartAnimator.cancel();
            }
            showStartAnimator.start();
        }
        adapter.setEditMode(false);
        adapter.refreshAddItem();
        adapter.setAllChecked(false);
        adapter.setAnimEnabled(true);
        if (selectRunningTimer) {
            adapter.checkById(getTimerModel().getTimerId());
        }

        adapter.notifyDataSetChanged();
        updatePageIndicator();
        hostActivity.hideEditMenu();
        hostActivity.initToolbarMenu(titleView);
    }

    /**
     * Delete is offered only when the adapter holds more than one item and the timer is in its
     * reset state.
     */
    private boolean canDelete() {
        return adapter.getItems() != null && adapter.getItems().size() > 1
                && getTimerModel().isReset();
    }

    private boolean shouldShowRedDot() {
        return !BadgeHelper.isBadgeDismissed(appContext);
    }

    /**
     * Rebuilds the popup list each time. The delete entry comes first when canDelete allows it,
     * and the settings item object is reused. The title's red dot is hidden while the popup is
     * open and restored on dismiss.
     */
    private void showMorePopup() {
        titleView.setRedDotVisible(false);
        popupItems.clear();
        if (settingsItem == null) {
            settingsItem = new com.torviria.widget.popup.RedDotPopupItem(
                    appContext.getResources().getString(2131689977));
        }
        settingsItem.setRedDotShown(shouldShowRedDot());
        settingsItem.setIntTag(0);
        if (canDelete()) {
            com.torviria.widget.popup.RedDotPopupItem delItem = new com.torviria.widget.popup.RedDotPopupItem(
                    appContext.getResources().getString(2131689637));
            delItem.setIntTag(1);
            popupItems.add(delItem);
            popupItems.add(settingsItem);
        } else {
            popupItems.add(settingsItem);
        }

        titleView.showPopupWindow(hostActivity, popupItems,
                new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleView.showMoreMenu();

                        titleView.setRedDotVisible(shouldShowRedDot());
                    }
                }
        );
    }

    /**
     * Only holders that are currently bound can be found; the others return null and are skipped.
     */
    private void stopItemAnimations() {
        View recyclerView = viewPager.getChildAt(0);
        if (recyclerView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) recyclerView;
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                TimerViewPagerViewHolder holder =
                        (TimerViewPagerViewHolder) rv.findViewHolderForAdapterPosition(i);
                if (holder != null && holder.itemAnimator != null) {
                    holder.itemAnimator.setAnimating(false);
                }
            }
        }
    }

    /**
     * Broadcasts time-up inside this package with the timer's id and uuid, and its label only when
     * that label is not empty. timerReceiver gets the same action.
     */
    private void notifyUser() {
        Logger.debug("TimerFragment", "notifyUser");
        Intent intent = new Intent("com.cn.google.jishi.JISHI_ACTION");
        if (!TextUtils.isEmpty(getTimerModel().getLabel())) {
            intent.putExtra("timers_label", getTimerModel().getLabel());
        }
        intent.putExtra("timers_id", getTimerModel().getInstance().getId());
        intent.putExtra("timers_uuid", getTimerModel().getInstance().getUuid());
        intent.setPackage("com.android.BBKClock");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.sendBroadcast(intent);
    }

    private void cancelTimerNotification() {
        if (appContext == null) {
            return;
        }
        TimerNotificationUtils.cancelTimerNotification(appContext, getTimerModel().getInstance().getId());
    }

    /**
     * No notification is posted when the time view's count is zero or below.
     */
    private void showTimerNotification() {
        if (appContext != null && timeView != null) {
            long mCount = timeView.getTime();
            if (mCount <= 0) {
                return;
            }
            TimerNotificationUtils.updateTimerNotification(appContext, getTimerModel().getInstance());
        }
    }

    /**
     * Sent when the display moves from idle to running.
     */
    private void sendKillAction() {
        if (getActivity() == null) {
            return;
        }
        Logger.debug("TimerFragment", "send timer kill action");
        Intent intent = new Intent("com.cn.google.jishi.JISHI_KILL_ACTION");
        intent.setPackage("com.android.BBKClock");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Describes pause when running and start otherwise, and adds the disabled text when the button
     * is not enabled.
     */
    private String getStartButtonDescription() {
        String announceContent;
        if (getTimerModel().isRunning()) {
            announceContent = appContext.getResources().getString(2131689778);
        } else {
            announceContent = appContext.getResources().getString(2131689999);
        }
        if (!startButton.isEnabled()) {
            announceContent += "," + appContext.getResources().getString(2131690029);
        }
        return announceContent;
    }

    /**
     * Creates the presenter when needed, so callers that run before initData still get a model.
     */
    private TimerModel getTimerModel() {
        if (presenter == null) {
            presenter = new TimerPresenter(this, appContext);
        }
        return presenter.getTimerModel();
    }

    /**
     * Registered on the activity as not exported, so only broadcasts from this app reach it.
     */
    private void registerTimerReceiver() {
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cn.google.jishi.JISHI_ACTION");
            filter.addAction("com.vivo.BBKClock.action.TIMER.START");
            filter.addAction("com.vivo.BBKClock.action.TIMER.PAUSE");
            filter.addAction("com.vivo.BBKClock.action.TIMER.RESET");
            getActivity().registerReceiver(timerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterTimerReceiver() {
        if (timerReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(timerReceiver);
        }
    }

    /**
     * Used only on flip devices. The current focused display is read and applied once, and later
     * changes are posted to the UI thread and relaid out only when the id really changes. Any
     * exception is logged and leaves no listener registered.
     */
    @SuppressLint("WrongConstant")
    private void registerFocusDisplayListener() {
        if (!DeviceUtils.isFlipDevice()) {
            return;
        }
        try {
            mFocusDisplayListener = new MultiDisplayManager.FocusDisplayListener() {
                public void onFocusDisplayChanged(final int displayId) {
                    if (!isAdded()) {
                        return;
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mScreenId != displayId) {
                                    mScreenId = displayId;
                                    onScreenChanged();
                                }
                            }
                        });
                    }
                }
            };
            mMultiDisplayManager = (MultiDisplayManager) appContext.getSystemService(VivoContext.MULTI_DISPLAY_SERVICE);
            mScreenId = mMultiDisplayManager.getFocusedDisplayId();
            onScreenChanged();
            mMultiDisplayManager.registerFocusDisplayListener(mFocusDisplayListener);
        } catch (Exception e) {
            Logger.error("TimerFragment", e.toString());
        }
    }

    private void onScreenChanged() {
        Logger.debug("TimerFragment", "mScreenId:" + mScreenId);
        refreshWindowLayout();
    }

    /**
     * With a selection, the host menu is shown, the left button text changes when everything is
     * checked, and the centre shows a plural count; for example 3 checked uses the quantity string
     * for 3. With nothing checked, the menu is hidden and the default texts return.
     */
    private void updateEditTitle() {
        int selectedCount = adapter.getCheckedCount();
        if (selectedCount > 0) {
            hostActivity.setMenuVisible(true);
            if (adapter.isAllChecked()) {
                titleView.setLeftButtonText(appContext.getResources().getString(2131689964));
            } else {
                titleView.setLeftButtonText(appContext.getResources().getString(2131689963));
            }
            titleView.setCenterText(appContext.getResources()
                    .getQuantityString(2131558414, selectedCount, selectedCount));
        } else {
            hostActivity.setMenuVisible(false);
            titleView.setLeftButtonText(appContext.getResources().getString(2131689963));
            titleView.setCenterText(appContext.getResources().getString(2131689962));
        }
    }

    /**
     * The page indicator gets the item count but is hidden while the time view is visible.
     * Otherwise it shows only when there is more than one item.
     */
    private void updatePageIndicator() {
        pageIndicator.setCount(adapter.getItemCount());
        if (timeView.getVisibility() == View.VISIBLE) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pushes the model into the presenter and time view, then picks a display. State -1 is
     * resolved from the running and paused flags, 0, 1 and 2 map directly to idle, running and
     * paused, and any other state updates only time and label.
     */
    private void updateRunningData(final TimerModel timerBean, boolean isCreated,
                    boolean scrollToPosition) {
        if (timerBean == null) {
            return;
        }
        Logger.debug("TimerFragment", "updateRunningData bean:" + timerBean);
        presenter.updateTimerModel(timerBean);
        timeView.setTime(timerBean.getTotalTime());
        timeView.setCurrentTime(timerBean.getCurrentTime());
        updateLabel(timerBean.getLabel());
        switch (timerBean.getState()) {
            case -1:
                if (timerBean.isRunning()) {
                    showRunningState(timerBean, isCreated, scrollToPosition);
                } else if (timerBean.isPaused()) {
                    showPausedState(timerBean, isCreated, scrollToPosition);
                } else {
                    showIdleState(timerBean, isCreated, scrollToPosition);
                }
                break;
            case 0:
                showIdleState(timerBean, isCreated, scrollToPosition);
                break;
            case 1:
                showRunningState(timerBean, isCreated, scrollToPosition);
                break;
            case 2:
                showPausedState(timerBean, isCreated, scrollToPosition);
                break;
            default:
                break;
        }
    }

    /**
     * isStart true shows the start symbol (idle or paused) and false the pause symbol. With
     * animation, the animated vector is reset and restarted, and its cold-start callback
     * unregisters itself at the first end, so it fires once per animation.
     */
    private void updateStartButton(boolean isStart, boolean showAnim) {
        if (startButton == null) {
            return;
        }
        if (useStaticBackground) {
            if (startDrawable != null && pauseDrawable != null) {
                startButton.setBackground(isStart ? startDrawable : pauseDrawable);
            }
        } else {
            if (isStart) {
                startButton.setImageResource(showAnim ? 2131231902
                        : 2131231911);
                startButton.setContentDescription(getStartButtonDescription());
            } else {
                startButton.setImageResource(showAnim ? 2131231914
                        : 2131231900);
                startButton.setContentDescription(getString(2131689778));
            }

            if (showAnim && startButton.getDrawable() instanceof AnimatedVectorDrawable) {
                final AnimatedVectorDrawable drawable =
                        (AnimatedVectorDrawable) startButton.getDrawable();
                drawable.reset();
                if (FeatureFlags.isColdStartCaptureEnabled()) {
                    drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable d) {
                            ReflectUtils.captureActivityTabForColdStart(
                                    appContext, Timer.class.getName(), 3, mWindowType);
                            drawable.unregisterAnimationCallback(this);
                        }
                    });
                }
                drawable.start();
            }
        }

    }

    private void setStartButtonEnabled(boolean isEnable) {
        if (startButton == null) {
            return;
        }
        startButton.setEnabled(isEnable);
        startButton.setContentDescription(getStartButtonDescription());
    }

    /**
     * An empty or null label shows the default name string.
     */
    private void updateLabel(String tip) {
        if (labelView == null) {
            return;
        }
        Logger.debug("TimerFragment", "label:" + tip);
        labelView.setText(TextUtils.isEmpty(tip) ? appContext.getResources().getString(2131690033)
                : tip);
    }

    /**
     * The edited or new timer comes back through setTimerLauncher.
     */
    private void startSetTimer(TimerBean bean) {
        Intent intent = new Intent(getActivity(), SetTimer.class);
        intent.putExtra("timer_info", bean);
        setTimerLauncher.launch(intent);
    }

    /**
     * Edits apply only while the timer is reset. Position 1 sets hours, 2 minutes and 3 seconds.
     * An unchanged value returns early, so nothing is saved, and any other position saves without
     * changing a field.
     */
    private void onPickerNumberChanged(TimerModel model, int position, int direct,
                    int value) {
        if (model.isReset()) {
            switch (position) {
                case 1:
                    if (model.getHour() == value) {
                        return;
                    }
                    model.setHour(value);
                    break;
                case 2:
                    if (model.getMinute() == value) {
                        return;
                    }
                    model.setMinute(value);
                    break;
                case 3:
                    if (model.getSecond() == value) {
                        return;
                    }
                    model.setSecond(value);
                    break;
                default:
                    break;
            }
            // The start button is enabled only when some time is set, then the model is saved as a
            // custom time.
            setStartButtonEnabled(model.hasTime());
            saveCustomTime(model);
        }
    }

    /**
     * A picked custom time belongs to no saved timer: id -1, no label, reset state. Outside edit
     * mode every checked list item is unmarked and made clickable again.
     */
    private void saveCustomTime(TimerModel bean) {
        bean.setTimerId(-1);
        bean.setLabel(null);
        bean.reset();
        presenter.updateTimerModel(bean);
        if (!editMode) {
            List<TimerBean> timerBeans = adapter.getCheckedTimers();
            if (timerBeans.size() > 0) {
                for (TimerBean item : timerBeans) {
                    item.setCurrent(false);
                    item.setClickable(true);
                }
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Finds the saved timer with the model's id. If its fields still match, it is marked current
     * and gives its label to the model. If it was changed, the model is detached (id -1, no label)
     * and saved.
     */
    private void updateRunningTimeBean() {
        TimerModel currentTimerBean = getTimerModel();
        for (TimerItem item : timerItems) {
            if (item instanceof TimerBean) {
                TimerBean timerBean = (TimerBean) item;
                if (timerBean.getId() == currentTimerBean.getTimerId()) {
                    boolean isSame = currentTimerBean.isSameTimer(timerBean);
                    if (isSame) {
                        Logger.debug("TimerFragment", "isSameTimer:" + timerBean.getId());
                        timerBean.setCurrent(true);
                        // 更新名字
                        currentTimerBean.setLabel(timerBean.getLabel());
                        updateLabel(currentTimerBean.getLabel());
                    } else {
                        timerBean.setCurrent(false);
                        Logger.debug("TimerFragment",
                                "updateRunningTimeBean TimerBean reset " + timerBean.getId());
                        currentTimerBean.setTimerId(-1);
                        currentTimerBean.setLabel(null);
                        updateLabel(null);
                        presenter.saveTimerModel(currentTimerBean, true);
                    }
                }
            }
        }
    }

    /**
     * Shows the picker and resets the time view and buttons. The picker is set to the model's
     * time, the model is saved, and status 0 is sent to the voice assistant.
     */
    private void showIdleState(TimerModel bean, boolean isCreated, boolean scrollToPosition) {
        // 更新不同状态的显示
        setIdleMode(true, isCreated);
        buttonHideAnimation(isCreated);
        setStartButtonEnabled(bean.hasTime());
        updateStartButton(true, isCreated);
        updateLabel(null);
        indicatorContainer.setVisibility(adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
        timeView.reset();
        titleView.onTimerIdle();
        // 显示时间点
        scrollPicker.setTime((int) bean.getHour(),
                (int) bean.getMinute(),
                (int) bean.getSecond());
        presenter.saveTimerModel(bean, scrollToPosition);
        sendTimerStatusToJoviVoice(0);
    }

    /**
     * 隐藏动画
     * @param needAnimation
     */
    private void buttonHideAnimation(boolean needAnimation) {
        Logger.debug("TimerFragment", "buttonHideAnimation  need animation? " + needAnimation);
        // 设置transition
        motionLayout.setTransition(2131297111);
        motionLayout.setProgress(0);
        if (needAnimation) {
            motionLayout.transitionToEnd();
        } else
        {
            motionLayout.jumpToState(2131297003);
        }
    }

    /**
     * Groups and buttons change only when coming from idle. Paused keeps the start symbol and
     * reports status 2.
     */
    private void showPausedState(TimerModel bean, boolean isCreated, boolean scrollToPosition) {
        // 更新不同状态的显示
        if (isIdleMode) {
            setIdleMode(false, isCreated);
            buttonShowAnimation(isCreated);
        }
        timeView.pause();
        titleView.onTimerActive();
        setStartButtonEnabled(bean.hasTime());
        updateStartButton(true, isCreated);
        presenter.saveTimerModel(bean, scrollToPosition);
        sendTimerStatusToJoviVoice(2);
    }

    /**
     * 显示动画
     * @param needAnimation
     */
    private void buttonShowAnimation(boolean needAnimation) {
        motionLayout.setTransition(2131297113);
        motionLayout.setProgress(0);
        if (needAnimation) {
            motionLayout.transitionToEnd();
        } else {
            motionLayout.jumpToState(2131297002);
        }
    }

    /**
     * Coming from idle, a kill broadcast is sent before the running group is shown. Running shows
     * the pause symbol and reports status 1.
     */
    private void showRunningState(TimerModel bean, boolean isCreated, boolean scrollToPosition) {
        // 更新不同状态的显示
        if (isIdleMode) {
            sendKillAction();
            setIdleMode(false, isCreated);
            buttonShowAnimation(isCreated);
        }
        timeView.start();
        titleView.onTimerActive();
        setStartButtonEnabled(bean.hasTime());
        updateStartButton(false, isCreated);
        presenter.saveTimerModel(bean, scrollToPosition);
        sendTimerStatusToJoviVoice(1);
    }

    /**
     * The transition is started before visibility changes, so it can fade between the two groups.
     */
    private void setIdleMode(boolean showIdle, boolean showAnimation) {
        isIdleMode = showIdle;
        if (showAnimation) {
            TransitionManager.beginDelayedTransition(rootLayout, transitionSet);
        }
        if (showIdle) {
            idleGroup.setVisibility(View.VISIBLE);
            runningGroup.setVisibility(View.GONE);
        } else {
            idleGroup.setVisibility(View.GONE);
            runningGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only asks the presenter; the display follows when the changed model comes back through
     * LiveData.
     */
    private void startTimer() {
        presenter.startTimer();
    }

    private void pauseTimer() {
        presenter.pauseTimer();
    }

    private void resetTimer() {
        presenter.resetTimer();
    }

    /**
     * Runs only when the voice SDK API is present. It sends the status name for the state and the
     * time view's current time, keyed by string resources, as a JSON event.
     */
    private void sendTimerStatusToJoviVoice(int state) {
        Logger.debug("TimerFragment", "sendTimerStatusToJoviVoice:" + (AiInterfaceModel.getmAivoiceManagerApi() != null));
        if (AiInterfaceModel.getmAivoiceManagerApi() != null) {
            Map<String, String> data = new HashMap<>();
            data.put("appName", appContext.getPackageName());
            data.put(getResources().getString(2131690028),
                    VoiceStatusHelper.getInstance(appContext).getStatusName(state));
            data.put(getResources().getString(2131690027),
                    String.valueOf(timeView.getTime()));
            SystemAppResponseEvent event = new SystemAppResponseEvent("success", null, data, "timer and stopwatch confirm", "", "com.android.BBKClock");
            String str = new Gson().toJson(event, SystemAppResponseEvent.class);
            AiInterfaceModel.getmAivoiceManagerApi().onEvent(str);

        }
    }

    /**
     * The player is made on first use and released in onDestroyView.
     */
    private void playFeedback() {
        if (feedbackPlayer == null) {
            feedbackPlayer = new FeedbackPlayer(appContext, 131);
        }
        feedbackPlayer.play();
    }

    @SuppressLint("Range")
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> manager, Cursor cursor) {
        if (cursor != null) {
            // cursor未变化时不重复刷新
            if (cursor.hashCode() == lastCursorHash) {
                return;
            }
            lastCursorHash = cursor.hashCode();
            List<TimerItem> currentTimers = new ArrayList<>();
            // The cursor is moved to the first row before the count check, so the do-while reads
            // the first row.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                    int minute = cursor.getInt(cursor.getColumnIndex("minute"));
                    int seconds = cursor.getInt(cursor.getColumnIndex("second"));
                    String label = cursor.getString(cursor.getColumnIndex("label"));
                    boolean isPreset = cursor.getInt(cursor.getColumnIndex("preset_timer")) == 1;

                    TimerBean bean;
                    bean = new TimerBean(id, hour, minute, seconds, label);
                    bean.setPresetTimer(isPreset);
                    if (bean.isPresetTimer()) {
                        if (bean.isTimerType()) {
                            bean.setLabel(
                                    appContext.getResources().getString(2131689733));
                        } else if (bean.isPresetType()) {
                            bean.setLabel(
                                    appContext.getResources().getString(2131689651));
                        }
                    }
                    currentTimers.add(bean);
                } while (cursor.moveToNext());
                // 数据未变化时不重复刷新
                if (isSameData(timerItems, currentTimers)) {
                    Logger.debug("TimerFragment", "onLoadFinished== isSameData");
                    return;
                } else {
                    timerItems.clear();
                    timerItems.addAll(currentTimers);
                }

            } else {

                timerItems.clear();
            }
        }

        // Reported once per fragment instance with the number of saved timers and the launch
        // source.
        if (!hasReportedExpose) {
            hasReportedExpose = true;
            EventTracker.reportEvent(
                    "015|003|02|100",
                    new TimerPageExposeBean(timerItems.size(), launchFrom != 88 ? 2 : 1));
        }

        // Marks the current timer before the adapter gets the list, so the first redraw already
        // shows which one is current.
        updateRunningTimeBean();

        adapter.setItems(timerItems);
        adapter.refreshAddItem();
        adapter.notifyDataSetChanged();
        if (needJumpToPage) {
            viewPager.setCurrentItem(pagePosition, false);
            needJumpToPage = false;
        }
        updatePageIndicator();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Logger.debug("TimerFragment", "onCreateLoader");
        return new CursorLoader(appContext, TimerProvider.TIMERS_URI, TimerProvider.TIMER_COLUMNS, null, null, "_id  ASC");
    }

    /**
     * An empty first list always counts as changed, so the first load goes through. The size check
     * uses only the TimerBean entries of the first list; the items are then compared by position
     * from both lists as given.
     */
    private boolean isSameData(List<TimerItem> data1,
                      List<TimerItem> data2) {
        if (data1.isEmpty()) {
            return false;
        }
        List<TimerItem> data3 = data1.stream().filter(new Predicate<TimerItem>() {
            @Override
            public boolean test(TimerItem timerItem) {
                return timerItem instanceof TimerBean;
            }
        }).collect(Collectors.toList());

        if (data3.size() != data2.size()) {
            return false;
        }
        for (int i = 0; i < data3.size(); i++) {
            if (!data1.get(i).equals(data2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only on a fold inner screen, and then for window type 4, or in landscape when display
     * zoom is above 1.0 or the font level is above 4.
     */
    private boolean useLargeListMargin(int windowType) {
        return isFoldInnerScreen && (windowType == 4
                || DeviceUtils.getRealScreenWidth() > DeviceUtils.getRealScreenHeight()
                && (FontSizeUtils.getDisplayMagnification(appContext) > 1.0F || FontSizeUtils.getFontSizeLevel(appContext) > 4));
    }

    private boolean isSecondaryScreen() {
        return mWindowType == 9;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Timer) context;
    }

    /**
     * The start button starts a reset timer only when time is set. It copies the total into the
     * time view, sets the remaining time from hours, minutes and seconds, and announces the
     * action; a paused timer resumes and a running one pauses. Reset does nothing in the reset
     * state. Start clicks are reported as action 2 and reset clicks as action 4.
     */
    @Override
    public void onClick(View view) {
        TimerModel bean = getTimerModel();
        int id = view.getId();
        if (id == 2131296423) {
            if (bean.isReset()) {
                if (!bean.hasTime()) {
                    Logger.debug("TimerFragment", "Please set the timer");
                    return;
                }
                timeView.setTime(bean.getTotalTime());
                timeView.setCurrentTime(bean.getTotalTime());
                bean.setRemainingTime(TimeFormatUtils.hmsToMillis(bean.getHour(), bean.getMinute(), bean.getSecond()));
                presenter.updateTimerModel(bean);
                updateLabel(bean.getLabel());
                startTimer();
                view.announceForAccessibility(appContext.getResources().getString(2131690001));
                playFeedback();
            } else if (bean.isPaused()) {
                startTimer();
                view.announceForAccessibility(appContext.getResources().getString(2131690001));
                playFeedback();
            } else if (bean.isRunning()) {
                pauseTimer();
                view.announceForAccessibility(appContext.getResources().getString(2131689850));
            }
            EventTracker.reportMap("00008|100",
                    new TimerControlBean(2, 1, "1", bean.getTotalTime(), ringtoneName, 0));
        } else if (id == 2131296421) {
            if (bean.isReset()) {
                return;
            }
            resetTimer();
            EventTracker.reportMap("00008|100",
                    new TimerControlBean(4, 1, "1", bean.getTotalTime(), ringtoneName, 0));
            view.announceForAccessibility(appContext.getResources().getString(2131689589));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ignored when the fragment is no longer added, since the relayout needs its views and
        // context.
        if (!isAdded()) {
            return;
        }
        Logger.debug("TimerFragment", newConfig.toString());
        refreshWindowLayout();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the tab is hidden, edit mode ends with the current timer checked again and the
        // delete dialog closed; the popup is dismissed in both cases.
        if (hidden) {
            if (editMode) {
                stopItemAnimations();
                exitEditMode(true);
                dismissDeleteDialog();
            }
            titleView.dismissPopupDelayed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollPicker != null && AccessibilityUtils.isScreenReaderEnabled(appContext)) {
            scrollPicker.setScrollPickerFocusable(true);
        }
        // The idle handler returns false, so the ringtone name is read once, after the resume
        // work, and not on every idle pass.
        Looper.myQueue().addIdleHandler(() -> loadRingtoneName());
    }

    // 返回false，空闲时只执行一次
    private boolean loadRingtoneName() {
        Context context = appContext;
        ringtoneName = RingtoneUtils.getInstance(context).getRingtoneName(Uri.parse(RingtoneBackup.getTimerRingtone(context)), 2, false);
        Logger.debug("TimerFragment", "mTimerRingtoneName:" + ringtoneName);
        return false;
    }

    /**
     * When the page is visible again, the time view resumes refreshing, and the presenter reloads
     * so changes made meanwhile are shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (timeView != null) {
            timeView.setRefreshTimeView(true);
        }
        // The page is visible again, so the ongoing timer notification is removed and the dial
        // shows what was changed meanwhile.
        cancelTimerNotification();
        presenter.reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timeView != null) {
            long mCount = timeView.getTime();
            // Refreshing stops when 5000 ms or more remain, or exactly 0; between 1 and 4999 ms it
            // keeps going. A running timer then gets its ongoing notification.
            if (mCount >= 5000 || mCount == 0) {
                timeView.setRefreshTimeView(false);
            }
        }
        if (getTimerModel().isRunning()) {
            showTimerNotification();
        }
    }

    /**
     * Undoes initData: EventBus, edit mode and dialogs, the popup, presenter, receiver, loader and
     * display listener. The feedback player is released last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (editMode) {
            exitEditMode(true);
            dismissDeleteDialog();
        }
        titleView.dismissPopupDelayed();
        if (presenter != null) {
            presenter.release();
        }
        unregisterTimerReceiver();
        LoaderManager.getInstance(this).destroyLoader(0);
        unregisterFocusDisplayListener();

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (feedbackPlayer != null) {
            feedbackPlayer.release();
        }
    }

    /**
     * Returns true only when the back press was used to leave edit mode.
     */
    @Override
    public boolean onBackPressed() {
        boolean isEdit = editMode;
        if (isEdit) {
            exitEditMode(true);
        }
        return isEdit;
    }

    private void applyWindowType(int windowType) {
    }

    /**
     * Like registration, this only happens on flip devices; an exception is logged.
     */
    private void unregisterFocusDisplayListener() {
        if (DeviceUtils.isFlipDevice()) {
            if (mMultiDisplayManager != null && mFocusDisplayListener != null) {
                try {
                    mMultiDisplayManager.unregisterFocusDisplayListener(mFocusDisplayListener);
                } catch (Exception e) {
                    Logger.error("TimerFragment", e.toString());
                }

            }
        }
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Reads window mode and fold state again, switching to type 9 for the focused secondary
     * display. It relays out, rebuilds animations and sets the groups from the model's started
     * flag. The start button is hidden in edit mode.
     */
    private void refreshWindowLayout() {
        mWindowType = DisplayModeUtils.getWindowMode(getActivity());
        isFoldInnerScreen = DeviceUtils.isFoldDeviceLargeScreen();
        Logger.debug("TimerFragment", "mWindowType:" + mWindowType + " mIsFoldInnerScreen:" + isFoldInnerScreen);
        // 副屏使用单独的布局
        if (DeviceUtils.isFlipDevice() && mScreenId != 0) {
            mWindowType = 9;
        }
        initWindowType(mWindowType);
        initAnimations();
        applyWindowType(mWindowType);
        TimerModel bean = getTimerModel();
        if (bean != null) {
            runningGroup.setVisibility(bean.isStarted() ? View.VISIBLE : View.GONE);
            idleGroup.setVisibility(bean.isStarted() ? View.GONE : View.VISIBLE);
        }
        startButton.setVisibility(!editMode ? View.VISIBLE
                : View.GONE);
        stopItemAnimations();
        updatePageIndicator();
        adapter.notifyDataSetChanged();
    }

    /**
     * Command 0 resets. Command 1 loads the time and label when time is positive and the timer is
     * not running, then starts the timer. Command 2 pauses only a running timer, showing the
     * running group without animation first.
     */
    @Override
    public void handleVoiceCommand(int command, long time, String label) {
        TimerModel bean = getTimerModel();
        // The intent that opened the tab (a link, a voice command or SET_TIMER) has stored its
        // timer already, so an open tab takes it as a new tab would.
        presenter.reload();
        Logger.debug("TimerFragment", "handleVoiceCommand type:" + command + " time:" + time + " label:" + label);
        switch (command) {
            case 0:
                resetTimer();
                break;
            // A zero or negative time still starts the timer, using whatever the model already
            // holds. A timer that runs already (the link or voice command stored and started it
            // before opening the tab) keeps its time.
            case 1:
                // 计时为0视为不创建计时
                if (time > 0 && !bean.isRunning()) {
                    bean.setLabel(label);
                    bean.setTotalTime(time);
                    bean.setRemainingTime(time);
                    presenter.updateTimerModel(bean);
                    timeView.setTime(bean.getTotalTime());
                    timeView.setCurrentTime(bean.getTotalTime());
                    updateLabel(bean.getLabel());
                }
                // 创建完成后，自动开始计时
                startTimer();
                break;
            case 2:
                if (bean.isRunning()) {
                    setIdleMode(false, false);
                    pauseTimer();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for resources and services, so it outlives the activity.
        appContext = getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            launchFrom = bundle.getInt("launch_from", 2);
            voiceCommand = bundle.getInt("type");
            voiceTime = bundle.getLong("time");
            voiceLabel = bundle.getString("label");
            pagePosition = bundle.getInt("time_card_page_position", 0);
            Logger.debug("TimerFragment", "onCreate mVoiceCommand:" + voiceCommand + " mVoiceTime:" + voiceTime + " mVoiceLabel:" + voiceLabel);
            // Arguments are cleared after reading, so a fragment restored from saved state does
            // not replay the voice command or page jump.
            bundle.clear();
        }
        registerSetTimerLauncher();
    }

    /**
     * A returned timer with id -1 is inserted as new. Any other id updates the stored row, leaving
     * edit mode first if it is on.
     */
    private void registerSetTimerLauncher() {
        setTimerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            TimerBean bean = (TimerBean) result.getData().getParcelableExtra("timer_info");
                            if (bean != null) {
                                if (bean.getId() == -1) { // Create
                                    TimerDbHelper.insert(appContext, bean);
                                } else { // Update
                                    if (editMode) {
                                        exitEditMode(true);
                                    }
                                    TimerDbHelper.update(appContext, bean);
                                }
                            }
                        }
                    }
                });
    }

    // dialog
    @Override
    public void deleteSelectedItems() {
        Logger.debug("TimerFragment", "deleteSelectedItems = mIsEditMode:" + editMode);
        if (!editMode) {
            return;
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        int selectedNum = adapter.getCheckedCount();
        String title;
        if (selectedNum == adapter.getSize()) {
            title = appContext.getResources().getString(2131689621);
        } else if (selectedNum == 1) {
            title = appContext.getResources().getString(2131689624);
        } else {
            title = appContext.getResources()
                    .getQuantityString(2131558403, selectedNum, selectedNum);
        }
        EventTracker.reportEvent(
                "100|38|1|10",
                new EditPageBean(editSource, 2, 1, ReportConstants.DEFAULT_VALUE));
        if (deleteDialog == null) {
            deleteDialog = new AlertDialogBuilder(hostActivity, -3).setTitle(title)
                    .setPositiveButton(appContext.getResources().getString(2131689617), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TimerDbHelper.delete(getActivity(), adapter.getCheckedTimers());
                            EventTracker.reportEvent(
                                    "100|38|1|10",
                                    new EditPageBean(editSource, 2, 4, Integer.toString(adapter.getCheckedTimers().size())));
                            deleteDialog.dismiss();
                            exitEditMode(false);
                            TimerWidgetHelper.notifyTimersChanged(appContext);
                            titleView.announceForAccessibility(
                                    appContext.getResources().getText(2131689623));
                        }
                    }).setNegativeButton(appContext.getResources().getString(2131689568), (dialog, which) -> {
                        deleteDialog.dismiss();
                        EventTracker.reportEvent(
                                "100|38|1|10",
                                new EditPageBean(editSource, 2, 5, ReportConstants.DEFAULT_VALUE));
                    }).create();
            deleteDialog.setOwnerActivity(getActivity());
            // Not cancelable, but touching outside closes it, and the back key is enabled after
            // show.
            deleteDialog.setCancelable(false);
            deleteDialog.setCanceledOnTouchOutside(true);
        } else {
            deleteDialog.setTitle(title);
        }
        deleteDialog.show();
        DialogUtils.enableBackKeyDismiss(deleteDialog);
        titleView.announceForAccessibility(
                        appContext.getResources().getString(2131689926));
    }

    //列表使用
    @Override
    public void onTimerItemEdit(TimerItem item) {
        // Opens SetTimer for the item; the result is handled by setTimerLauncher.
        startSetTimer((TimerBean) item);
        EventTracker.reportObject("036|001|01|100", null);
    }

    //列表使用
    @Override
    public void onTimerItemLongClick(TimerItem timerBean) {
        // Type 1 is the add item, which cannot be selected. Otherwise a long press in edit mode
        // only refreshes the title, and outside edit mode it checks this item alone and enters
        // edit mode with source 1.
        if (timerBean.getType() == 1) {
            return;
        }
        if (editMode) {
            updateEditTitle();
        } else {
            adapter.checkExclusively(timerBean);
            adapter.setAnimEnabled(true);
            enterEditMode();
            editSource = 1;
        }
    }

    //列表
    @Override
    public void onTimerItemClick(TimerItem bean) {
        TimerModel model = getTimerModel();
        int type = bean.getType();
        // The add item opens SetTimer with a new timer preset to the picker's current time; in
        // edit mode it does nothing.
        if (type == 1) {
            if (!editMode) {
                // 添加计时器
                TimerBean addBean = new TimerBean();
                addBean.setHour((int) model.getHour());
                addBean.setMinute((int) model.getMinute());
                addBean.setSecond((int) model.getSecond());
                startSetTimer(addBean);
                EventTracker.reportEvent("015|004|01|100",
                        null);
            }
        } else if (editMode) {
            updateEditTitle();
        } else {
            // Scroll callbacks are turned off before the picker moves, as picker changes normally
            // go to onPickerNumberChanged, which detaches the model from its saved timer.
            scrollPicker.setScrollCallBackEnable(false);
            long[] beforHMS = new long[3];
            beforHMS[0] = model.getHour();
            beforHMS[1] = model.getMinute();
            beforHMS[2] = model.getSecond();
            TimerBean timerBean = (TimerBean) bean;
            model.setTimerId(timerBean.getId());
            model.setHour(timerBean.getHour());
            model.setMinute(timerBean.getMinute());
            model.setSecond(timerBean.getSecond());
            model.setLabel(timerBean.getLabel());
            // Example: picker at 0:05:00 and the chosen timer at 0:10:30 gives diffs 0, 5 and 30.
            // The picker is set back to 0:05:00 and then scrolls 5 minutes and 30 seconds forward.
            int hourDiff = (int) (timerBean.getHour() - beforHMS[0]);
            int minDiff = (int) (timerBean.getMinute() - beforHMS[1]);
            int secDiff = (int) (timerBean.getSecond() - beforHMS[2]);
            if (hourDiff != 0 || minDiff != 0 || secDiff != 0) {
                scrollPicker.setTime((int) beforHMS[0],
                        (int) beforHMS[1],
                        (int) beforHMS[2]);
            }
            // 滚轮从原时间滚动到所选计时器的时间
            scrollPicker.getHourPicker().smoothScroll(hourDiff > 0, Math.abs(hourDiff));
            scrollPicker.getMinutePicker().smoothScroll(minDiff > 0, Math.abs(minDiff));
            scrollPicker.getSecondPicker().smoothScroll(secDiff > 0, Math.abs(secDiff));

            // A timer flagged as changed is cleared and written back before it becomes current.
            if (timerBean.isChanged()) {
                timerBean.setChanged(false);
                TimerDbHelper.update(appContext, timerBean);
            }
            adapter.checkExclusively(bean);
            adapter.notifyDataSetChanged();
            setStartButtonEnabled(model.hasTime());
            presenter.updateTimerModel(model);
        }
    }

    /**
     * Runs on the main thread for each MoreMenuEvent and hides the title's red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMenuMore(MoreMenuEvent event) {
        if (titleView != null) {
            titleView.setRedDotVisible(false);
        }
    }

    /**
     * Checks the timer with this id, as a notification for it asks.
     */
    public void scrollToTimer(int timerId) {
        // Nothing happens before initData has built the adapter; the page is not changed.
        if (adapter != null) {
            adapter.setAllChecked(false);
            adapter.checkById(timerId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stored for the first load, and applied at once without animation if the pager already
     * exists.
     */
    @Override
    public void setPagePosition(int position) {
        pagePosition = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
    }

}
