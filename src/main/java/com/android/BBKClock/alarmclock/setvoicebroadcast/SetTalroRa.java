/*
 * Screen for switching a voice broadcast on or off and choosing its content items, each identified
 * by a one-letter ID ("A" to "D") and kept in either enabledItems or disabledItems. The starting
 * selection arrives as a string of ID-plus-flag pairs. It is parsed into the two lists, and a
 * BroadcastLoader turns the lists and voiceSwitch into list rows. The selection is written back in
 * the same pair format, both as the activity result and into saved state. Turning items on runs a
 * chain of prompts: a confirm dialog, a weather check for "A", calendar and phone permissions for
 * "B", then an assistant tip for "C". Each step hands off to the next. The boolean flags below
 * carry this chain across dialogs, permission screens and returns to the activity, and every
 * change to the lists is followed by reloadLoader so the rows are rebuilt.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BbkMoveBoolButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.AlarmDao;
import com.android.BBKClock.alarmclock.broadcast.assistant.manager.VoiceBroadcastManager;
import com.android.BBKClock.alarmclock.broadcast.assistant.manager.AssistantTipManager;
import com.android.BBKClock.alarmclock.voicebroadcast.common.base.AssistantStatus;
import com.android.BBKClock.alarmclock.voicebroadcast.weather.helper.WeatherInfoChecker;
import com.android.BBKClock.alarmclock.voicebroadcast.weather.helper.WeatherBroadcastManager;
import com.android.BBKClock.animation.recyclerview.ItemTouchHelperAttacher;
import com.android.BBKClock.animation.recyclerview.SetVoiceBroadcastItemAnimator;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ListItem;
import com.android.BBKClock.util.AccessibilityHelper;
import com.android.BBKClock.util.AccessibilityUtils;
import com.android.BBKClock.util.AssistantPermissionUtil;
import com.android.BBKClock.util.BackgroundTaskRunner;
import com.android.BBKClock.util.ClockUtils;
import com.android.BBKClock.util.DeviceUtils2;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.util.PackageUtils;
import com.android.BBKClock.util.PermissionUtils;
import com.android.BBKClock.util.ViewStyler;
import com.vivo.common.BbkTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own loader callback, and as the click and cancel listener of the weather dialogs, so
 * dialog buttons arrive in onClick and are routed by weatherState rather than by dialog.
 */
public class SetTalroRa extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<List<ListItem<String>>>,
        DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    static final String TAG = SetTalroRa.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    public static SetTalroRa instance;

    Context context;
    private BbkTitleView titleView;

    RecyclerView recyclerView;

    ItemAdapter<ListItem<String>> adapter;

    /**
     * 1 means the broadcast is on; any other value is treated as off by the switch and by
     * onLoadFinished.
     */
    int voiceSwitch;

    /**
     * Pair string taken once in onCreate, e.g. "A1B0C1D1". It is not updated as the lists change,
     * so parseContentSettings always restores this starting selection.
     */
    private String contentSettings;

    private ItemTouchHelper itemTouchHelper;

    // 设置已开启的选项ID
    ArrayList<String> enabledItems = new ArrayList<>();
    // 设置未开启的选项ID
    ArrayList<String> disabledItems = new ArrayList<>();

    /**
     * Replaced on every init or restart of loader id 0, but only when the returned loader is a
     * BroadcastLoader.
     */
    BroadcastLoader loader;
    long lastTime;

    BbkMoveBoolButton broadcastSwitch;

    // 已弹出助理提示，返回界面时需要重新检查
    boolean pendingAssistantCheck = false;

    /**
     * True from the moment a weather dialog is shown until the next onResume handles it or the
     * dialog is cancelled.
     */
    boolean weatherPending = false;
    private boolean weatherConfirmed = false;
    /**
     * Tells onClick which weather dialog is open: 0 for app not installed, 1 for queries not
     * allowed, 2 for no broadcast alarm. showWeatherTip sets it before showing the dialog.
     */
    int weatherState;

    /**
     * Index-aligned with grantResults for request code 133: index 0 is the calendar name and index
     * 1 is the phone name.
     */
    private String[] permissionNames;

    /**
     * When set, the next onResume runs showCalendarPermissionTip once and then clears it.
     */
    boolean pendingPermissionTip = false;

    /**
     * Set just before a system permission request so that the onResume following the permission
     * screen skips the assistant recheck.
     */
    boolean waitingPermissionResult = false;

    /**
     * Lets a prompt step run or be bypassed out of the usual order. Most steps consume it by
     * resetting it to false.
     */
    boolean skipTips = false;

    /**
     * Holds only the confirm dialog so that onDestroy can dismiss it. The weather dialogs are
     * local to showWeatherDialog.
     */
    private AlertDialog dialog;

    private Handler handler;

    private View.OnClickListener backClickListener = new BackClickListener(this);

    /**
     * First step of the prompt chain. The non-cancelable confirm dialog appears only when "D" is
     * enabled or skipTips is set; otherwise control moves straight on to the weather check.
     */
    final void showConfirmDialog() {
        if (enabledItems.contains("D")
                || skipTips) {
            dialog = new AlertDialog.Builder(this).setTitle(R.string.tips)
                    .setMessage(getString(R.string.alarm_clock_tip))
                    .setPositiveButton(R.string.app_switch_on,
                            new PositiveClickListener(this)).setNegativeButton(R.string.cancle,
                            new NegativeClickListener(this)).create();
            dialog.setCancelable(false);
            // Showing a dialog on a finishing activity fails, so in that case the dialog is built
            // but never shown.
            if (!isFinishing()) {
                dialog.setOnShowListener(new DialogShowListener(this));
                dialog.show();
            }
        } else {
            showWeatherTip();
        }
    }

    // 依次检查天气应用是否安装、是否允许读取天气，然后再检查日历权限
    final void showWeatherTip() {
        if (!enabledItems.contains("A")) {
            showCalendarPermissionTip();
        } else {
            Logger.log(TAG, "showWeatherTip");
            WeatherInfoChecker checker = new WeatherInfoChecker(context);
            // Checks for the weather app by its package name.
            if (!PackageUtils.isPackageInstalled(context, "com.vivo.weather")) {
                weatherState = 0;
                weatherPending = true;
                showWeatherDialog(0);
            } else if (!checker.isReady()) {
                weatherState = 1;
                weatherPending = true;
                showWeatherDialog(1);
            } else {
                showCalendarPermissionTip();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log(TAG, "on key down keycode back");
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive the edited selection.
        setResultSettings();
        super.onBackPressed();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling a weather dialog of type 0 or 1 has the same effect as pressing its cancel
        // button.
        onWeatherCancelled();
    }

    /**
     * Routing depends on the current weatherState, not on the dialog that was clicked. For
     * example, a positive click while weatherState is 0 sets weatherConfirmed, and the next
     * onResume then re-checks the weather app.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (weatherState == 0) {
                weatherConfirmed = true;
                WeatherBroadcastManager.getInstance().subscribe(this);
            } else if (weatherState == 1) {
                weatherConfirmed = true;
                WeatherBroadcastManager.getInstance().unsubscribe(this);
            } else if (weatherState == 2) {
                // When no broadcast alarm exists, the chain restarts from the confirm dialog;
                // otherwise it resumes at the weather check.
                if (!AlarmDao.hasBroadcastAlarm(context)) {
                    showConfirmDialog();
                } else {
                    showWeatherTip();
                }
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            onWeatherCancelled();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        instance = this;
        context = getApplicationContext();
        handler = new Handler();
        permissionNames = new String[]{getString(R.string.calendar_permission),
                getString(R.string.phone_permission)};
        // Restored state wins over the intent. A missing or empty intent extra falls back to every
        // item on, "A1B1C1D1", and a missing switch extra falls back to 0 (off).
        if (savedInstanceState != null) {
            contentSettings = savedInstanceState
                    .getString("voice_broadcast_content_settings");
            voiceSwitch = savedInstanceState.getInt("voice_broadcast_switch", 0);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                contentSettings = intent
                        .getStringExtra("voice_broadcast_content_settings");
                if (TextUtils.isEmpty(contentSettings)) {
                    contentSettings = "A1B1C1D1";
                }
                voiceSwitch = intent.getIntExtra("voice_broadcast_switch", 0);
            }
        }

        titleView = findViewById(R.id.bbk_title_layout);
        titleView.setCenterText(getResources().getString(R.string.set_voice_broadcast));
        titleView.showLeftButton();
        titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        titleView.getLeftButton().setContentDescription(getResources().getString(R.string.back));
        titleView.getLeftButton().setOnClickListener(backClickListener);
        titleView.showDivider(false);

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setupAdapter();
        View header = findViewById(R.id.switch_header_view);
        // Runs before the loader starts, so the switch first reflects voiceSwitch as read above.
        setupBroadcastSwitch(header);
        header.setOnClickListener(new ViewClickListener(this));
        // The touch helper needs the adapter for drag handling, and the attacher is given back to
        // the callback after the helper is created, because each needs the other.
        BroadcastItemTouchHelpCallback touchHepperCallback = new BroadcastItemTouchHelpCallback(this, adapter);
        itemTouchHelper = new ItemTouchHelper(touchHepperCallback);
        touchHepperCallback.setItemTouchHelperAttacher(new ItemTouchHelperAttacher(itemTouchHelper));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setItemAnimator(new SetVoiceBroadcastItemAnimator());
        // Must run before the loader is created, because onCreateLoader passes both lists to the
        // BroadcastLoader.
        parseContentSettings();

        // After recreation, restartLoader discards any cached result so the rows are rebuilt from
        // the restored lists; on a first start, initLoader is enough.
        if (savedInstanceState != null) {
            Loader loader = LoaderManager.getInstance(this).restartLoader(0, null, this);
            if (loader instanceof BroadcastLoader) {
                this.loader = (BroadcastLoader) loader;
            }
        } else {
            Loader loader = LoaderManager.getInstance(this).initLoader(0, null, this);
            if (loader instanceof BroadcastLoader) {
                this.loader = (BroadcastLoader) loader;
            }
        }

        // The assistant status is read here, and the work on it is handed to a background runner.
        if (AssistantPermissionUtil.checkPermission(context)) {
            AssistantStatus assistantStatus = AssistantPermissionUtil.getAssistantStatus();
            BackgroundTaskRunner.getInstance().execute(new AssistantStatusRunnable(this, assistantStatus));
        }
    }

    @Override
    public Loader<List<ListItem<String>>> onCreateLoader(int i, Bundle bundle) {
        // Passes the current list objects and switch value, so each restart reflects the state at
        // that moment.
        return new BroadcastLoader(
                context, itemTouchHelper, voiceSwitch, enabledItems, disabledItems);
    }

    @Override
    public void onLoaderReset(Loader<List<ListItem<String>>> loader) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");
        instance = null;
        // Clears the delayed ResumeCheckRunnable and any other posted work so nothing runs against
        // the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        recyclerView.setAdapter(null);
        VoiceBroadcastManager.getManager(this.context).release();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            // Combined calendar-and-phone request. Denied names are joined with a full-width
            // comma; for example, grantResults [GRANTED, DENIED] gives just the phone name, and
            // both denied gives "calendar，phone".
            case 133:
                if (grantResults == null) {
                    break;
                }

                if (PermissionUtils.isAllGranted(grantResults)) {
                    setCalendarEnabled(true);
                } else {
                    String permission = null;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            if (TextUtils.isEmpty(permission)) {
                                permission = permissionNames[i];
                            } else {
                                permission = permission + "，" + permissionNames[i];
                            }
                        }
                    }
                    // The rationale dialog lists only the permissions that were denied, and its
                    // two callbacks decide how the chain continues.
                    PermissionUtils.showRationaleDialog(this, permission,
                            new PermissionGrantedCallback(this), new PermissionDeniedCallback(this));
                }
                break;
            // Calendar-only request. A denial that still allows a rationale turns "B" off quietly.
            // The first denial without one also turns "B" off and records that it happened. Later
            // denials show the rationale dialog instead.
            case 130:
                if (grantResults == null) {
                    break;
                }

                if (PermissionUtils.isAllGranted(grantResults)) {
                    setCalendarEnabled(true);
                } else {
                    SharedPreferences preferences = ClockUtils.getPrefsManager(context).getPreferences("permission_sharepreferences", Context.MODE_PRIVATE);
                    // Defaults to true, so the first refusal is remembered by writing false before
                    // "B" is turned off.
                    boolean isOpenFirst = preferences.getBoolean("calendar_sharepreferences", true);
                    if (permissions.length >= 1 && PermissionUtils.shouldShowRationale(this, permissions[0])) {
                        setCalendarEnabled(false);
                    } else if (isOpenFirst) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("calendar_sharepreferences", false);
                        editor.apply();
                        setCalendarEnabled(false);
                    } else {
                        PermissionUtils.showRationaleDialog(this, getString(R.string.calendar_permission),
                                new PermissionRationaleCallback(this), new PermissionCancelCallback(this));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        // After an assistant tip, the check is repeated 150 ms later. If a permission request is
        // in flight, this resume is the one returning from the permission screen, so it is skipped
        // and the rest of onResume is not run.
        if (pendingAssistantCheck) {
            if (waitingPermissionResult) {
                waitingPermissionResult = false;
                return;
            } else {
                handler.postDelayed(new ResumeCheckRunnable(this), 150);
            }
        }

        if (weatherPending) {
            // Only a positive click in a weather dialog sets weatherConfirmed. "A" then ends up
            // enabled only if the app is installed and the checker is ready, and in either case it
            // appears in exactly one of the two lists.
            if (weatherConfirmed) {
                weatherConfirmed = false;
                WeatherInfoChecker checker = new WeatherInfoChecker(context);
                if (!PackageUtils.isPackageInstalled(context, "com.vivo.weather")
                        || !checker.isReady()) {
                    if (enabledItems.contains("A")) {
                        enabledItems.remove("A");
                    }
                    if (!disabledItems.contains("A")) {
                        disabledItems.add("A");
                    }
                } else {
                    if (!enabledItems.contains("A")) {
                        enabledItems.add("A");
                    }
                    if (disabledItems.contains("A")) {
                        disabledItems.remove("A");
                    }
                }
                reloadLoader();
                // With skipTips set, the chain stops here instead of going on to the calendar
                // step; skipTips is then reset below.
                if (!skipTips) {
                    showCalendarPermissionTip();
                }
            }

            // Reset whether or not the user confirmed, so a dismissed dialog is not handled again
            // on a later resume.
            weatherPending = false;
            skipTips = false;
        }

        if (pendingPermissionTip) {
            showCalendarPermissionTip();
            pendingPermissionTip = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Enabled pairs come first, then disabled ones, so item order can change; for example,
        // enabled [A, C] and disabled [B] give "A1C1B0".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < enabledItems.size(); i++) {
            builder.append(enabledItems.get(i)).append("1");
        }
        for (int i = 0; i < disabledItems.size(); i++) {
            builder.append(disabledItems.get(i)).append("0");
        }
        outState.putString("voice_broadcast_content_settings", builder.toString());
        outState.putInt("voice_broadcast_switch", voiceSwitch);
    }

    /**
     * End of the prompt chain for "C". It turns the broadcast on, moves "C" into the enabled list,
     * and rebuilds the rows.
     */
    final void enableAssistantBroadcast() {
        voiceSwitch = 1;
        if (!enabledItems.contains("C")) {
            enabledItems.add("C");
        }
        if (disabledItems.contains("C")) {
            disabledItems.remove("C");
        }

        skipTips = false;
        reloadLoader();
    }

    /**
     * Cancelling the weather prompt turns "A" off and moves on to the calendar step, unless
     * skipTips is set, in which case skipTips is consumed instead.
     */
    private void onWeatherCancelled() {
        weatherPending = false;
        if (enabledItems.contains("A")) {
            enabledItems.remove("A");
        }
        if (!disabledItems.contains("A")) {
            disabledItems.add("A");
        }
        reloadLoader();
        if (!skipTips) {
            showCalendarPermissionTip();
        } else {
            skipTips = false;
        }
    }

    // 内容设置由“选项ID + 开关标记(1/0)”两两组成
    private void parseContentSettings() {
        enabledItems.clear();
        disabledItems.clear();
        int count = contentSettings.length();
        for (int i = 0; i < count; i++) {
            // Only odd indexes hold flags, and the ID is the character just before each one. For
            // "A1B0", index 1 puts "A" in enabled and index 3 puts "B" in disabled. A trailing
            // unpaired character is ignored, and any flag other than "1" counts as off.
            if (i % 2 == 1) {
                if ("1"
                        .equals(contentSettings.substring(i, i + 1))) {
                    enabledItems.add(contentSettings.substring(i - 1, i));
                } else {
                    disabledItems.add(contentSettings.substring(i - 1, i));
                }
            }
        }
    }

    /**
     * An empty list also counts as at most one item. Only a null list gives false.
     */
    final boolean hasAtMostOneItem() {
        if (enabledItems == null) {
            return false;
        } else {
            return enabledItems.size() <= 1;
        }
    }

    /**
     * When more than one item is on, only "C" is moved to disabled. Otherwise the starting
     * selection from contentSettings is restored and the broadcast is switched off.
     */
    final void onContentItemRemoved() {
        if (skipTips) {
            skipTips = false;
            return;
        }

        if (enabledItems != null && enabledItems.size() > 1) {
            if (enabledItems.contains("C")) {
                enabledItems.remove("C");
            }
            if (!disabledItems.contains("C")) {
                disabledItems.add("C");
            }
        } else {
            parseContentSettings();
            voiceSwitch = 0;
        }

        skipTips = false;
        reloadLoader();
    }

    /**
     * Restarting loader id 0 calls onCreateLoader again, so the new BroadcastLoader sees the lists
     * and voiceSwitch as they are now.
     */
    final void reloadLoader() {
        Loader loader = LoaderManager.getInstance(this).restartLoader(0, null, this);
        if (loader instanceof BroadcastLoader) {
            this.loader = (BroadcastLoader) loader;
        }
    }

    private void setupAdapter() {
        LayoutInflater inflater = getLayoutInflater();
        BroadcastContentTipItemViewHolder.Factory contentTipFactory
                = new BroadcastContentTipItemViewHolder.Factory(inflater);
        BroadcastMoreItemViewHolder.Factory moreFactory
                = new BroadcastMoreItemViewHolder.Factory(inflater);
        BroadcastContentItemViewHolder.Factory broadcastContentFactory
                = new BroadcastContentItemViewHolder.Factory(inflater);
        adapter = new ItemAdapter<>();
        // Registers three row types, each with its own layout. Only content rows get a click
        // listener.
        adapter.addItemType(contentTipFactory, null, new int[]{R.layout.voice_broadcast_list_item_tip})
                .addItemType(moreFactory, null, new int[]{R.layout.voice_broadcast_more_item})
                .addItemType(broadcastContentFactory, new ItemClickListener(this),
                        new int[]{R.layout.voice_broadcast_content_item});
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the same pair format as onSaveInstanceState, so the caller can pass this string back in
     * as the next starting selection.
     */
    final void setResultSettings() {
        Intent data = new Intent();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < enabledItems.size(); i++) {
            builder.append(enabledItems.get(i))
                    .append("1");
        }
        for (int i = 0; i < disabledItems.size(); i++) {
            builder.append(disabledItems.get(i))
                    .append("0");
        }
        data.putExtra("voice_broadcast_content_settings",
                builder.toString());
        data.putExtra("voice_broadcast_switch", voiceSwitch);
        setResult(Activity.RESULT_OK, data);
    }

    private void showCalendarPermissionTip() {
        // When "B" is off and skipTips is unset, the calendar step is skipped and the chain goes
        // straight to the assistant step.
        if (!enabledItems.contains("B")
                && !skipTips) {
            showJoviTip();
        } else {
            Logger.log(TAG, "showCalendarPermissionTip");
            // Newer devices need only the calendar permission, while others need calendar and
            // phone state. A missing permission starts a request whose result comes back through
            // onRequestPermissionsResult.
            if (DeviceUtils2.isNewDevice()) {
                if (PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.READ_CALENDAR})) {
                    setCalendarEnabled(true);
                } else {
                    waitingPermissionResult = true;
                    PermissionUtils.requestCalendar(this);
                }
            } else {
                if (PermissionUtils.hasPermissions(context, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.READ_PHONE_STATE})) {
                    setCalendarEnabled(true);
                } else {
                    waitingPermissionResult = true;
                    PermissionUtils.requestPhone(this);
                }
            }
        }
    }

    private void showJoviTip() {

        // The assistant step applies only when "C" is enabled.
        if (!enabledItems.contains("C")) {
            return;
        }

        Logger.log(TAG, "showJoviTip = AssistantPermissionUtil.mAssistantPermissionStatus:"
                + AssistantPermissionUtil.assistantPermissionStatus);

        // 根据助理权限状态弹出对应提示，状态3表示已授权
        switch (AssistantPermissionUtil.assistantPermissionStatus) {
            // Statuses 0, 1 and 2 show a tip and mark the next onResume for a recheck. Status
            // values outside 0 to 3 do nothing.
            case 0:
            case 1:
                AssistantTipManager.getInstance().showTip(this,
                        8, "");
                pendingAssistantCheck = true;
                break;
            case 2:
                AssistantTipManager.getInstance().showTip(this,
                        9, "");
                pendingAssistantCheck = true;
                break;
            case 3:
                enableAssistantBroadcast();
                break;
        }
    }

    public static SetTalroRa getInstance() {
        return instance;
    }

    public ArrayList<String> getEnabledItems() {
        return enabledItems;
    }

    public void refreshUi() {
        // Posts to the main thread, so it can be called from a background thread.
        runOnUiThread(new UiRefreshRunnable(this));
    }

    /**
     * Types 0 and 1 get a cancel button and route cancellation to onCancel. Type 2 has only an OK
     * button and a separate cancel listener. Any other type leaves tip null, and no dialog is
     * shown.
     */
    private void showWeatherDialog(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        View view = LayoutInflater.from(context).inflate(R.layout.weather_disable_tips, null);
        TextView content = view.findViewById(R.id.tip_message);
        String tip = null;
        boolean isNegativeButton = false;
        switch (type) {
            case 0:
                isNegativeButton = true;
                tip = context.getString(R.string.weather_not_install);
                builder.setPositiveButton(R.string.install, this);
                builder.setNegativeButton(R.string.cancle, this);
                builder.setOnCancelListener(this);
                break;
            case 1:
                isNegativeButton = true;
                tip = context.getString(R.string.weather_not_allow_query);
                builder.setPositiveButton(R.string.allow_query, this);
                builder.setNegativeButton(R.string.cancle, this);
                builder.setOnCancelListener(this);
                break;
            case 2:
                isNegativeButton = false;
                tip = context.getString(R.string.no_broadcast_alarm);
                builder.setPositiveButton(R.string.ok, this);
                builder.setOnCancelListener(new CancelListener(this));
                break;
            default:
                break;
        }

        if (tip == null) {
            return;
        }

        content.setText(tip);
        builder.setView(view);

        final boolean isNeedNegativeButton = isNegativeButton;
        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            // Receives whether a cancel button exists so it can adjust the dialog once it is
            // shown.
            dialog.setOnShowListener(new DialogShowListener2(this, isNeedNegativeButton));
            dialog.show();
        }
    }

    private void setupBroadcastSwitch(View header) {
        final TextView title = header.findViewById(R.id.broadcast_title);
        broadcastSwitch = header.findViewById(R.id.broadcast_switch);
        broadcastSwitch.setOnBBKCheckedChangeListener(new SwitchCheckedListener(this, header));
        // Colors are applied only while the accessibility helper is enabled. When the helper
        // reports selected, the selected color is left null.
        if (AccessibilityHelper.getInstance().isEnabled()) {
            ColorStateList colorStateList1 = ResourcesCompat.getColorStateList(getResources(), R.color.default_accent_color, null);
            ColorStateList colorStateList2 = ResourcesCompat.getColorStateList(getResources(), R.color.switch_text_on_color, null);
            ColorStateList selectedColorStateList = AccessibilityHelper.getInstance().isSelected() ? null : colorStateList2;
            ViewStyler.applyStyle(broadcastSwitch, null,
                    colorStateList1, selectedColorStateList, colorStateList2, null, null);
        }
        if (AccessibilityUtils.isServiceEnabled(getApplicationContext())) {
            broadcastSwitch.setFocusable(true);
        }

        header.setOnHoverListener(new HoverListener(this, header, title));
        // Initial state only; onLoadFinished sets it again after every load.
        broadcastSwitch.setChecked(voiceSwitch == 1);
    }

    @Override
    public void onLoadFinished(Loader<List<ListItem<String>>> loader, List<ListItem<String>> data) {
        // When the broadcast is off, the list is made fully transparent but keeps its rows.
        if (voiceSwitch == 1) {
            broadcastSwitch.setChecked(true);
            recyclerView.setAlpha(1.0f);
        } else {
            broadcastSwitch.setChecked(false);
            recyclerView.setAlpha(0);
        }

        if (data != null && data.size() > 0) {
            // When all four items are on and the broadcast is on, the last loaded row is dropped
            // before display. A null or empty result leaves the adapter's current rows unchanged.
            if (enabledItems.size() == 4 && voiceSwitch == 1) {
                data.remove(data.size() - 1);
            }
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves "B" between the lists according to the grant result, so it ends up in exactly one of
     * them, then rebuilds the rows and continues to the assistant step.
     */
    private void setCalendarEnabled(boolean granted) {
        skipTips = false;
        if (granted) {
            if (!enabledItems.contains("B")) {
                enabledItems.add("B");
            }
            if (disabledItems.contains("B")) {
                disabledItems.remove("B");
            }
        } else {
            if (enabledItems.contains("B")) {
                enabledItems.remove("B");
            }
            if (!disabledItems.contains("B")) {
                disabledItems.add("B");
            }
        }
        reloadLoader();
        showJoviTip();
    }

    /**
     * Replaces the list reference itself; the next reloadLoader passes the new list to the loader.
     */
    public void setEnabledItems(ArrayList<String> list) {
        enabledItems = list;
    }

}
