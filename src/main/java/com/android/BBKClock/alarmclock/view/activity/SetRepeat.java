/*
 * Lets the user choose how an alarm repeats (no repeat, daily, workdays, big/small weeks, a shift
 * rotation or custom days) and returns the choice to the caller as intent extras. All working
 * state lives in the RepeatConfig singleton. onCreate seeds it from the launching intent or the
 * stored alarm, the mode list, shift rows and dialogs edit it, and onBackPressed copies it into
 * the result intent before resetting it. A tap on the six-entry mode list updates RepeatConfig,
 * fills the matching detail layout and cross-fades from the previous layout, which lastPosition
 * identifies until the tap is fully handled. In shift mode a tap on a day row opens a time picker
 * for that day, and the day-count and current-day rows report back through onDaysSet.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.PathInterpolator;
import android.widget.BbkMoveBoolButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmDao;
import com.android.BBKClock.alarmclock.bean.ShiftListItem;
import com.android.BBKClock.alarmclock.view.BigSmallWeekView;
import com.android.BBKClock.alarmclock.view.CustomRepeatView;
import com.android.BBKClock.alarmclock.view.RepeatConfig;
import com.android.BBKClock.base.CommonRvAdapter;
import com.android.BBKClock.utils.AccessibilityHelper;
import com.android.BBKClock.utils.AlarmState;
import com.android.BBKClock.utils.ClockUtils;
import com.android.BBKClock.utils.DeviceUtils;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.ViewStyler;
import com.android.BBKClock.view.CustomTitleView;
import com.android.BBKClock.view.ShiftDaysDialog;
import com.evmerel.calendar.sdk.CalendarSdk;
import com.torviria.widget.timepicker.VTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the item listener for both the mode list and the shift day list, and as the listener for
 * the shift count and current-day dialogs.
 */
public class SetRepeat extends FragmentActivity implements ShiftDaysDialog.DaysSetListener,
        CommonRvAdapter.ItemListener {
    final static String TAG = SetRepeat.class.getSimpleName();

    /**
     * Holds one row per shift day; setupShiftItems rebuilds its data from RepeatConfig.shiftTimes,
     * and adjustShiftDays keeps it the same length as that list.
     */
    CommonRvAdapter<ShiftListItem> shiftAdapter =
            new ShiftListAdapter(this, R.layout.shift_list_item, null);
    View customLayout;
    View weekLayout;
    View monthLayout;
    View shiftLayout;
    View detailLayout;
    /**
     * True when the device hides the holiday switch; setupShiftSwitch then hides the whole switch
     * row instead of filling it.
     */
    private boolean hideSummary = false;
    private RecyclerView shiftList;
    /**
     * Hour and minute loaded into the time picker, taken from the tapped shift row or from the
     * current clock.
     */
    int pickerHour;
    int pickerMinute;
    /**
     * Adapter position of the shift row whose time picker was opened.
     */
    int clickedItemId;
    /**
     * Time text of the tapped shift row; showTimePicker splits it on the colon and falls back to
     * the current time when there is no colon.
     */
    private String shiftTime = "";
    /**
     * Comma-separated day times and enabled flags passed by the caller; setupShiftItems appends
     * them to RepeatConfig once and then clears both, so a later call does not append them again.
     */
    private String shiftDayTime;
    private String shiftDayEnabled;
    private View shiftCountItem;

    private View shiftCurrentItem;
    private TextView shiftCountText;
    private TextView shiftCurrentText;
    /**
     * Time text given to every day when a new four-day rotation is created.
     */
    private String currentTime;
    private CustomTitleView titleView;
    private Intent intent;

    /**
     * Selected mode as a mode-list position: 0 none, 1 daily, 2 workday, 3 big/small week, 4
     * shift, 5 custom. It is static, so every instance shares it; onItemClick, onResume and
     * setupShiftSwitch branch on it.
     */
    public static int repeatMode;
    /**
     * Label written into the mode_label view of whichever detail layout is being filled.
     */
    private String modeLabel;

    private RecyclerView modeList;
    /**
     * Feeds the six mode names built at the end of onCreate; a tap on a row arrives in onItemClick
     * with its position.
     */
    private CommonRvAdapter<String> modeAdapter =
            new RepeatDaysAdapter(this, R.layout.repeat_days_list_item, null);
    /** 闹钟id **/
    private int alarmId;
    private Alarm alarm;

    /** 闹钟code **/
    private int alarmCode;

    /**
     * Mode-list position shown before the current tap. The animate methods read it to choose which
     * layout to fade out, so onItemClick updates it only after its switch.
     */
    private int lastPosition;

    Context appContext;

    /**
     * First day of week captured at creation; onResume compares it with the current value to
     * detect a change made while the activity was paused.
     */
    private int firstDayOfWeek;

    /**
     * Builds the result from RepeatConfig: the repeat type, day code and holiday flag always, plus
     * the shift lists, count and current day when the type is 5 (shift). The result is set with
     * code 1000 before finish, and RepeatConfig is reset afterwards, so the next opening starts
     * again from its intent.
     */
    @Override
    public void onBackPressed() {
        intent.putExtra("repeat", RepeatConfig.getInstance().repeat);
        intent.putExtra("code", RepeatConfig.getInstance().getDaysOfWeek().getCoded());
        if (RepeatConfig.getInstance().holidayFlag == AlarmState.holidayOn) {
            intent.putExtra("chinal_holiday", AlarmState.holidayOn);
        } else {
            intent.putExtra("chinal_holiday", AlarmState.holidayOff);
        }
        // 判断是否为长排班
        if (RepeatConfig.getInstance().repeat == 5) {
            // A rotation with no "1" flag gets its last adapter row marked "1", the same rule
            // adjustShiftDays keeps; e.g. 0,0,0 becomes 0,0,1.
            if ((!RepeatConfig.getInstance().shiftEnabled.contains("1"))
                    && (RepeatConfig.getInstance().shiftTimes.size() > 0)) {
                int currentlastShiftItem = shiftAdapter.getItemCount() - 1;
                RepeatConfig.getInstance().shiftEnabled.set(currentlastShiftItem, "1");
                shiftAdapter.notifyItemChanged(currentlastShiftItem);
            }
            // Both lists leave as comma-joined strings, the form that setupShiftItems splits again
            // when the screen is next opened with them.
            intent.putExtra("shift_enabled", String.join(",", RepeatConfig.getInstance().shiftEnabled));
            intent.putExtra("shift_time", String.join(",", RepeatConfig.getInstance().shiftTimes));
            // The count is clamped to the number of stored times, and a current day past the count
            // falls back to day 1; e.g. a count of 6 with 4 times becomes 4, and a current day of
            // 5 then becomes 1.
            if (RepeatConfig.getInstance().shiftTimes.size() < RepeatConfig.getInstance().shiftCount) {
                RepeatConfig.getInstance().shiftCount = RepeatConfig.getInstance().shiftTimes.size();
            }
            if (RepeatConfig.getInstance().shiftCurrent > RepeatConfig.getInstance().shiftCount) {
                RepeatConfig.getInstance().shiftCurrent = 1;
            }
            intent.putExtra("shift_current", RepeatConfig.getInstance().shiftCurrent);
            intent.putExtra("shift_count", RepeatConfig.getInstance().shiftCount);
        }
        setResult(1000, intent);
        finish();
        RepeatConfig.getInstance().reset();
        super.onBackPressed();
    }

    /**
     * Seeds RepeatConfig from the launching intent and falls back to the stored alarm when the
     * repeat type or day code is missing (-1). It then shows the detail layout that matches the
     * repeat type and sets up both lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the superclass fails to create, the activity finishes at once and skips all setup.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
            Logger.d(TAG, "onCreate error:" + e);
            return;
        }

        appContext = getApplicationContext();

        setContentView(R.layout.repeat_days);

        modeList = findViewById(R.id.repeat_days_list);
        weekLayout = findViewById(R.id.week_view_layout);
        monthLayout = findViewById(R.id.month_layout);
        shiftLayout = findViewById(R.id.shift_layout);
        customLayout = findViewById(R.id.custom_layout);
        shiftList = findViewById(R.id.shift_list);
        detailLayout = findViewById(R.id.detail_layout);

        titleView = findViewById(R.id.title_view);
        titleView.setTitleContent(getResources().getString(R.string.title_repeat));
        titleView.getLeftButton().setOnClickListener(new TitleBackListener(this));

        intent = this.getIntent();
        alarmId = intent.getIntExtra("alarm_id", -1);
        alarmCode = intent.getIntExtra("code", -1);
        RepeatConfig.getInstance().repeat = intent.getIntExtra("repeat", -1);
        RepeatConfig.getInstance().weekMode = ClockUtils.getInstance(this).getWeekMode();
        RepeatConfig.getInstance().holidayFlag = intent.getIntExtra("holiday_flag", 0);
        currentTime = intent.getStringExtra("current_time");
        shiftDayTime = intent.getStringExtra("shift_day_time");
        shiftDayEnabled = intent.getStringExtra("shift_day_enabled");
        RepeatConfig.getInstance().shiftCurrent = intent.getIntExtra("shift_current_day", 1);
        RepeatConfig.getInstance().shiftCount = intent.getIntExtra("shift_total_day", 0);
        // 通过id读取选中的闹钟
        if (alarmId == -1) {
            alarm = new Alarm(this);
        } else {
            alarm = AlarmDao.getAlarm(getContentResolver(), alarmId);
        }
        if (alarm == null) {
            alarm = new Alarm(this);
        }
        // The holiday flag from the intent overrides the one stored on the alarm.
        alarm.holidayFlag = RepeatConfig.getInstance().holidayFlag;
        if (RepeatConfig.getInstance().repeat == -1) {
            RepeatConfig.getInstance().repeat = alarm.repeat;
        }
        // alarm cannot be null here, so only a missing code (-1) falls back to the alarm's stored
        // days.
        if (alarm != null && alarmCode == -1) {
            alarmCode = alarm.daysOfWeek.getCoded();
        }
        RepeatConfig.getInstance().code = alarmCode;
        // Both values are resolved before this call, so the intent's own values win over the
        // stored alarm's.
        RepeatConfig.getInstance()
                .setRepeat(RepeatConfig.getInstance().code, RepeatConfig.getInstance().repeat);
        Logger.d(TAG, "onCreate :mCode = " + RepeatConfig.getInstance().code + " ; mRepeat = " +
                RepeatConfig.getInstance().repeat);
        hideSummary = DeviceUtils.isHolidaySwitchHidden();
        firstDayOfWeek = CalendarSdk.getInstance(appContext).getFirstDayOfWeek();
        // 初始化子布局
        if (RepeatConfig.getInstance().repeat == 0) {
            if (RepeatConfig.getInstance().daysOfWeek.getCoded() <= 0) {
                repeatMode = 0;
            } else if (RepeatConfig.getInstance().daysOfWeek.getCoded() < 127) {
                // 自定义
                repeatMode = 5;
                modeLabel = getString(R.string.repeat_custom);
                customLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                setupShiftSwitch(customLayout.findViewById(R.id.shift_setting));
                setModeLabel(customLayout.findViewById(R.id.mode));
                setupCustomRepeat(customLayout.findViewById(R.id.custom), false);
            } else {
                // 每天
                repeatMode = 1;
                modeLabel = getString(R.string.weekdays_daily);
                weekLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                setupShiftSwitch(weekLayout.findViewById(R.id.week_view_shift_setting));
                setModeLabel(weekLayout.findViewById(R.id.week_view_mode));
            }
        } else if (RepeatConfig.getInstance().repeat == 1) {
            // 大小周
            repeatMode = 3;
            modeLabel = getString(R.string.repeat_wreek);
            monthLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            setupShiftSwitch(monthLayout.findViewById(R.id.day_month_shift_setting));
            setModeLabel(monthLayout.findViewById(R.id.day_month_mode));
            setupWeekView(monthLayout.findViewById(R.id.week_view));
        } else if (RepeatConfig.getInstance().repeat == 2) {
            // 工作日
            repeatMode = 2;
            modeLabel = getString(R.string.repeat_workday);
            weekLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            setupShiftSwitch(weekLayout.findViewById(R.id.week_view_shift_setting));
            setModeLabel(weekLayout.findViewById(R.id.week_view_mode));
        } else if (RepeatConfig.getInstance().repeat == 5) {
            // 排班
            repeatMode = 4;
            modeLabel = getString(R.string.shift_repeat);
            shiftLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            setupShiftSwitch(shiftLayout.findViewById(R.id.shift_layout_shift_setting));
            setModeLabel(shiftLayout.findViewById(R.id.shift_layout_mode));
            setupShiftItems(shiftLayout);
        }
        // The starting list position equals the mode chosen above: type 1 maps to position 3, type
        // 2 to 2 and type 5 to 4.
        lastPosition = repeatMode;
        // Both lists use a vertical LinearLayoutManager and report taps to this activity.
        shiftList.setLayoutManager(new LinearLayoutManager(this));
        shiftList.setAdapter(shiftAdapter);
        shiftAdapter.setItemListener(this);
        // Entry order must match the positions that onItemClick switches on and the values of
        // repeatMode.
        List<String> modeData = new ArrayList<>();
        int[] modeRes = new int[] {R.string.repeat_none, R.string.repeat_daily, R.string.weekdays_workday,
        R.string.weekdays_month, R.string.shift_repeat, R.string.weekdays_custom};
        for (int i = 0; i < modeRes.length; i++) {
            modeData.add(getString(modeRes[i]));
        }
        modeAdapter.setData(modeData);
        modeList.setLayoutManager(new LinearLayoutManager(this));
        modeList.setAdapter(modeAdapter);
        modeAdapter.setItemListener(this);
        initAnimations();
    }

    /**
     * A change to the first day of week only affects the custom grid, so the grid is refreshed
     * rather than rebound, and only when custom mode is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int curFirstDayOfWeek = CalendarSdk.getInstance(appContext).getFirstDayOfWeek();
        if (firstDayOfWeek != curFirstDayOfWeek) {
            Logger.d(TAG, "firstDayOfWeekChanged");
            firstDayOfWeek = curFirstDayOfWeek;
            if (SetRepeat.repeatMode == 5) {
                setupCustomRepeat(customLayout.findViewById(R.id.custom), true);
            }
        }
    }

    /**
     * Fills the big/small week picker. Its selection comes from RepeatConfig.weekMode through the
     * values array. The summary shows Sunday for position 1 and Monday for every other position,
     * and the extra line is added only while showSummaryEx is set.
     */
    private void setupWeekView(View weekView) {
        BigSmallWeekView weekView1 = (BigSmallWeekView) weekView;
        // 添加列表标题
        weekView1.setEntries(appContext.getResources().getStringArray(R.array.weekdays_entries));
        weekView1.setValues(appContext.getResources().getStringArray(R.array.weekdays_values));
        int selectPosition = weekView1.indexOfValue(String.valueOf(RepeatConfig.getInstance().weekMode));
        weekView1.setPosition(selectPosition);
        weekView1.setDialogTitle(appContext.getResources().getString(R.string.weekdays_weekday));
        weekView1.createDialog(this);

        weekView1.setOnClickListener(new WeekViewClickListener(this, weekView1));

        weekView1.setOnDialogListItemClickListener(new WeekDialogItemClickListener(this, weekView1));
        if (selectPosition == 1) {
            weekView1.setSummary(appContext.getResources().getString(R.string.alarmclock_sun));
            if (showSummaryEx) {
                weekView1.setSummaryEx(appContext.getString(R.string.sun_extra_value));
            }
        } else {
            weekView1.setSummary(appContext.getResources().getString(R.string.alarmclock_mon));
            if (showSummaryEx) {
                weekView1.setSummaryEx(appContext.getString(R.string.mon_extra_value));
            }
        }
    }

    /**
     * Checked by setupWeekView before it writes the extra summary line.
     */
    boolean showSummaryEx = true;

    private AlphaAnimation showAnim;
    private AlphaAnimation hideAnim;

    /**
     * Builds one shared fade-in and one shared fade-out, each 150 ms on the same ease-in-out
     * curve; animateViews reuses these two objects for every transition.
     */
    private void initAnimations() {
        PathInterpolator showInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        showAnim = new AlphaAnimation(0f, 1f);
        showAnim.setInterpolator(showInterpolator);
        showAnim.setDuration(150);
        hideAnim = new AlphaAnimation(1f, 0f);
        hideAnim.setInterpolator(showInterpolator);
        hideAnim.setDuration(150);
    }

    /**
     * Fades in the week layout that daily and workday share. From no repeat (0) it also fades in
     * the detail layout with no delay. From 3, 4 or 5 the old layout fades out and the week layout
     * follows after the delay. Switching between 1 and 2 keeps the same layout, so nothing
     * animates.
     */
    private void animateShowMode() {
        AlphaAnimation.AnimationListener showListener = new ShowAnimListener(this);
        AlphaAnimation.AnimationListener hideListener = new HideAnimListener(this);
        switch (lastPosition) {
            case 0:
                animateViews(null, weekLayout, false, showListener, hideListener);
                animateViews(null, detailLayout, false, showListener, hideListener);
                break;
            case 3:
                animateViews(monthLayout, weekLayout, true, showListener, hideListener);
                break;
            case 4:
                animateViews(shiftLayout, weekLayout, true, showListener, hideListener);
                break;
            case 5:
                animateViews(customLayout, weekLayout, true, showListener, hideListener);
                break;
            default:
                break;
        }
    }

    /**
     * Fades out the detail layout and the layout of the previous mode, where positions 1 and 2
     * share the week layout; every fade here uses the same ResetAnimListener.
     */
    private void animateHideAll() {
        AlphaAnimation.AnimationListener hideListener = new ResetAnimListener(this);
        animateViews(detailLayout, null, false, null, hideListener);
        switch (lastPosition) {
            case 1:
            case 2:
                animateViews(weekLayout, null, false, null, hideListener);
                break;
            case 3:
                animateViews(monthLayout, null, false, null, hideListener);
                break;
            case 4:
                animateViews(shiftLayout, null, false, null, hideListener);
                break;
            case 5:
                animateViews(customLayout, null, false, null, hideListener);
                break;
            default:
                break;
        }
    }

    /**
     * True when the flag list exists, is non-empty and leaves at most one character once every "0"
     * is removed; e.g. 1,0,0 gives "1" and passes, 1,1,0 gives "11" and fails, and 0,0,0 gives ""
     * and passes.
     */
    final boolean isShiftEnabledValid() {
        return RepeatConfig.getInstance().shiftEnabled != null
                && RepeatConfig.getInstance().shiftEnabled.size() != 0
                && String.join("", RepeatConfig.getInstance().shiftEnabled).replaceAll("0", "").length() <= 1;
    }

    /**
     * Serves both adapters. In shift mode, a tap on a ShiftListItem records the row and its time
     * and opens the time picker. Any other tap is treated as a mode-list tap and is ignored when
     * it repeats the current position.
     */
    @Override
    public  void onItemClick(View view, int position, Object data) {
        if (repeatMode == 4) {
            if (data instanceof ShiftListItem) {
                ShiftListItem shiftItem = (ShiftListItem) data;
                clickedItemId = position;
                shiftTime = shiftItem.getTime();
                Logger.d(TAG, "onItemClickListener = mClickShiftListItemTime:" +
                        shiftTime +
                        ",mClickShiftListItemId:" + clickedItemId);
                showTimePicker();
                return;
            }
        }
        if (lastPosition == position) {
            return;
        }

        // findViewByPosition returns null for rows that are not currently laid out, and then the
        // old radio is left as it is.
        View lastView = modeList.getLayoutManager().findViewByPosition(lastPosition);
        if (lastView != null) {
            RadioButton radio = lastView.findViewById(androidx.appcompat.R.id.radio);
            if (radio != null) {
                radio.setChecked(false);
            }
        }

        // The loop only acts when i equals position, so it checks the radio of the tapped row and
        // stops.
        for (int i = 0; i < modeAdapter.getItemCount(); i++) {
            if (i == position) {
                View currentView = modeList.getLayoutManager().findViewByPosition(i);
                if (currentView != null) {
                    RadioButton radio = currentView.findViewById(androidx.appcompat.R.id.radio);
                    if (radio != null) {
                        radio.setChecked(true);
                    }
                }
                break;
            }
        }
        // Each case sets repeatMode and modeLabel before setupShiftSwitch and setModeLabel read
        // them. The animate call runs before lastPosition is updated, so it still sees the old
        // layout.
        switch (position) {
            case 0:
                // 不循环
                repeatMode = 0;
                RepeatConfig.getInstance().setRepeat(0, 0);
                animateHideAll();
                break;
            case 1:
                repeatMode = 1;
                modeLabel = getString(R.string.weekdays_daily);
                // Daily is code 127 with type 0, the same pair onCreate recognises as daily.
                RepeatConfig.getInstance().setRepeat(127, 0);
                setupShiftSwitch(weekLayout.findViewById(R.id.week_view_shift_setting));
                setModeLabel(weekLayout.findViewById(R.id.week_view_mode));
                animateShowMode();
                break;
            case 2:
                // 工作日
                repeatMode = 2;
                modeLabel = getString(R.string.repeat_workday);
                // Workday is code 31, the five low bits, with type 2.
                RepeatConfig.getInstance().setRepeat(31, 2);
                setupShiftSwitch(weekLayout.findViewById(R.id.week_view_shift_setting));
                setModeLabel(weekLayout.findViewById(R.id.week_view_mode));
                animateShowMode();
                break;
            case 3:
                // 大小周
                repeatMode = 3;
                modeLabel = getString(R.string.repeat_wreek);
                // The week mode is read again from ClockUtils. Mode 1 stores code 31 and mode 2
                // stores code 63; any other value leaves the previous code and type in place.
                RepeatConfig.getInstance().weekMode = ClockUtils.getInstance(this).getWeekMode();
                if (RepeatConfig.getInstance().weekMode == 1) {
                    RepeatConfig.getInstance().setRepeat(31, 1);
                } else if (RepeatConfig.getInstance().weekMode == 2) {
                    RepeatConfig.getInstance().setRepeat(63, 1);
                }
                setupShiftSwitch(monthLayout.findViewById(R.id.day_month_shift_setting));
                setModeLabel(monthLayout.findViewById(R.id.day_month_mode));
                setupWeekView(monthLayout.findViewById(R.id.week_view));
                animateShowMonth();
                break;
            case 4:
                // 排班
                repeatMode = 4;
                modeLabel = getString(R.string.shift_repeat);
                // Shift is type 5 with code 0; the rows are rebuilt from the shift lists, and the
                // adapter is told that its whole data set changed.
                RepeatConfig.getInstance().setRepeat(0, 5);
                setupShiftSwitch(shiftLayout.findViewById(R.id.shift_layout_shift_setting));
                setModeLabel(shiftLayout.findViewById(R.id.shift_layout_mode));
                setupShiftItems(shiftLayout);
                shiftAdapter.notifyDataSetChanged();
                animateShowShift();
                break;
            case 5:
                // 自定义
                repeatMode = 5;
                modeLabel = getString(R.string.repeat_custom);
                // Custom restores the day code resolved in onCreate with type 0 and rebinds the
                // custom grid to it.
                RepeatConfig.getInstance().setRepeat(RepeatConfig.getInstance().code, 0);
                setupShiftSwitch(customLayout.findViewById(R.id.shift_setting));
                setModeLabel(customLayout.findViewById(R.id.mode));
                setupCustomRepeat(customLayout.findViewById(R.id.custom), false);
                animateShowCustom();
                break;
            default:
                break;
        }
        lastPosition = position;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        return false;
    }

    /**
     * Fades in the shift layout, either from nothing together with the detail layout, or across
     * from the previous mode's layout after the delay.
     */
    private void animateShowShift() {
        AlphaAnimation.AnimationListener showShiftListener = new ShowShiftListener(this);
        AlphaAnimation.AnimationListener hideShiftListener = new HideShiftListener(this);
        switch (lastPosition) {
            case 0:
                animateViews(null, shiftLayout, false, showShiftListener, hideShiftListener);
                animateViews(null, detailLayout, false, showShiftListener, hideShiftListener);
                break;
            case 1:
            case 2:
                animateViews(weekLayout, shiftLayout, true, showShiftListener, hideShiftListener);
                break;
            case 3:
                animateViews(monthLayout, shiftLayout, true, showShiftListener, hideShiftListener);
                break;
            case 5:
                animateViews(customLayout, shiftLayout, true, showShiftListener, hideShiftListener);
                break;
            default:
                break;
        }
    }

    private AlertDialog timeDialog;

    /**
     * Any open picker dialog is dismissed first, so at most one is kept in timeDialog.
     */
    private void showTimePicker() {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }

        // Text such as "07:30" gives hour 7 and minute 30; a part that is not a number makes
        // parseInt throw NumberFormatException.
        if (shiftTime.contains(":")) {
            pickerHour = Integer.parseInt(shiftTime.split(":")[0]);
            pickerMinute = Integer.parseInt(shiftTime.split(":")[1]);
        } else {
            Calendar calendar = Calendar.getInstance();
            pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
            pickerMinute = calendar.get(Calendar.MINUTE);
        }
        View v = View.inflate(this, R.layout.time_picker_layout, null);
        VTimePicker picker = v.findViewById(R.id.time_picker);
        ClockUtils.initTimePicker(appContext, picker, pickerHour, pickerMinute);
        ClockUtils.applyPickerStyle(picker);
        ClockUtils.applyPickerLayout(picker);
        picker.setOnTimeChangedListener(new TimeChangedListener(this));
        timeDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.set_timer_title))
                .setView(v)
                .setPositiveButton(R.string.done,
                        new TimeDialogPositiveListener(this))
                .setNegativeButton(R.string.cancel,
                        new TimeDialogNegativeListener(this))
                .create();
        // A touch outside the dialog does not cancel it, so edits end through its buttons or the
        // back key.
        timeDialog.setCanceledOnTouchOutside(false);
        timeDialog.setOnShowListener(new TimeDialogShowListener(this));
        timeDialog.show();
    }

    /**
     * Fades in the big/small week layout with the same from-nothing or cross-fade pattern as the
     * other show methods.
     */
    private void animateShowMonth() {
        AlphaAnimation.AnimationListener showTimeListener = new ShowTimeListener(this);
        AlphaAnimation.AnimationListener hideTimeListener = new HideTimeListener(this);
        switch (lastPosition) {
            case 0:
                animateViews(null, monthLayout, false, showTimeListener, hideTimeListener);
                animateViews(null, detailLayout, false, showTimeListener, hideTimeListener);
                break;
            case 1:
            case 2:
                animateViews(weekLayout, monthLayout, true, showTimeListener, hideTimeListener);
                break;
            case 4:
                animateViews(shiftLayout, monthLayout, true, showTimeListener, hideTimeListener);
                break;
            case 5:
                animateViews(customLayout, monthLayout, true, showTimeListener, hideTimeListener);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化法定节假日开关
     *
     * @param view
     */
    private void setupShiftSwitch(View view) {
        // The title and description come from the holiday strings, with a shift-specific
        // description in mode 4, so repeatMode must already be set when this runs.
        if (!hideSummary) {
            BbkMoveBoolButton shiftSwitch = view.findViewById(R.id.shift_setting_switch);
            TextView shiftTitle = view.findViewById(R.id.title);
            TextView shiftDesc = view.findViewById(R.id.summary);
            shiftTitle.setText(getString(R.string.special_repeat_holiday));
            shiftDesc.setText(getString(repeatMode == 4
                    ? R.string.special_repeat_desc_shift
                    : R.string.special_repeat_desc));
            // Custom mode with no day picked (code 0 or less) forces the switch off and disabled,
            // clears holidayFlag to 0 and greys the title; otherwise the switch is enabled and
            // mirrors holidayFlag.
            if (repeatMode == 5 && RepeatConfig.getInstance().daysOfWeek.getCoded() <= 0) {
                shiftSwitch.setChecked(false);
                RepeatConfig.getInstance().holidayFlag = 0;
                shiftSwitch.setEnabled(false);
                shiftTitle.setTextColor(ContextCompat.getColor(this, R.color.original_text_color_deep_3));
            } else {
                shiftSwitch.setEnabled(true);
                shiftSwitch.setChecked(RepeatConfig.getInstance().holidayFlag == AlarmState.holidayOn);
                shiftTitle.setTextColor(Color.BLACK);
            }

            // With accessibility on, the switch border gets separate on and off tints, and one
            // tint slot is passed null when the helper reports that the track tint is disabled.
            if (AccessibilityHelper.getInstance().isEnabled()) {
                ColorStateList cslThumborderTintOn = ResourcesCompat.getColorStateList(
                        appContext.getResources(), R.color.bbkmovebool_thumborder_tint_on, null);
                ColorStateList cslThumborderTintOff = ResourcesCompat.getColorStateList(
                        appContext.getResources(), R.color.bbkmovebool_thumborder_tint_off, null);
                ViewStyler.tintMoveBoolButton(shiftSwitch, null,
                        cslThumborderTintOn,
                        AccessibilityHelper.getInstance().isTrackTintDisabled() ? null : cslThumborderTintOff,
                        cslThumborderTintOff,
                        null, null);
            }

            shiftSwitch.setOnBBKCheckedChangeListener(new ShiftSwitchListener(this));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setModeLabel(View view) {
        TextView modeLabelView = view.findViewById(R.id.mode_label);
        modeLabelView.setText(modeLabel);
    }

    /**
     * Starts the shared fade-in on showView and the shared fade-out on hideView, and either may be
     * null. With delayed set, the fade-in waits 100 ms, so it begins while the 150 ms fade-out
     * still has 50 ms to run. Because the animation objects are shared, a running one is cancelled
     * before restarting, and setAnimationListener replaces its listener, so only the newest
     * listener gets callbacks.
     */
    private void animateViews(View hideView, View showView, boolean delayed,
            AlphaAnimation.AnimationListener showListener,
            AlphaAnimation.AnimationListener hideListener) {
        if (showView != null) {
            showAnim.setStartOffset(delayed ? 100 : 0);
            showAnim.setAnimationListener(showListener);
            if (showAnim.hasStarted() && showAnim.hasEnded() == false) {
                showAnim.cancel();
            }
            showView.startAnimation(showAnim);
        }
        if (hideView != null) {
            hideAnim.setAnimationListener(hideListener);
            if (hideAnim.hasStarted() && hideAnim.hasEnded() == false) {
                hideAnim.cancel();
            }
            hideView.startAnimation(hideAnim);
        }
    }

    /**
     * With isChange false the grid is bound to RepeatConfig's days and repeat type. With isChange
     * true it calls refresh instead, which onResume uses after a first-day-of-week change. The
     * click listener is set again in both cases.
     */
    private void setupCustomRepeat(View customView, boolean isChange) {
        CustomRepeatView customRepeatView = (CustomRepeatView) customView;
        if (isChange) {
            customRepeatView.refresh();
        } else {
            customRepeatView.bind(RepeatConfig.getInstance().daysOfWeek, RepeatConfig.getInstance().repeat);
        }
        customRepeatView.setOnClick(new CustomRepeatClickListener(this, customRepeatView));
    }

    /**
     * Fades in the custom layout, from nothing together with the detail layout, or across from the
     * previous mode's layout after the delay.
     */
    private void animateShowCustom() {
        AlphaAnimation.AnimationListener showRepeatDaysListener = new ShowRepeatDaysListener(this);
        AlphaAnimation.AnimationListener hideRepeatDaysListener = new HideRepeatDaysListener(this);
        switch (lastPosition) {
            case 0:
                animateViews(null, customLayout, false, showRepeatDaysListener, hideRepeatDaysListener);
                animateViews(null, detailLayout, false, showRepeatDaysListener, hideRepeatDaysListener);
                break;
            case 1:
            case 2:
                animateViews(weekLayout, customLayout, true, showRepeatDaysListener, hideRepeatDaysListener);
                break;
            case 3:
                animateViews(monthLayout, customLayout, true, showRepeatDaysListener, hideRepeatDaysListener);
                break;
            case 4:
                animateViews(shiftLayout, customLayout, true, showRepeatDaysListener, hideRepeatDaysListener);
                break;
            default:
                break;
        }
    }

    /**
     * Wires the count and current-day rows, makes sure RepeatConfig holds shift lists, writes both
     * summaries and rebuilds the adapter rows from shiftTimes; callers must notify the adapter
     * afterwards.
     */
    private void setupShiftItems(View shiftParent) {
        shiftCountItem = shiftParent.findViewById(R.id.shift_count);
        shiftCurrentItem = shiftParent.findViewById(R.id.shift_current);
        shiftCountText = shiftCountItem.findViewById(R.id.summary);
        shiftCurrentText = shiftCurrentItem.findViewById(R.id.summary);

        shiftCountItem.setOnClickListener(new ShiftCountClickListener(this));

        shiftCurrentItem.setOnClickListener(new ShiftCurrentClickListener(this));

        TextView shiftCountTitle = shiftCountItem.findViewById(R.id.title);
        TextView shiftCurrentTitle = shiftCurrentItem.findViewById(R.id.title);

        // 首次进入时初始化排班设置，默认循环四天
        if (RepeatConfig.getInstance().shiftCount == 0) {
            RepeatConfig.getInstance().shiftCount = 4;
            RepeatConfig.getInstance().shiftCurrent = 1;
            for (int i=0; i<RepeatConfig.getInstance().shiftCount; i++) {
                RepeatConfig.getInstance().shiftTimes.add(currentTime);
            }
            for (int i=0; i<RepeatConfig.getInstance().shiftCount; i++) {
                if (i == RepeatConfig.getInstance().shiftCount - 1) {
                    RepeatConfig.getInstance().shiftEnabled.add("0");
                } else {
                    RepeatConfig.getInstance().shiftEnabled.add("1");
                }
            }
        } else {
            // Otherwise the caller's comma lists are appended once. With no such extras and an
            // empty shiftTimes, the activity closes.
            if (!TextUtils.isEmpty(shiftDayTime)) {
                Collections.addAll(RepeatConfig.getInstance().shiftTimes, shiftDayTime.split(","));
                Collections.addAll(RepeatConfig.getInstance().shiftEnabled, shiftDayEnabled.split(","));
                shiftDayTime = null;
                shiftDayEnabled = null;
            } else if (RepeatConfig.getInstance().shiftTimes.size() == 0) {
                finish();
                super.onBackPressed();
            }
        }

        shiftCountTitle.setText(getResources().getString(R.string.shift_count));
        shiftCountText.setText(getString(R.string.shift_n_days,
                ClockUtils.formatNumber((long) RepeatConfig.getInstance().shiftCount)));
        shiftCurrentTitle.setText(getResources().getString(R.string.shift_current_day));
        shiftCurrentText.setText(getString(R.string.shift_day_item,
                ClockUtils.formatNumber((long) RepeatConfig.getInstance().shiftCurrent)));

        // Rows are numbered from 1 in list order; e.g. three stored times give rows titled day 1
        // to day 3.
        shiftAdapter.getData().clear();
        for (int i=0; i<RepeatConfig.getInstance().shiftTimes.size(); i++) {
            ShiftListItem shiftItem = new ShiftListItem();
            shiftItem.setTitle(getString(R.string.shift_day_item, ClockUtils.formatNumber((long) (i+1))));
            shiftItem.setTime(RepeatConfig.getInstance().shiftTimes.get(i));
            shiftAdapter.getData().add(shiftItem);
        }
    }

    /**
     * Called after shiftCount already holds the new value; the difference between the old and new
     * counts is how many days adjustShiftDays adds or removes. E.g. going from 4 to 6 adds 2 days,
     * and going from 6 to 3 removes 3 days, after which a current day of 5 drops back to 1 and its
     * summary is rewritten.
     */
    private void updateShiftCount(int lastDaysCount) {
        int offsetDays = Math.abs(RepeatConfig.getInstance().shiftCount - lastDaysCount);
        if (lastDaysCount < RepeatConfig.getInstance().shiftCount) {
            adjustShiftDays(true, offsetDays);
        } else {
            adjustShiftDays(false, offsetDays);
            if (RepeatConfig.getInstance().shiftCurrent > RepeatConfig.getInstance().shiftCount) {
                RepeatConfig.getInstance().shiftCurrent = 1;
                shiftCurrentText.setText(getString(R.string.shift_day_item,
                        ClockUtils.formatNumber((long) RepeatConfig.getInstance().shiftCurrent)));
            }
        }
        shiftAdapter.notifyDataSetChanged();
    }

    /**
     * Both dialogs report a zero-based position. In the duration dialog, position 0 means 2 days,
     * and a count equal to the present one changes nothing. In the current-day dialog, position 0
     * means day 1.
     */
    @Override
    public void onDaysSet(int selectPosition, boolean isShiftDurationDialog) {
        Logger.d(TAG, "onDaysSet = selectPosition:" + selectPosition +
                ",isShiftDurationDialog:" + isShiftDurationDialog);
        if (isShiftDurationDialog) {
            if (RepeatConfig.getInstance().shiftCount != selectPosition + 2) {
                int lastDaysCount = RepeatConfig.getInstance().shiftCount;
                RepeatConfig.getInstance().shiftCount = selectPosition + 2;
                shiftCountText.setText(getString(R.string.shift_n_days,
                        ClockUtils.formatNumber((long) RepeatConfig.getInstance().shiftCount)));
                updateShiftCount(lastDaysCount);
            }
        } else {
            RepeatConfig.getInstance().shiftCurrent = selectPosition + 1;
            shiftCurrentText.setText(getString(R.string.shift_day_item,
                    ClockUtils.formatNumber((long) RepeatConfig.getInstance().shiftCurrent)));
        }
    }

    /**
     * Adds or removes the given number of days at the end of both shift lists and the adapter
     * rows; nothing changes when either list is null or empty.
     */
    private void adjustShiftDays(boolean isIncreasing, int days) {
        if ((RepeatConfig.getInstance().shiftTimes == null) || (RepeatConfig.getInstance().shiftEnabled == null) ||
                (RepeatConfig.getInstance().shiftTimes.size() == 0)
                || (RepeatConfig.getInstance().shiftEnabled.size() == 0)) {
            return;
        }

        if (isIncreasing) {
            // New days copy day 1's time, and every new day but the last is enabled; e.g. adding 2
            // days appends the flags 1,0. The title uses shiftCount + i - days + 1, which relies
            // on shiftCount already holding the new count: a count of 6 with 2 new days gives
            // titles 5 and 6.
            String newDayTime = RepeatConfig.getInstance().shiftTimes.get(0);
            for (int i=0; i<days; i++) {
                RepeatConfig.getInstance().shiftTimes.add(newDayTime);
                if (i < days - 1) {
                    RepeatConfig.getInstance().shiftEnabled.add("1");
                } else {
                    RepeatConfig.getInstance().shiftEnabled.add("0");
                }

                ShiftListItem shiftItem = new ShiftListItem();
                shiftItem.setTitle(getString(R.string.shift_day_item,
                        ClockUtils.formatNumber((long) (RepeatConfig.getInstance().shiftCount + i - days + 1))));
                shiftItem.setTime(newDayTime);
                shiftAdapter.getData().add(shiftItem);
            }
        } else {
            // Keeps the first size - days entries; e.g. 6 entries shrunk by 3 keep indices 0 to 2.
            // subList returns views backed by the old lists, while the adapter gets a fresh
            // ArrayList copy of its first rows.
            int removePos = RepeatConfig.getInstance().shiftTimes.size() - days;
            RepeatConfig.getInstance().shiftTimes = RepeatConfig.getInstance().shiftTimes.subList(0, removePos);
            RepeatConfig.getInstance().shiftEnabled = RepeatConfig.getInstance().shiftEnabled.subList(0, removePos);
            List<ShiftListItem> shiftItemsSub = new ArrayList<ShiftListItem>();
            shiftItemsSub.addAll(shiftAdapter.getData().subList(0, removePos));
            shiftAdapter.setData(shiftItemsSub);

            // 至少保留一天为启用状态，默认启用最后一天
            if (!RepeatConfig.getInstance().shiftEnabled.contains("1")) {
                // E.g. kept flags 0,0,0 become 0,0,1.
                RepeatConfig.getInstance().shiftEnabled.set(removePos - 1, "1");
            }
        }
    }
}
