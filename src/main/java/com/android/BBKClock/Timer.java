/*
 * Hosts the clock app's main screen: a bottom navigation bar with four tabs (clock, world time,
 * stopwatch, timer), each shown as a fragment in one container. onCreate restores the fragment
 * switcher, builds the tab icons and navigation bar, then routes the launch intent through
 * jumpToFragment to pick a tab, which switchToTab shows and saves to preferences. onNewIntent
 * reruns the same routing for later launches. Keyguard state, the stopwatch start and pause
 * extras, the storage-permission and network-consent dialogs, upgrade checks and analytics reports
 * hang off these lifecycle steps. Most tab work is indexed by the tab position 0 to 3, shared by
 * fragmentTags, the icon arrays and the navigation item ids.
 */
package com.android.BBKClock;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.alarm.AlarmCache;
import app.alarm.BottomToolbarManager;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.view.fragment.ClockFragment;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.base.TimerBaseActivity;
import com.android.BBKClock.r.alarm.ClockLaunchFromBean;
import com.android.BBKClock.r.alarm.ClockLaunchTabClickBean;
import com.android.BBKClock.r.alarm.NotificationButtonClickBean;
import com.android.BBKClock.settings.SettingsActivity;
import com.android.BBKClock.timer.view.fragment.TimerFragment;
import com.android.BBKClock.versionupgrade.HomeWatcher;
import com.android.BBKClock.view.NavigationBarFakeView;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.navigation.VNavigationBarViewInternal;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import app.analytics.EventTracker;
import app.prefs.AlarmPrefs;
import app.stopwatch.StopwatchAlarmUtils;
import app.stopwatch.StopwatchNotificationUtils;
import app.upgrade.UpgradeExitListener;
import app.upgrade.VersionUpgradeManager;
import app.util2.AlarmStatReporter;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.DialogUtils;
import app.util2.DisplayModeUtils;
import app.util2.FeatureFlags;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.FunctionUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.PermissionUtils;
import app.util2.ReflectUtils;
import app.util2.SettingsUtils;
import app.util2.StatusBarUtils;
import app.util2.SystemPropertyUtils;
import app.util2.ThreadPoolUtils;
import app.util2.VoiceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fragment.FragmentSwitcher;
import holder.ClockAppHolder;
import card.ClockCardHelper;
import lockscreen.LockScreenSetting;
import stopwatch.Stopwatch;
import factory.FragmentFactory;
import controller.StopwatchController;

public class Timer extends TimerBaseActivity {
    /**
     * Maps tab position to fragment tag, filled by initFragments. switchToTab, onBackPressed and
     * the menu listener all look fragments up through it, so it must be filled before
     * jumpToFragment runs.
     */
    private final SparseArray<String> fragmentTags = new SparseArray<>();
    /**
     * Tab title string resources by tab position, parallel to tabIconIds and fragmentTags.
     */
    private final int[] tabTitleIds = new int[]{
        2131689594,
        2131690283,
        2131689821,
        2131689778
    };
    /**
     * Static tab icon resources by tab position. Tabs that are not selected are set back to these,
     * and switchToTab refuses a position whose entry is -1.
     */
    private final int[] tabIconIds = new int[]{
        2131231300,
        2131231765,
        2131231673,
        2131231382
    };
    /**
     * Evaluated once, when the activity is constructed, and exposed through isNewUi.
     */
    private final boolean isNewUi = OverseasChecker.getInstance().isOverseas();
    /**
     * Passed to the upgrade manager from onInitialize so that an upgrade flow can close this
     * activity.
     */
    private final UpgradeExitListener exitListener = new UpgradeExitListener() {
        @Override
        public void onExitApplication() {
            finish();
        }
    };
    /**
     * Registered in registerHomeAndScreenWatchers and removed in releaseHomeWatcher. A home key
     * press stores the upgrade state; the recent-apps key is ignored.
     */
    private final HomeWatcher.HomeKeyListener homeListener = new HomeWatcher.HomeKeyListener() {
        @Override
        public void onHomeKey() {
            VersionUpgradeManager.saveUpgradeState();
            LogUtils.logDebug("Timer", "OnHomePressedListener = activity has savedState");
        }

        @Override
        public void onRecentAppsKey() {
        }
    };
    /**
     * Receives ACTION_USER_PRESENT and ACTION_SCREEN_OFF. If the shared lock-screen setting says
     * the app is shown over the keyguard, it publishes a false setting and stops showing over the
     * lock screen, undoing what checkKeyguardState switched on.
     */
    private final BroadcastReceiver lockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockScreenSetting lockScreenSetting
                = (LockScreenSetting) ClockAppHolder.getInstance().getLockScreenLiveData().getValue();
            if (lockScreenSetting != null && lockScreenSetting.isShowOnLockScreen()) {
                LogUtils.logDebug("Timer", "mLockScreenReceiver action:" + intent.getAction());
                ClockAppHolder.getInstance().getLockScreenLiveData().setValue(new LockScreenSetting(false));
                setShowWhenLocked(false);
            }
        }
    };
    /**
     * Given to the menu animators in initMenuView. On every animation frame it asks the current
     * fragment, if it is attached and a BaseFragment, to refresh its views, so the fragment's
     * layout follows the animation.
     */
    private final ValueAnimator.AnimatorUpdateListener animationUpdater
        = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            Fragment currentFragment = fragmentSwitcher.getCurrentFragment();
            if (null != currentFragment && !currentFragment.isDetached()
                && (currentFragment instanceof BaseFragment)) {
                ((BaseFragment) currentFragment).refreshViewStates();
            }
        }
    };
    /**
     * Created near the end of onCreate, after initViews, because setInsetsListener needs
     * rootLayout. The menu view itself is inflated lazily by initMenuView.
     */
    private BottomToolbarManager menuHelper;
    /**
     * True when the launch intent carried isFromKeyguard. switchToTab then asks to dismiss the
     * keyguard before showing tab 0.
     */
    private boolean fromKeyguard;
    private boolean accessAllowed;
    /**
     * Id of a timer to scroll to. jumpToFragment resets it to -1 and sets it from timers_id;
     * notifyTimerFragment acts only when it is not -1.
     */
    private int timerId;
    /**
     * Last window state seen, compared in onConfigurationChanged and passed to the cold-start
     * capture in setTabSelected.
     */
    private int windowState;
    private FragmentSwitcher fragmentSwitcher;
    private VBottomNavigationView bottomNav;
    private FrameLayout fragmentContainer;
    private NavigationBarFakeView fakeNavBar;
    private ConstraintLayout rootLayout;
    /**
     * Position of the tab on screen, or -1 before any tab is shown. Several callers use -1 to tell
     * a first display from a switch.
     */
    private int currentTab = -1;
    /**
     * Stores the last shown tab under "index"; jumpToFragment falls back to it and switchToTab
     * writes it.
     */
    private SharedPreferences tabPrefs;
    private SharedPreferences accessPrefs;
    /**
     * Static selected icon per tab, used for a first display without animation, under a global
     * theme, and in onRestoreInstanceState.
     */
    private Drawable[] selectIcons;
    private HomeWatcher homeWatcher;
    private KeyguardManager keyguardManager;
    /**
     * Drawables animated when a tab becomes selected; set in setTabSelected and started there.
     */
    private Drawable[] selectAnimIcons;
    /**
     * Drawables animated when a tab stops being selected; started in setTabDeselected.
     */
    private Drawable[] normalAnimIcons;
    private boolean isGlobalTheme = false;
    /**
     * Built by jumpToFragment on the first routing of an intent and reported once from the idle
     * tasks queued in onCreate.
     */
    private ClockLaunchFromBean launchFromBean = null;
    private int launchFrom;
    /**
     * Set only at the end of onCreate and cleared by onPause or by the first report in onTabClick,
     * so at most one tab click is reported per creation.
     */
    private boolean shouldReportTabClick = false;
    /**
     * Created in onCreate, released and nulled in onDestroy; getClockCardHelper recreates it if
     * asked afterwards.
     */
    private ClockCardHelper clockCardHelper;
    private Context appContext;
    /**
     * Kept so onDestroy can dismiss it if still showing.
     */
    private Dialog networkDialog;
    private Dialog permissionDialog;

    /**
     * Run from onResume. A last selected index of -1 forces the alarm flag off. Then, if neither
     * the alarm flag nor the timer flag is set while the alarm status property is on, the physical
     * key hold is released.
     */
    private void syncAlarmsIfNeeded() {
        if (AppFlags.lastSelectedIndex == -1) {
            AppFlags.alarmFlag = false;
        }

        if (!AppFlags.alarmFlag && !AppFlags.timerFlag) {
            if (SystemPropertyUtils.isAlarmStatusOn()) {
                AlarmUtils.getInstance(appContext).releasePhysicalKey();
            }
        }
    }

    /**
     * Handles the shortcut extra for a new alarm. The work is posted to rootLayout so it runs
     * after the current layout pass, when the switch to the clock tab has taken effect. The extra
     * is removed even when false, so a reused intent does not trigger it again.
     */
    private void dealAddNewAlarmFromShortCut(Intent intent) {
        if (null != intent) {
            LogUtils.logDebug("Timer",
                "dealAddNewAlarmFromShortCut intent=" + intent + "," + intent.hasExtra(
                    "shortcut_create_new_alarm"));
            if (intent.hasExtra("shortcut_create_new_alarm")) {
                if (intent.getBooleanExtra("shortcut_create_new_alarm", false)) {
                    rootLayout.post(this::addNewAlarm);
                }
                intent.removeExtra("shortcut_create_new_alarm");
            }
        }
    }

    /**
     * Only operations 1 (start) and 2 (pause) reach operateStopwatch; any other value is dropped.
     * The extra is removed either way so the same intent is not replayed on a later call.
     */
    private void dealStopwatchOperation(Intent intent) {
        if (null != intent && intent.hasExtra("stopwatch_operation")) {
            int operation = intent.getIntExtra("stopwatch_operation", 0);
            if (operation == 1) {
                operateStopwatch(operation);
            } else if (operation == 2) {
                operateStopwatch(operation);
            }
            // remove extra
            intent.removeExtra("stopwatch_operation");
        }
    }

    /**
     * Scrolls the timer list to timerId only if the timer fragment already exists. A fragment that
     * is yet to be created gets the id through the bundle built in jumpToFragment instead.
     */
    private void notifyTimerFragment() {
        if (timerId != -1 && fragmentSwitcher != null) {
            Fragment fragment = fragmentSwitcher.getFragment("TimerFragment");
            if (fragment instanceof TimerFragment) {
                ((TimerFragment) fragment).scrollToTimer(timerId);
            }
        }
    }

    /**
     * Only for the overseas build: picks a per-language pixel offset for the navigation indicator,
     * and scales it down when the display magnification exceeds 1.
     */
    private void adjustNavigationBarHeight() {
        if (OverseasChecker.getInstance().isOverseas()) {
            float displayMagnification = FontSizeUtils.getDisplayMagnification(appContext);
            String lang = Locale.getDefault().getLanguage();
            int indicatorOffset = 0;
            switch (lang) {
                case "fr":// French
                case "ha":// Hausa
                case "ja":// Japanese
                case "lt":// Lithuanian
                case "mk":// Macedonian
                case "ml":// Malayalam
                case "si":// Sinhala
                case "sw":// Swahili
                    indicatorOffset = appContext.getResources()
                        .getDimensionPixelSize(2131167992);
                    break;
                case "ka":// Georgian
                case "lv":// Latvian
                case "ta":// Tamil
                    indicatorOffset = appContext.getResources()
                        .getDimensionPixelSize(2131167993);
                    break;
                default:
                    indicatorOffset = appContext.getResources()
                        .getDimensionPixelSize(2131167994);
                    break;
            }

            // Divides by the magnification and truncates. For example, an offset of 30 px at
            // magnification 1.5 gives 20, and 31 px gives 20.67, which truncates to 20. At
            // magnification 1 or less the offset is used unchanged.
            float indicatorOffsetRatio = displayMagnification > 1 ? (int) (indicatorOffset
                / displayMagnification) : indicatorOffset;
            VNavigationBarViewInternal navigationBar = bottomNav;
            navigationBar.e(0, indicatorOffsetRatio, indicatorOffsetRatio);
        }
    }

    /**
     * Posts work that touches storage and settings to the thread pool so onCreate does not block.
     * It sets the next alert, reports and clears the stored points, and updates settings.
     */
    private void runBackgroundInit() {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AlarmHelper.setNextAlert(appContext, true);
                reportFfpmPoints();
                SettingsUtils.updateSettings(appContext);
            }
        });
    }

    /**
     * Builds four animated icons, recoloring the named vector paths from the given color c to a
     * fixed theme color. Its drawables are the same four that loadDefaultIcons puts in
     * normalAnimIcons, and initViews stores its result there.
     */
    private Drawable[] createAnimatedSelectedIcons(int c) {
        Drawable[] selectIcons = new Drawable[4];
        selectIcons[0] = VSvgColorUtils.setAnimColor(this, c,
            ContextCompat.getColor(appContext, 2131100636),
            2131231301,
            new String[]{"_R_G_L_0_G_L_0_G_D_0_P_0"}, false);
        selectIcons[1] = VSvgColorUtils.setAnimColor(this, c,
            ContextCompat.getColor(appContext, 2131100636),
            2131231766,
            new String[]{"_R_G_L_0_G_L_0_G_D_0_P_0"}, false);
        selectIcons[2] = VSvgColorUtils.setAnimColor(this, c,
            ContextCompat.getColor(appContext, 2131100636),
            2131231664,
            new String[]{"_R_G_L_0_G_L_1_G_D_0_P_0", "_R_G_L_0_G_L_0_G_D_0_P_0"}, false);
        selectIcons[3] = VSvgColorUtils.setAnimColor(this, c,
            ContextCompat.getColor(appContext, 2131100636),
            2131231674,
            new String[]{"_R_G_L_0_G_L_0_G_D_0_P_0"}, false);
        return selectIcons;
    }

    /**
     * Mirror of createAnimatedSelectedIcons with the two colors swapped: it animates from the
     * fixed theme color to c. Its drawables match the selectAnimIcons of loadDefaultIcons, where
     * initViews stores the result.
     */
    private Drawable[] createAnimatedNormalIcons(int c) {
        Drawable[] normalIcons = new Drawable[4];
        normalIcons[0] = VSvgColorUtils.setAnimColor(this,
            ContextCompat.getColor(appContext, 2131100636), c,
            2131231302,
            new String[]{"_R_G_L_0_G_L_0_G_D_0_P_0"}, false);
        normalIcons[1] = VSvgColorUtils.setAnimColor(this,
            ContextCompat.getColor(appContext, 2131100636), c,
            2131231767,
            new String[]{"_R_G_L_0_G_L_0_G_G_0_D_0_P_0"}, false);
        normalIcons[2] = VSvgColorUtils.setAnimColor(this,
            ContextCompat.getColor(appContext, 2131100636), c,
            2131231665,
            new String[]{"_R_G_L_0_G_L_1_G_D_0_P_0", "_R_G_L_0_G_L_0_G_D_0_P_0"}, false);
        normalIcons[3] = VSvgColorUtils.setAnimColor(this,
            ContextCompat.getColor(appContext, 2131100636), c,
            2131231675,
            new String[]{"_R_G_L_0_G_L_0_G_D_0_P_0"}, false);
        return normalIcons;
    }

    /**
     * Fills the named paths of each static selected icon with one color. The map is cleared
     * between icons because each vector uses its own path names; the timer icon has two paths to
     * fill.
     */
    private Drawable[] createTintedIcons(int color) {
        Drawable[] icons = new Drawable[4];
        Drawable icon = VResUtils.getDrawable(appContext, 2131231311);
        HashMap<String, Integer> strMap = new HashMap<>();
        strMap.put("select_clock", color);
        icons[0] = VSvgColorUtils.getVectorDrawableAfterFillColor(icon, strMap);

        icon = VResUtils.getDrawable(appContext, 2131231768);
        strMap.clear();
        strMap.put("world_time_select", color);
        icons[1] = VSvgColorUtils.getVectorDrawableAfterFillColor(icon, strMap);

        icon = VResUtils.getDrawable(appContext, 2131231679);
        strMap.clear();
        strMap.put("timer_select_1", color);
        strMap.put("timer_select_2", color);
        icons[2] = VSvgColorUtils.getVectorDrawableAfterFillColor(icon, strMap);

        icon = VResUtils.getDrawable(appContext, 2131231383);
        strMap.clear();
        strMap.put("jishi_select", color);
        icons[3] = VSvgColorUtils.getVectorDrawableAfterFillColor(icon, strMap);
        return icons;
    }

    /**
     * Reads the keyguard-origin flag. If reading the extras throws, the error is logged and
     * fromKeyguard keeps its previous value.
     */
    private void readKeyguardExtra(Intent intent) {
        try {
            fromKeyguard = intent.getBooleanExtra("isFromKeyguard", false);
            LogUtils.logDebug("Timer",
                "getIsFromKeyguard  mIsFromKeyguard = " + fromKeyguard);
        } catch (Exception e) {
            LogUtils.logErrorTagged("Timer", "getIsFromKeyguard  isFromKeyguard error = " + e);
        }
    }

    /**
     * Used when no dynamic or system color is active: the three icon arrays load their drawables
     * unchanged, in tab order.
     */
    private void loadDefaultIcons() {
        selectIcons = new Drawable[]{
            VResUtils.getDrawable(appContext, 2131231311),
            VResUtils.getDrawable(appContext, 2131231768),
            VResUtils.getDrawable(appContext, 2131231679),
            VResUtils.getDrawable(appContext, 2131231383),
        };
        selectAnimIcons = new Drawable[]{
            VResUtils.getDrawable(appContext, 2131231302),
            VResUtils.getDrawable(appContext, 2131231767),
            VResUtils.getDrawable(appContext, 2131231665),
            VResUtils.getDrawable(appContext, 2131231675),
        };
        normalAnimIcons = new Drawable[]{
            VResUtils.getDrawable(appContext, 2131231301),
            VResUtils.getDrawable(appContext, 2131231766),
            VResUtils.getDrawable(appContext, 2131231664),
            VResUtils.getDrawable(appContext, 2131231674),
        };
    }

    /**
     * Fills the position-to-tag map, then restores the switcher from saved state. If a tag was
     * saved, it is mapped back to a position so that currentTab matches the fragment already
     * restored; with no saved state currentTab stays -1.
     */
    private void initFragments(Bundle savedInstanceState) {
        fragmentTags.put(0, "ClockFragment");
        fragmentTags.put(1, "WorldTimeFragment");
        fragmentTags.put(2, "StopwatchFragment");
        fragmentTags.put(3, "TimerFragment");
        fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager());
        fragmentSwitcher.restoreState(savedInstanceState);
        String tabTag = fragmentSwitcher.getCurrentTag();
        if (!TextUtils.isEmpty(tabTag)) {
            int size = fragmentTags.size();
            for (int i = 0; i < size; i++) {
                int key = fragmentTags.keyAt(i);
                String entry = fragmentTags.get(key);
                if (tabTag.equals(entry)) {
                    currentTab = key;
                    break;
                }
            }
        }
    }

    /**
     * Inflates the menu ViewStub, which can only be inflated once; every caller first checks that
     * the menu view is still null.
     */
    private void initMenuView() {
        // Inflate menu view
        ViewStub viewStub = findViewById(2131297455);
        View menuView = viewStub.inflate();
        // Use menu helper
        menuHelper.setupMenuView(menuView, rootLayout);

        menuHelper.setupAnimators(bottomNav, animationUpdater, animationUpdater);

        menuHelper.setMenuListener(new VLinearMenuView.AppMenuItemClickListener() {
            @Override
            public void onAppMenuItemClick(com.torviria.widget.vlinearmenu.AppMenuItem item) {
                if (null == item) {
                    return;
                }

                // Deleting selected items applies only to the clock, world time and timer tabs;
                // the stopwatch tab is excluded.
                if (currentTab == 0 || currentTab == 1 || currentTab == 3) {
                    BaseFragment baseFragment
                        = (BaseFragment) fragmentSwitcher.getFragment(
                        fragmentTags.get(currentTab));
                    if (baseFragment != null) {
                        baseFragment.deleteSelectedItems();
                    }
                }
            }
        });
    }

    /**
     * Builds the UI: picks icon sets by build and color mode, binds views, adds the four
     * navigation items, and routes the launch intent. If there is no intent it returns before any
     * view is looked up.
     */
    private void initViews() {
        AlarmCache.getInstance().reset();
        Intent intent = getIntent();
        if (null == intent) {
            LogUtils.logDebug("Timer", "initView = intent is null");
            return;
        } else {
            String action = intent.getAction();
            if ("com.vivo.BBKClock.cancel.notification".equals(action)) {
                NotificationManager nm = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
                nm.cancel(1008);
            }
        }

        // Dynamic or system color mode tints all three icon sets with one color resource, and the
        // overseas build and the other build each read their own color; otherwise the default
        // drawables are used.
        if (OverseasChecker.getInstance().isOverseas()) {
            boolean myDynamicColorEnable = VThemeIconUtils.isMyDynamicColorEnable(this);
            if (myDynamicColorEnable) {
                selectIcons = createTintedIcons(ContextCompat.getColor(appContext,
                    2131100892));

                selectAnimIcons = createAnimatedNormalIcons(ContextCompat.getColor(appContext,
                    2131100892));

                normalAnimIcons = createAnimatedSelectedIcons(ContextCompat.getColor(appContext,
                    2131100892));

            } else {
                loadDefaultIcons();
            }

        } else {
            if (GlobalSettingUtil.isSystemColorModeEnable()) {
                selectIcons = createTintedIcons(ContextCompat.getColor(appContext,
                    2131099751));
                selectAnimIcons = createAnimatedNormalIcons(ContextCompat.getColor(appContext,
                    2131099751));
                normalAnimIcons = createAnimatedSelectedIcons(ContextCompat.getColor(appContext,
                    2131099751));
            } else {
                loadDefaultIcons();
            }
        }

        isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(appContext);
        rootLayout = (ConstraintLayout) findViewById(2131296799);
        bottomNav = (VBottomNavigationView) findViewById(2131297180);
        fragmentContainer = (FrameLayout) findViewById(2131296638);
        fakeNavBar = (NavigationBarFakeView) findViewById(2131296871);
        fakeNavBar.setShow(false);

        bottomNav.bindActivity(this);
        bottomNav.setFollowSystemColor(true);
        bottomNav.setItemTextColor(getColorStateList(2131100635));
        bottomNav.setItemIconSize(appContext.getResources()
            .getDimensionPixelSize(2131167532));
        // Items are added in tab order. onTabClick treats an item's id as its tab position, so
        // this order must match fragmentTags.
        for (int i = 0; i < tabIconIds.length; i++) {
            bottomNav.addItem(getResources().getString(tabTitleIds[i]),
                appContext.getString(2131689587),
                tabIconIds[i]);
        }
        bottomNav.setItemOrientation(1);
        bottomNav.setIconTopMargin(
            appContext.getResources().getDimensionPixelSize(2131165968));
        bottomNav.setLabelTopMargin(
            appContext.getResources().getDimensionPixelSize(2131167534));
        LogUtils.logDebug("Timer", "initView");

        // tabPrefs has to be set before jumpToFragment, which falls back to the saved index, and
        // before switchToTab saves a new one.
        tabPrefs = AlarmUtils.getInstance(appContext).getPreferences("tabindex",
            Context.MODE_PRIVATE);
        // reportFrom is true only on this first routing, so the launch source is recorded once per
        // creation; onNewIntent passes false.
        jumpToFragment(getIntent(), true);
        initBottomNavigation(bottomNav);

        bottomNav.setClickVibrationEnabled(true);
        bottomNav.setCardStyle(true);
        if (!FunctionUtils.isContinueWithUnlockOs()) {
            if (!isGlobalTheme) {
                bottomNav.setBackgroundResource(2131099711);
            } else {
                bottomNav.setDividerLineVisibility(false);
            }
        }

        bottomNav.setItemSelectedListener(new VBottomNavigationView.ItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItem item) {
                onTabClick(item);
            }
        });

        // Reselect listeners cover tabs 0, 1 and 3 only, so tapping the current tab reaches
        // onTabClick and scrolls to the top. The stopwatch tab, position 2, gets no reselect
        // handling.
        bottomNav.setItemReselectedListener(0,
            new VBottomNavigationView.ItemReselectedListener() {
                @Override
                public void onItemReselected(MenuItem item) {
                    onTabClick(item);
                }
            });

        bottomNav.setItemReselectedListener(1,
            new VBottomNavigationView.ItemReselectedListener() {
                @Override
                public void onItemReselected(MenuItem item) {
                    onTabClick(item);
                }
            });

        bottomNav.setItemReselectedListener(3,
            new VBottomNavigationView.ItemReselectedListener() {
                @Override
                public void onItemReselected(MenuItem item) {
                    onTabClick(item);
                }
            });

        adjustNavigationBarHeight();
    }

    /**
     * Chooses the tab from the intent and shows it. Priority is: the widget flag gives 1,
     * tojishiqi gives 3, then a clock_index in 0 to 3, then a non-empty songPath gives 0, and last
     * the saved index, defaulting to 0. Any exception is logged and ends the routing.
     */
    private void jumpToFragment(Intent intent, boolean reportFrom) {
        if (null == intent) {
            return;
        }

        try {
            AppFlags.lastDeviceName = intent.getStringExtra("songPath");
            boolean setSongPath = true;
            // A launch from recents or with TASK_ON_HOME replays an old intent, so its songPath is
            // dropped and the launch source is not recorded.
            if (0 != (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                || 0 != (intent.getFlags() & Intent.FLAG_ACTIVITY_TASK_ON_HOME)) {
                LogUtils.logDebug("Timer",
                    "setSongPath = app start from RecentTasks,so don't set Alarms.mSongPath...");
                AppFlags.lastDeviceName = null;
                setSongPath = false;
            }
            boolean fromWidget = intent.getBooleanExtra("fromwidget", false);
            boolean toJishiqi
                = intent.getBooleanExtra("tojishiqi", false);
            int index = intent.getIntExtra("clock_index", -1);
            int notificationType = intent.getIntExtra("notification_type", -1);

            LogUtils.logDebug("Timer",
                "mSongPath: " + AppFlags.lastDeviceName
                    + " fromWidget:" + fromWidget + " toJishiqi:" + toJishiqi + " index:"
                    + index);

            Bundle bundle = new Bundle();
            // Reset on every call so a timer id from an earlier intent is never reused.
            timerId = -1;
            if (fromWidget) {
                index = 1;
            } else if (toJishiqi) {
                index = 3;
            } else if (index >= 0 && index <= 3) {
                if (index == 0) {
                    int toClockId = intent.getIntExtra("clockid", -1);
                    LogUtils.logDebug("Timer", "toClockId:" + toClockId);
                    // Only positive clock ids are handed to the alarm cache, which then scrolls
                    // the clock list to that alarm.
                    if (toClockId > 0) {
                        AlarmCache.getInstance().setJumpToClock(true);
                        AlarmCache.getInstance().setTargetClockId(toClockId);
                    }
                } else if (index == 2 || index == 3) {
                    long time = intent.getLongExtra("time", 0);
                    String type = intent.getStringExtra("type");
                    String label = intent.getStringExtra("label");
                    timerId = intent.getIntExtra("timers_id", -1);
                    int fromNotificationScrollPosition = intent.getIntExtra("time_card_page_position", 0);
                    LogUtils.logDebug("Timer",
                        "time:" + time + " type:" + type + " label:" + label + " , timerId = " + timerId);

                    int temType = VoiceUtils.getInstance(appContext).getRepeatIndex(type);
                    // If the stopwatch or timer fragment exists, the voice command and page
                    // position are delivered to it directly. Otherwise they go into the bundle
                    // used when switchToTab creates the fragment. The bundle reaches a fragment
                    // only when the tab actually changes.
                    BaseFragment sourceFragment = (BaseFragment) fragmentSwitcher.getFragment(
                        fragmentTags.get(index));
                    if (sourceFragment != null) {
                        sourceFragment.handleVoiceCommand(temType, time, label);
                        sourceFragment.setPagePosition(fromNotificationScrollPosition);
                    } else {
                        bundle.putInt("time_card_page_position", fromNotificationScrollPosition);
                        bundle.putInt("timers_id", timerId);
                        // A type of -1 means no recognized repeat type, so time and label are not
                        // passed either.
                        if (temType != -1) {
                            bundle.putInt("type", temType);
                            bundle.putLong("time", time);
                            bundle.putString("label", label);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(AppFlags.lastDeviceName)) {
                    index = 0;
                } else if (tabPrefs != null) {
                    // If tabPrefs is still null, index keeps whatever value it had; switchToTab
                    // rejects values outside its range, such as -1.
                    index = tabPrefs.getInt("index", 0);
                }
            }
            LogUtils.logDebug("Timer", "mIndex:" + currentTab + " final index:" + index);

            // Sync bottom navigation view
            bottomNav.setItemChecked(index, true, false, true);
            notifyTimerFragment();
            dealStopwatchOperation(intent);
            // Routing to the tab already shown does nothing more, so a restored fragment is not
            // rebuilt.
            if (index != currentTab) {
                bundle.putInt("launch_from",
                    intent.getIntExtra("launch_from", 7));
                switchToTab(index, bundle);
            } else {
                LogUtils.logDebug("Timer", "jumpToFragment the same tab");
            }
            dealAddNewAlarmFromShortCut(intent);

            if (setSongPath && reportFrom) {
                if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                    launchFrom = 1;
                } else {
                    launchFrom = intent.getIntExtra("launch_from", 7);
                }
                // The tab number in the report is 1-based: index 2 is reported as "3".
                launchFromBean = new ClockLaunchFromBean(launchFrom, String.valueOf(index + 1));
            }
            if (notificationType == 1) {
                EventTracker.reportMap("100|10002",
                    new NotificationButtonClickBean(1, 3));
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("Timer", "jumpToFragment exception:" + e);
        }
    }

    /**
     * Callback of the upgrade availability check. Only a successful check runs the pending upgrade
     * action and recovers a forced upgrade.
     */
    private void onInitialize(boolean isInit) {
        LogUtils.logDebug("Timer", "onInitialize: isSuccess = " + isInit);
        if (isInit) {
            VersionUpgradeManager.handleUpgradeAction(3, exitListener);
            VersionUpgradeManager.recoverForceUpgrade();
        }
    }

    /**
     * Reached only through the post in dealAddNewAlarmFromShortCut. It does nothing if the clock
     * fragment is absent.
     */
    private void addNewAlarm() {
        Fragment fragment = fragmentSwitcher.getFragment(ClockFragment.class.getSimpleName());
        if (fragment instanceof ClockFragment) {
            ((ClockFragment) fragment).addNewAlarm();
            LogUtils.logDebug("Timer", "dealAddNewAlarmFromShortCut = addNewAlarm");
        }
    }

    private void onAgreeAccessClicked(DialogInterface dialogInterface, int i) {
        AlarmPrefs.setAgreeToNetwork(appContext, true);
        dialogInterface.dismiss();
    }

    private void onDenyAccessClicked(DialogInterface dialogInterface, int i) {
        AlarmPrefs.setAgreeToNetwork(appContext, false);
        dialogInterface.dismiss();
    }

    private void reportLaunchFrom() {
        if (launchFromBean != null) {
            EventTracker.reportMap("100|10001", launchFromBean);
        }
    }

    /**
     * Starts (1) or pauses (2) the stopwatch, using a controller built on the application context.
     * A request matching the current state returns early. Starting schedules the stopwatch alarm
     * and pausing cancels it. When no screen is observing the stopwatch live data, the new state
     * is published there and the controller updates it and the notification, since no fragment
     * will do it.
     */
    private void operateStopwatch(int operation) {
        Context context = TimerApplication.getInstance().getApplicationContext();
        StopwatchController stopwatchController = new StopwatchController(null, context);
        Stopwatch stopwatch = stopwatchController.getStopwatch(false);
        if (operation == 2
            && stopwatch.isPaused()) {
            LogUtils.logDebug("Timer", "already pause,so return");
            return;
        }
        if (operation == 1
            && stopwatch.isRunning()) {
            LogUtils.logDebug("Timer", "already start,so return");
            return;
        }

        if (operation == 2) {
            stopwatch = stopwatchController.pause();
            StopwatchAlarmUtils.cancelAlarm(context);
        } else if (operation == 1) {
            stopwatch = stopwatchController.start();
            StopwatchAlarmUtils.scheduleAlarm(context, stopwatch);
        }
        boolean hasActiveObservers = ClockAppHolder.getInstance().getStopwatchLiveData().hasActiveObservers();
        LogUtils.logDebug("Timer", "Stopwatch hasActiveObservers:" + hasActiveObservers);
        if (!hasActiveObservers) {
            // -1 is stored as the operation before publishing; observers that attach later see a
            // state carrying no pending operation.
            stopwatch.setOperation(-1);
            ClockAppHolder.getInstance().getStopwatchLiveData().setValue(stopwatch);
            stopwatchController.updateState(stopwatch, StopwatchNotificationUtils.shouldPostNotification(
                context, stopwatch), true, true);
        }
    }

    /**
     * The receiver registered here is unregistered in releaseHomeWatcher from onDestroy; the two
     * calls must stay paired.
     */
    private void registerHomeAndScreenWatchers() {
        homeWatcher = new HomeWatcher(this);
        homeWatcher.addListener(homeListener);
        homeWatcher.register();
        IntentFilter lockScreenFilter = new IntentFilter();
        lockScreenFilter.addAction(Intent.ACTION_USER_PRESENT);
        lockScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(lockScreenReceiver, lockScreenFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * The Handler binds to the calling thread's looper, the main thread here. The 150 ms delay
     * lets the screen settle before a dialog can appear.
     */
    private void postDelayedPermissionCheck() {
        Handler handler = new Handler();
        PermissionCheckTask permissionCheckTask = new PermissionCheckTask(this);
        handler.postDelayed(permissionCheckTask, 150L);
    }

    /**
     * Reads two preference files of recorded points, reports each relevant key, then clears each
     * file.
     */
    @SuppressLint("SecDev_Quality_DR_48")
    private void reportFfpmPoints() {
        SharedPreferences alarmPrefs = AlarmUtils.getInstance(appContext)
            .getPreferences("alarm_alert_ffpm_point", MODE_PRIVATE);

        try {
            Map<String, ?> entries = alarmPrefs.getAll();
            // Alarm keys starting with "service" and "activity" map to two different events, and
            // the key is sent as an argument; other keys are ignored but still cleared.
            if (entries != null && entries.size() > 0) {
                for (String key : entries.keySet()) {
                    if (key == null) continue;

                    if (key.startsWith("service")) {
                        AlarmStatReporter.reportEventWithArgs(
                            "10038_20", null, key);
                    } else if (key.startsWith("activity")) {
                        AlarmStatReporter.reportEventWithArgs(
                            "10038_22", null, key);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("Timer", "ringingFFPMReport:" + e);
        } finally {
            // Clearing in finally means points are dropped even if reporting throws, so no point
            // is reported twice.
            alarmPrefs.edit().clear().apply();
        }

        SharedPreferences timerPrefs = AlarmUtils.getInstance(appContext)
            .getPreferences("timer_alert_ffpm_point",
                MODE_PRIVATE);

        try {
            Map<String, ?> entries = timerPrefs.getAll();

            if (entries != null && !entries.isEmpty()) {
                for (String key : entries.keySet()) {
                    // Timer points send one event per key starting with "service", without the key
                    // itself.
                    if (key != null && key.startsWith("service")) {
                        AlarmStatReporter.reportEvent14(
                            "10038_14_1", null);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("Timer", "ringingFFPMReport:" + e);
        } finally {
            timerPrefs.edit().clear().apply();
        }
    }

    /**
     * Runs the UI tasks one per idle pass of the main looper, so they never delay the first
     * frames. The handler stays registered while tasks remain. Here the two tasks take two idle
     * passes: the upgrade check, only with network consent, and then the launch-source report.
     */
    private void runIdleUiTasks() {
        List<Runnable> uiTasks = new ArrayList<>();
        uiTasks.add(new Runnable() {
            @Override
            public void run() {
                if (AlarmPrefs.isAgreeToNetwork(appContext)) {
                    checkToUpgrade();
                }
            }
        });
        uiTasks.add(new Runnable() {
            @Override
            public void run() {
                reportLaunchFrom();
            }
        });
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                LogUtils.logDebug("Timer", "uiTasks size: " + uiTasks.size());
                if (!uiTasks.isEmpty()) {
                    Runnable uiTask = uiTasks.get(0);
                    uiTask.run();
                    uiTasks.remove(uiTask);
                }
                return !uiTasks.isEmpty();//When the task is empty, the Idle state detection is cancelled.
            }
        });
    }

    private void saveTabIndex(int index) {
        SharedPreferences.Editor editor = tabPrefs.edit();
        editor.putInt("index", index);
        editor.apply();
    }

    /**
     * Publishes whether the device is locked and, if it is, lets the activity show over the lock
     * screen; lockScreenReceiver undoes this on unlock or screen off. keyguardManager must be set
     * first, as onCreate does.
     */
    private void checkKeyguardState(Intent intent) {
        if (null == intent) {
            return;
        }
        boolean isKeyguardLocked = keyguardManager.isKeyguardLocked();
        ClockAppHolder.getInstance().getLockScreenLiveData().setValue(new LockScreenSetting(isKeyguardLocked));
        if (isKeyguardLocked) {
            try {
                setShowWhenLocked(true);
            } catch (Exception e) {
                LogUtils.logErrorTagged("Timer", "setShowOnLockScreen:" + e);
            }
        }
    }

    /**
     * Shows the fragment for a tab position, updates the tab icons, and records the position in
     * currentTab and tabPrefs.
     */
    private void switchToTab(int index, Bundle bundle) {
        if (index < 0 || index > 4) {
            LogUtils.logErrorTagged("Timer", "index error");
            return;
        }

        if (selectIcons == null || selectIcons.length <= index || selectIcons[index] == null) {
            LogUtils.logErrorTagged("Timer", "mImageViewSelect error");
            return;
        }

        if (tabIconIds == null
            || tabIconIds.length <= index || tabIconIds[index] == -1) {
            LogUtils.logErrorTagged("Timer", "mImageViewNormal error");
            return;
        }
        // Opening the clock tab from the keyguard needs an unlock first. On success the method
        // runs again with a null bundle, so any bundle passed here is not used. On cancel or
        // error, if no tab was ever shown, the timer tab is shown instead, and the bar is reset to
        // currentTab.
        if (index == 0 && fromKeyguard
            && keyguardManager.isKeyguardLocked()) {
            LogUtils.logDebug("Timer", "setTabStatus isKeyguardLocked");
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    LogUtils.logDebug("Timer", "setTabStatus onDismissCancelled");
                    if (currentTab == -1) {
                        switchToTab(3, null);
                    }
                    bottomNav.setItemSelected(currentTab);
                }

                @Override
                public void onDismissError() {
                    LogUtils.logDebug("Timer", "setTabStatus onDismissError");
                    if (currentTab == -1) {
                        switchToTab(3, null);
                    }
                    bottomNav.setItemSelected(currentTab);
                }

                @Override
                public void onDismissSucceeded() {
                    LogUtils.logDebug("Timer", "setTabStatus onDismissSucceeded");
                    switchToTab(index, null);
                }
            });
            return;
        }
        String tag = fragmentTags.get(index);
        // An existing fragment is reused, and the bundle is then ignored; only a new fragment gets
        // it.
        BaseFragment fragment = (BaseFragment) fragmentSwitcher.getFragment(tag);
        if (fragment == null) {
            fragment = FragmentFactory.create(tag, bundle);
        }
        ReflectUtils.setColdStartCurrentTab(appContext, Timer.class.getName(), index);
        fragmentSwitcher.showFragment(2131296638, fragment, tag, false);
        if (!isGlobalTheme) {
            // The icon animates only when switching from another tab. On the first display
            // (currentTab -1) the static selected icon is set without animation, and there is no
            // previous tab to deselect.
            setTabSelected(index, currentTab != -1);
            if (currentTab != index && currentTab != -1) {
                setTabDeselected(currentTab);
            }
        } else {
            // Under a global theme no animation is used: the new tab gets its static selected icon
            // and the previous tab its plain resource icon.
            int title = tabTitleIds[index];
            bottomNav.setItemTitleAndIcon(index,
                getResources().getString(title),
                selectIcons[index]);
            if (currentTab != -1) {
                title = tabTitleIds[currentTab];
                bottomNav.setItemTitleAndIcon(currentTab,
                    getResources().getString(title),
                    tabIconIds[currentTab]);
            }
        }
        currentTab = index;
        saveTabIndex(index);
    }

    /**
     * Asks for network consent. The two buttons store the answer, and the dialog is not
     * cancelable, so a button must be used. It is shown only if the activity is not finishing.
     */
    private void showConnectDialog() {
        networkDialog = new AlertDialogBuilder(this, -2)
            .setTitle(2131689598)
            .setPositiveButton(2131689515, (dialogInterface, i) -> onAgreeAccessClicked(dialogInterface, i))
            .setNegativeButton(2131689656, (dialogInterface, i) -> onDenyAccessClicked(dialogInterface, i))
            .build();
        DialogUtils.setDialogIconAsync(appContext, networkDialog);
        DialogUtils.setCancelableCompat(networkDialog, false);
        if (!isFinishing()) {
            networkDialog.create();
            networkDialog.show();
            DialogUtils.applyPositiveButtonColor(appContext, networkDialog);
            DialogUtils.enableBackKeyDismiss(networkDialog);
        }
    }

    /**
     * With isChanged, swaps in the animated selected icon and restarts it from the beginning.
     * Without it, sets the static selected icon.
     */
    private void setTabSelected(int index, boolean isChanged) {
        if (isChanged) {
            int title = tabTitleIds[index];
            bottomNav.setItemTitleAndIcon(index,
                getResources().getString(title),
                selectAnimIcons[index]);
            Drawable drawable = bottomNav.getIconView(index).getDrawable();
            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
                avd.reset();
                // With cold-start capture enabled and the fragment still not added, a callback
                // captures the tab once the icon animation ends. It captures only if this tab is
                // still current and is not tab 1. The callback unregisters itself only after a
                // capture.
                if (FeatureFlags.isColdStartCaptureEnabled()) {
                    Fragment fragment = fragmentSwitcher.getCurrentFragment();
                    boolean fragmentAdded = (fragment != null && fragment.isAdded());
                    if (!fragmentAdded) {
                        avd.registerAnimationCallback(new Animatable2.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                if (fragmentSwitcher.getCurrentTag().equals(
                                    fragmentTags.get(index)) && index != 1) {
                                    ReflectUtils.captureActivityTabForColdStart(appContext,
                                        Timer.class.getName(), index, windowState);
                                    avd.unregisterAnimationCallback(this);
                                }
                            }
                        });
                    }
                }
                avd.start();
            }
        } else {
            bottomNav.setItemTitleAndIcon(index,
                getResources().getString(tabTitleIds[index]),
                selectIcons[index]);
        }

    }

    /**
     * Sets the deselect animation drawable on the item and starts it if it is animatable.
     */
    private void setTabDeselected(int index) {
        int title = tabTitleIds[index];
        bottomNav.setItemTitleAndIcon(index,
            getResources().getString(title),
            normalAnimIcons[index]);
        Drawable drawable = bottomNav.getIconView(index).getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * Undoes registerHomeAndScreenWatchers. The receiver is unregistered even when homeWatcher is
     * null.
     */
    private void releaseHomeWatcher() {
        if (homeWatcher != null) {
            homeWatcher.removeListener(homeListener);
            homeWatcher.unregister();
        }
        unregisterReceiver(lockScreenReceiver);
    }

    /**
     * Run from the idle tasks only with network consent. The result arrives in onInitialize.
     */
    public void checkToUpgrade() {
        LogUtils.logDebug("Timer", "checkToUpgrade");
        VersionUpgradeManager.checkUpgradeAvailable(appContext, isSuccess -> onInitialize(isSuccess));
    }

    /**
     * The voice button of the stopwatch page starts the stopwatch, as its voice command does.
     */
    public Timer getVoiceHelper() {
        return this;
    }

    public void startStopwatch() {
        operateStopwatch(1);
    }

    public VLinearMenuView getLinearMenuView() {
        return menuHelper.getMenuView();
    }

    /**
     * Creates the keyguard manager on demand for callers that may run before onCreate sets it.
     */
    public KeyguardManager getKeyguardManager() {
        if (null == keyguardManager) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        }
        return keyguardManager;
    }

    public NavigationBarFakeView getFakeNavBar() {
        return fakeNavBar;
    }

    public VBottomNavigationView getBottomNavigation() {
        return bottomNav;
    }

    /**
     * Recreates the helper if onDestroy already released it.
     */
    public ClockCardHelper getClockCardHelper() {
        if (null == clockCardHelper) {
            clockCardHelper = new ClockCardHelper(appContext);
        }
        return clockCardHelper;
    }

    public boolean isAccessAllowed() {
        return accessAllowed;
    }

    public boolean isNewUi() {
        return isNewUi;
    }

    /**
     * Always reports that the activity is not full screen.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Handles taps and reselects. The item id is taken as the tab position, falling back to 0 if
     * reading it throws. A different tab is switched to. The same tab, for clock, world time or
     * timer, scrolls its list to the top. Positions go into the report 1-based, so a first tap on
     * tab 2 with no tab yet shown records 0 to 3.
     */
    public void onTabClick(MenuItem item) {
        int index = 0;
        try {
            index = item.getItemId();
        } catch (Exception e) {
            LogUtils.logErrorTagged("Timer", "onTabClick = get the view tag error..");
        }
        LogUtils.logDebug("Timer", "onTabClick = index:" + index);
        ClockLaunchTabClickBean bean;
        if (index != currentTab) {
            bean = new ClockLaunchTabClickBean(launchFrom, currentTab + 1, index + 1);
            switchToTab(index, null);
        } else {
            LogUtils.logDebug("Timer", "the same click");
            if ((currentTab == 0 || currentTab == 1 || currentTab == 3)) {
                BaseFragment baseFragment = (BaseFragment) fragmentSwitcher.getFragment(
                    fragmentTags.get(currentTab));
                if (baseFragment != null) {
                    baseFragment.scrollToTop();
                }
            }
            bean = new ClockLaunchTabClickBean(launchFrom, currentTab + 1, index + 1);
        }
        if (shouldReportTabClick) {
            shouldReportTabClick = false;
            EventTracker.reportMap("100|10003", bean);
        }
    }

    /**
     * Inflates the menu on first use, then enables or disables its first item.
     */
    public void setMenuVisible(boolean visible) {
        if (null == menuHelper.getMenuView()) {
            initMenuView();
        }
        setDeleteButtonHover(menuHelper.getMenuView());
        menuHelper.setFirstItemEnabled(visible);
    }

    /**
     * The current fragment may consume the back press. Otherwise the activity finishes and drops
     * its entry from the application's activity map. If no fragment is found for currentTab, the
     * press is ignored.
     */
    @Override
    public void onBackPressed() {
        LogUtils.logDebug("Timer", "onBackPressed");
        BaseFragment currentFragment = (BaseFragment) fragmentSwitcher.getFragment(
            fragmentTags.get(currentTab));
        if (null != currentFragment && !currentFragment.onBackPressed()) {
            finish();
            TimerApplication.getInstance().getActivities().remove(getClass().getSimpleName());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int state = DisplayModeUtils.getWindowState(this);
        LogUtils.logDebug("Timer",
            "onConfigurationChanged = windowState:" + state + ",mWindowState:" + windowState
                + ",newConfig =" + newConfig);
        // Only a change to or from state 9, or between folded and expanded, rebuilds fragments.
        // Hidden fragments are removed and the visible one is recreated with a null bundle, so
        // arguments from the launch intent are not carried over. Any other change just updates
        // windowState.
        if (state != windowState) {
            if (9 == state
                || 9 == windowState
                || (DisplayModeUtils.isFoldedState(state)
                && DisplayModeUtils.isExpandedState(windowState))
                || (DisplayModeUtils.isFoldedState(windowState)
                && DisplayModeUtils.isExpandedState(state))) {
                String isShowingTag = fragmentSwitcher.getCurrentTag();
                Fragment isShowingFragment = fragmentSwitcher.getFragment(isShowingTag);
                LogUtils.logDebug("Timer",
                    "isShowingTag:" + isShowingTag + " isShowingFragment:" + isShowingFragment);
                fragmentSwitcher.removeNotShownFragments();
                if (!TextUtils.isEmpty(isShowingTag) && isShowingFragment != null) {
                    fragmentSwitcher.removeFragment(isShowingFragment, isShowingTag);
                    Fragment fragment = FragmentFactory.create(isShowingTag, null);
                    fragmentSwitcher.showFragment(2131296638, fragment, isShowingTag, false);
                }
            }
            windowState = state;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the bar styling is in place before the window is set up.
        StatusBarUtils.setStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);
        // The application context is set first because almost every helper called below uses
        // appContext.
        appContext = getApplicationContext();
        setContentView(2131492909);

        windowState = DisplayModeUtils.getWindowState(this);
        // The keyguard manager is fetched before checkKeyguardState, and initFragments runs before
        // initViews, because routing in initViews needs both the switcher and a restored
        // currentTab.
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        readKeyguardExtra(getIntent());
        checkKeyguardState(getIntent());
        initFragments(savedInstanceState);
        initViews();
        accessPrefs = AlarmUtils.getInstance(appContext)
            .getPreferences("access_tips", Context.MODE_PRIVATE);
        postDelayedPermissionCheck();
        runBackgroundInit();
        registerHomeAndScreenWatchers();
        SharedPreferences prefs = AlarmUtils.getInstance(this)
            .getPreferences("access_tips",
                Context.MODE_PRIVATE);

        // Writes the current default alarm ringtone back to itself once, when the feature flag is
        // on. The flag is set false only after success, so a failure is retried on the next
        // creation.
        if (prefs.getBoolean("is_first_access_for_default_ringtone", true)
            && FeatureFlags.isDefaultRingtoneFixEnabled()) {
            try {
                Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(
                    getApplicationContext(), RingtoneManager.TYPE_ALARM);
                RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_ALARM, defaultUri);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("is_first_access_for_default_ringtone", false);
                editor.apply();
            } catch (Exception e) {
                LogUtils.logErrorTagged("Timer", "setActualDefaultRingtoneUri exception:" + e);
            }
        }

        // prefs above and accessPrefs open the same file. When tips are marked not shown, the
        // current calendar permission is stored as the schedule consent and the tips flag is set
        // back to true.
        if (!accessPrefs.getBoolean("is_show_access_tips", true)) {
            accessPrefs.edit()
                .putBoolean("agree_to_access_schedule", PermissionUtils.hasCalendarPermission(
                    appContext)).apply();
            accessPrefs.edit().putBoolean("is_show_access_tips", true).apply();
        }
        runIdleUiTasks();
        menuHelper = new BottomToolbarManager(appContext);
        menuHelper.setInsetsListener(rootLayout);
        // From here the first tab click of this creation is reported.
        shouldReportTabClick = true;
        clockCardHelper = new ClockCardHelper(appContext);
        accessAllowed = AlarmUtils.getInstance(appContext).isPluginVersionSufficient();
    }

    /**
     * Clears shared holder state, unregisters the watchers and receiver, removes the routing
     * extras from the intent, and dismisses any dialog still showing before releasing the card
     * helper.
     */
    @Override
    protected void onDestroy() {
        ClockAppHolder.getInstance().clear();
        releaseHomeWatcher();
        VersionUpgradeManager.onActivityDestroyed();
        getIntent().removeExtra("fromwidget");
        getIntent().removeExtra("tojishiqi");
        getIntent().removeExtra("clock_index");
        getIntent().removeExtra("launch_from");

        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        FontUtils.clearAllCaches();
        if (clockCardHelper != null) {
            clockCardHelper.release();
            clockCardHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Later launches reuse the same routing as onCreate but with reportFrom false, so no new
     * launch-source report is built; the permission check runs again for any new songPath.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebug("Timer", "onNewIntent");
        readKeyguardExtra(intent);
        checkKeyguardState(intent);
        jumpToFragment(intent, false);
        VersionUpgradeManager.recoverUpgrade();
        postDelayedPermissionCheck();
    }

    /**
     * Stops tab click reporting for the rest of this creation and disables voice tab indexing
     * until onResume enables it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        shouldReportTabClick = false;
        VoiceUtils.getInstance(appContext).setTabIndexEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 131 is the storage request made by PermissionCheckTask. An empty result
            // or a denial drops the pending songPath. If recordStorageDenial returns true, a
            // permission dialog is shown and kept so onDestroy can dismiss it.
            case 131:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Storage permission denied
                    AppFlags.lastDeviceName = null;
                    if (permissions.length > 0
                        && PermissionUtils.recordStorageDenial(this, permissions[0])) {
                        permissionDialog
                            = PermissionUtils.showPermissionDialog(this,
                            PermissionUtils.storagePermission, null, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after onCreate has routed the intent. It resets every item to its static icon, using
     * the selected drawable only for currentTab, so no half-finished animation state remains.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        for (int i = 0; i < tabIconIds.length; i++) {
            if (i == currentTab) {
                bottomNav.setItemTitleAndIcon(i,
                    getResources().getString(tabTitleIds[i]),
                    selectIcons[i]);
            } else {
                bottomNav.setItemTitleAndIcon(i,
                    getResources().getString(tabTitleIds[i]),
                    tabIconIds[i]);
            }
        }
    }

    @SuppressLint("SecDev_Storage_06")
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.setDebugEnabled(SystemPropertyUtils.isLogControlEnabled());
        syncAlarmsIfNeeded();
        VoiceUtils.getInstance(appContext).setTabIndexEnabled(true);
        // Writes -1 to the shared video_record_status setting on every resume.
        Settings.System.putInt(getContentResolver(), "video_record_status",
            -1);
        // A request flagged by the connect flow shows the network consent dialog once, only when
        // consent is not yet given; the flag is cleared so it does not show again.
        if (accessPrefs.getBoolean("from_connect_and_request_internet", false) && !AlarmPrefs.isAgreeToNetwork(appContext)) {
            showConnectDialog();
            accessPrefs.edit().putBoolean("from_connect_and_request_internet", false).apply();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the switcher state that initFragments restores and maps back to currentTab.
        fragmentSwitcher.saveState(outState);
    }

    public void showEditMenu() {
        if (null == menuHelper.getMenuView()) {
            initMenuView();
        }
        menuHelper.showMenu();
    }

    public void hideEditMenu() {
        if (null == menuHelper.getMenuView()) {
            initMenuView();
        }
        menuHelper.hideMenu();
    }

    /**
     * If the device is locked, asks to dismiss the keyguard and calls itself again on success; a
     * cancel or error leaves settings unopened. keyguardManager is the field set in onCreate.
     */
    public void toSettings() {
        // Unlock first, then open the settings again
        if (keyguardManager.isKeyguardLocked()) {
            LogUtils.logDebug("Timer", "toSettings isKeyguardLocked");
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    LogUtils.logDebug("Timer", "toSettings onDismissSucceeded");
                    toSettings();
                }
            });
            return;
        }
        Bundle bundle = new Bundle();
        Intent new_intent = new Intent(this, SettingsActivity.class);
        bundle.putBoolean("fromClock", true);
        new_intent.putExtra("DIALOG_ACTIVITY_SOURCE_TAG", "SettingsFragment");
        new_intent.putExtra("DIALOG_ACTIVITY_BUNDLE", bundle);
        startActivity(new_intent);
    }

    /**
     * Delayed check run after onCreate and each onNewIntent. It holds the activity weakly so the
     * pending post does not keep a destroyed activity alive, and it does nothing without a
     * songPath.
     */
    private final static class PermissionCheckTask implements Runnable {
        private final WeakReference<Timer> activityRef;

        /**
         * Stores media-access consent, then requests storage permission with code 131 if it is
         * missing, or clears the permission flag for that code if it is already granted.
         */
        private static void acceptAndRequest(Timer activity, DialogInterface dialog, int which) {
            AlarmPrefs.setAgreeAccessMedia(activity, true);
            if (!PermissionUtils.hasStoragePermission(activity)) {
                PermissionUtils.requestPermission(activity,
                    PermissionUtils.storagePermission,
                    131);
            } else {
                PermissionUtils.clearPermissionFlag(activity,
                    131);
            }
            dialog.dismiss();
        }

        /**
         * Declining drops the pending songPath and stores refusal of media access.
         */
        private static void declineSongPath(Timer activity, DialogInterface dialog, int which) {
            AppFlags.lastDeviceName = null;
            AlarmPrefs.setAgreeAccessMedia(activity, false);
            dialog.dismiss();
        }

        @Override
        public void run() {
            Timer activity = activityRef.get();
            if (activity == null || TextUtils.isEmpty(AppFlags.lastDeviceName)) {
                return;
            }

            // Without media-access consent the consent dialog is built, and the dialog-shown flag
            // is stored even when the activity is finishing and the dialog is skipped. With
            // consent but no storage permission, the permission is requested directly, and the
            // result goes to onRequestPermissionsResult.
            if (!AlarmPrefs.isAgreeAccessMedia(activity)) {
                Dialog dialog = new AlertDialogBuilder(activity, -2)
                    .setTitle(2131690019)
                    .setPositiveButton(2131689515, (dialogInterface, i) -> acceptAndRequest(activity, dialogInterface, i))
                    .setNegativeButton(2131689656, (dialogInterface, i) -> declineSongPath(activity, dialogInterface, i))
                    .build();
                DialogUtils.setDialogIconAsync(activity, dialog);
                DialogUtils.setCancelableCompat(dialog, false);
                if (!activity.isFinishing()) {
                    dialog.create();
                    dialog.show();
                    DialogUtils.applyPositiveButtonColor(activity, dialog);
                    DialogUtils.enableBackKeyDismiss(dialog);
                }
                AlarmPrefs.setShowAccessMediaDialog(activity, true);
            } else if (!PermissionUtils.hasStoragePermission(activity)) {
                PermissionUtils.requestPermission(activity,
                    PermissionUtils.storagePermission,
                    131);
            }
        }

        private PermissionCheckTask(Timer activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
