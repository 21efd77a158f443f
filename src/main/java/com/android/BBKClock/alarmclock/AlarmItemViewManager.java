/*
 * Binds one alarm to a list row (mode 0) or a card (other modes) whose views come from a shared
 * view cache, and turns switch touches into enabling, disabling or skipping the next ring. bind
 * copies the Alarm, shows its time and colors, and posts the title layout until the title has a
 * width; refreshTitle and buildRepeatText rebuild the title text whenever the state changes.
 * Switch changes go through onCheckedChanged, toggleRunnable or the skip-once dialog, and each of
 * these updates the shared skipOnce, skipEndTime and alarm.enabled, then saves in a thread pool.
 * Mode 0 also builds layout transitions and color animators. Card modes set fixed colors and
 * report each change to the card callback.
 */
package com.android.BBKClock.alarmclock;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.alarm.AlarmTaskHelper;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.adapter.AlarmItemAdapter;
import com.android.BBKClock.alarmclock.adapter.AlarmItemViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.AlarmHomeCardItemViewHolder;
import com.android.BBKClock.r.alarm.AlarmFlipCardButtonClickBean;
import com.android.BBKClock.r.alarm.AlarmListPageClockSwitchBean;
import com.android.BBKClock.r.alarm.AlarmListPagePopClickBean;
import com.android.BBKClock.r.alarm.AlarmListPagePopExposeBean;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.TextTime;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.selection.VCheckBox;

import java.util.Calendar;

import app.analytics.EventTracker;
import app.holiday.FestivalUtils;
import app.prefs.AlarmPrefs;
import app.prefs.ClockPrefs;
import app.util2.AccentColors;
import app.util2.AccessibilityUtils;
import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.FontUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;

import vivo.util.VivoThemeUtil;

/**
 * Manages alarm item view layout, animation and interaction logic.
 */
public class AlarmItemViewManager {
    private static final String TAG = "AlarmItemViewManager";

    /**
     * All views are read once from the view cache in the main constructor. An id missing from the
     * cache gives null, and only tipView and layoutContainer are null-checked before use.
     */
    private final TextTime timeView;
    /**
     * Shows the skip-once text from formatSkipTime. It is empty whenever no skip is active.
     */
    private final TextView skipTipView;
    private final FrameLayout moveButtonContainer;
    private final VMoveBoolButton moveButton;
    private final TextView titleView;
    private final TextView subtitleView;
    private final View contentView;
    /**
     * This is a different view from skipTipView. Only bind makes it visible, and only for preset
     * alarms in mode 0; titleFadeAnimator later fades it out.
     */
    private final TextView tipView;

    /**
     * Set from DeviceUtils.isFlipDeviceSmallScreen. It picks the flip-card analytics over the
     * switch analytics, turns the toast flag off, and turns off the mode 0 layout transitions.
     */
    final boolean isTablet;
    /**
     * Set from OverseasChecker. When true, turning off a repeating alarm always offers the
     * skip-once dialog, whatever the ClockPrefs switch says.
     */
    private final boolean isReadOnly;
    private final int activeTextColor;
    private final int inactiveTextColor;
    /**
     * Time color for an inactive alarm. The active time color is the theme's primary text color,
     * except on a flip small screen, where fixed dark resources are used.
     */
    private final int timeColor;

    /**
     * Created by the no-argument constructor, so it uses the constructing thread's Looper and the
     * manager must be built on a Looper thread. It delays toggles, saves and dialog dismissals.
     */
    private final Handler handler;

    /**
     * Title width, read by updateTimeLayout after layout. It stays 0 until then, and layoutTitle
     * treats 0 as unmeasured.
     */
    private int contentWidth;
    /**
     * Snapshots taken before the title text changes. LineCountWatcher compares them with the
     * values after the change.
     */
    private int lineCountBefore;
    private int visibilityBefore;

    /**
     * 0 selects the animated list row. Any other value is a card that reports to cardCallback, and
     * reportFlipCardClick also checks for 1.
     */
    private int mode = 0;

    /**
     * Selects a branch in buildStatusText. 0, and any value outside 1 to 11, gives an empty
     * status.
     */
    private int statusMode = 0;
    /**
     * Only read for alarms with repeat 7. 1 adds a tip while the alarm is upcoming, 2 adds a
     * different tip always, and any other value adds nothing.
     */
    private int repeatType = 0;
    /**
     * Time of the last accepted skip-dialog item click, used for the 300 ms debounce.
     */
    private long lastClickTime = 0L;
    /**
     * Bracketed suffix built by buildRepeatText and appended to the rule text in the title.
     */
    private String repeatText = "";

    private boolean editMode;
    private boolean checkBoxChecked;
    /**
     * When true, en spaces in the rule text are replaced by pairs of hair spaces, as for tablet
     * alarms with repeat 0.
     */
    private boolean forceSpace = false;
    /**
     * Starts true and is re-read from ClockPrefs on each ACTION_DOWN for an enabled repeating
     * alarm that is not skipped. ACTION_MOVE and ACTION_UP then use it.
     */
    private boolean moveAllowed = true;

    /**
     * The checkbox and animLayout are only looked up in mode 0, and bind only uses them in that
     * mode.
     */
    private VCheckBox checkBox;

    private AnimFrameLayout animLayout;

    /**
     * These animators are built by initAnimators, which runs only when mode is 0.
     */
    private ValueAnimator timeToActiveAnimator;
    private ValueAnimator titleToActiveAnimator;
    private ValueAnimator subtitleToActiveAnimator;
    private ValueAnimator timeToInactiveAnimator;
    private ValueAnimator titleToInactiveAnimator;
    private ValueAnimator subtitleToInactiveAnimator;
    private AnimatorSet activeSetAnimator;
    private AnimatorSet inactiveSetAnimator;
    private ValueAnimator tipHideAnimator;
    private ValueAnimator tipShowAnimator;
    private ObjectAnimator titleFadeAnimator;

    /**
     * Set to 300 ms in initAnimators. It stays 0 in card modes, so refreshTitle removes its
     * watcher on the next frame.
     */
    private int animDuration;
    private LinearLayout layoutContainer;

    /**
     * The manager's own copy of the alarm, made in bind, so edits here do not touch the caller's
     * object. SaveAlarmTask reads it directly.
     */
    Alarm alarm;

    /**
     * Its onAction can take a switch touch or click: if it returns true while mode is 0, the event
     * is consumed.
     */
    private AlarmItemAdapter.ItemActionListener clickListener;
    private AlarmItemViewHolder viewHolder;
    /**
     * Null when the first constructor is used. It receives code 1 from onSwitchChanged, 2 from
     * toggleRunnable when the alarm is turned off without a skip, and 3 after a skip.
     */
    private final AlarmHomeCardItemViewHolder.OnAlarmClickListener cardCallback;

    /**
     * Holds the last skip dialog. showSkipOnceDialog refuses to open a second one while this one
     * is showing.
     */
    private Dialog skipDialog;
    /**
     * Unchecked cast of the cached view. An id not in the cache returns null, and a wrong target
     * type fails with ClassCastException at the assignment.
     */
    public <T extends View> T findView(@IdRes int id) {
        return (T) viewCache.get(id);
    }
    private final SparseArray<View> viewCache;
    /**
     * Package-private so SaveAlarmTask can use it.
     */
    final Context context;
    /**
     * End of the active skip, in milliseconds. It is 0 when no skip is active, and formatSkipTime
     * then returns an empty string.
     */
    private long skipEndTime;
    private boolean skipOnce;

    /**
     * Delegates to the main constructor with no card callback, then keeps the view holder that is
     * passed to clickListener.onAction.
     */
    public AlarmItemViewManager(Context context, View view, SparseArray<View> viewCache, int mode, AlarmItemViewHolder viewHolder) {
        this(context, viewCache, null, mode);
        this.viewHolder = viewHolder;
    }

    /**
     * Installs a layout transition that fades the skip tip in when it appears and out when it disappears.
     */
    private void animateTipVisibility(boolean show) {
        // Layout transitions are used only for phone list rows that have a container.
        if (mode != 0 || isTablet || this.layoutContainer == null) {
            return;
        }
        // Setting a new transition replaces any earlier one on the container, including the
        // one-shot CHANGING transition from animateLineChange. Appearing uses tipShowAnimator,
        // with its 250 ms start delay.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(animDuration);
        transition.setAnimator(LayoutTransition.APPEARING, tipShowAnimator);
        transition.setAnimator(LayoutTransition.DISAPPEARING, tipHideAnimator);
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                // Clearing the text once the tip has faded out means the next animated
                // updateSkipText finds an empty old tip and takes its fade-in branch.
                if (transitionType == LayoutTransition.DISAPPEARING) {
                    skipTipView.setText("");
                }
            }
        });
        layoutContainer.setLayoutTransition(transition);
    }

    /**
     * Animates the layout once when the title's line count or the subtitle's visibility changes.
     */
    private void animateLineChange(int oldLineCount, int newLineCount, int oldVisibility, int newVisibility) {
        // getLineCount returns 0 before the title is laid out, so no comparison is possible yet.
        if (oldLineCount <= 0 || newLineCount <= 0) {
            return;
        }
        // Example: the title goes from 1 line to 2, or the subtitle goes from GONE to VISIBLE.
        // Either change triggers one animated relayout.
        if (oldLineCount != newLineCount || oldVisibility != newVisibility) {
            if (mode != 0 || isTablet || this.layoutContainer == null) {
                return;
            }
            // CHANGING is off by default in LayoutTransition, so it is turned on here. The
            // listener removes itself and clears the transition after the first change ends, so
            // later edits do not animate.
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(animDuration);
            transition.enableTransitionType(LayoutTransition.CHANGING);
            this.layoutContainer.setLayoutTransition(transition);
            transition.addTransitionListener(new LayoutTransition.TransitionListener() {
                @Override
                public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                }

                @Override
                public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                    if (transition != null) {
                        transition.removeTransitionListener(this);
                    }
                    if (AlarmItemViewManager.this.layoutContainer != null) {
                        AlarmItemViewManager.this.layoutContainer.setLayoutTransition(null);
                    }
                }
            });
        }
    }


    /**
     * Reports the alarm list switch click.
     */
    final void reportSwitchClick(Alarm alarm) {
        // Unlike reportFlipCardClick, this report encodes an enabled alarm as 1 and a disabled one
        // as 0.
        int enabledValue = alarm.enabled ? 1 : 0;
        String extraData = null;
        int repeatDays = 0;
        // For repeat 5, extraData is the day count and the number of '1' characters in
        // shiftDaysEnabled. Example: count 4 and "1101" give 4 - 1 = 3 ones, so extraData is
        // "4|3".
        if (alarm.repeat == 5) {
            int shiftCount = alarm.shiftDaysCount;
            String shiftEnabled = alarm.shiftDaysEnabled;
            int enabledDays = shiftEnabled != null ? shiftEnabled.length() - shiftEnabled.replaceAll("1", "").length() : 0;
            extraData = shiftCount + "|" + enabledDays;
        } else if (alarm.repeat == 0) {
            // For repeat 0, this counts the set day bits. Example: bits 0b0011111 give 5.
            repeatDays = Integer.bitCount(alarm.daysOfWeek.getBits());
        }
        // Hour and minute are not zero-padded, so 7:05 is reported as "7:5".
        String timeString = alarm.hour + ":" + alarm.minutes;
        EventTracker.reportEvent("004|007|01|100",
                new AlarmListPageClockSwitchBean(enabledValue, alarm.getRepeatType(), extraData, alarm.label, repeatDays, timeString));
    }

    /**
     * Puts the label and info text together on one title line when they fit. Otherwise the label
     * goes on the title and the info on the subtitle.
     */
    private void layoutTitle(String label, String infoText) {
        TextView mainView = this.titleView;
        if (mainView == null || this.subtitleView == null) {
            return;
        }
        // With no label, the info text alone fills the title, wrapping to at most two lines, and
        // the subtitle is hidden.
        if (TextUtils.isEmpty(label)) {
            this.subtitleView.setVisibility(View.GONE);
            this.titleView.setMaxLines(2);
            this.titleView.setText(infoText);
            return;
        }
        String trimmedLabel = label.trim();
        // Example: a title 600 px wide with 24 px padding on each side gives a target width of 552
        // px.
        int padding = mainView.getPaddingLeft() + mainView.getPaddingRight();
        float targetWidth = contentWidth - padding;
        int labelPixelWidth = LockScreenUtils.getTextViewCharacterWidth(trimmedLabel, this.titleView);
        // A width of 0 means the title has not been measured yet, so the two-row layout is used
        // until the posted updateTimeLayout measures it.
        if (targetWidth == 0.0f || labelPixelWidth == 0) {
            showSingleLineTitle(trimmedLabel, infoText);
            return;
        }
        // A label wider than the row on its own cannot share the line, so the info moves to the
        // subtitle.
        if (labelPixelWidth > targetWidth) {
            showSingleLineTitle(trimmedLabel, infoText);
            return;
        }
        // The combined width is measured without the title_time_space separator, which is inserted
        // below.
        int totalWidth = LockScreenUtils.getTextViewCharacterWidth(trimmedLabel + infoText, this.titleView);
        boolean overflow = totalWidth > targetWidth;
        StringBuffer sb = new StringBuffer(trimmedLabel);
        if (overflow) {
            showSingleLineTitle(trimmedLabel, infoText);
        } else {
            // Everything fits, so the single title line is label, separator, then info, and the
            // subtitle is hidden.
            this.subtitleView.setVisibility(View.GONE);
            this.titleView.setSingleLine(true);
            sb.append(this.context.getResources().getString(R.string.title_time_space));
            sb.append(infoText);
            this.titleView.setText(sb);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        // The switch itself is hidden from accessibility. The container carries focus and the
        // description set in updateContentDescription.
        this.moveButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        this.moveButton.setFocusable(false);
        this.moveButton.setFocusableInTouchMode(false);
        // The container consumes every touch that does not land on the switch. Accessibility
        // clicks go through performClick, which calls the click listener below without this touch
        // listener.
        this.moveButtonContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.moveButton.setOnBBKCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(buttonView, isChecked));
        this.moveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action masks 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and
                // ACTION_CANCEL.
                switch (event.getActionMasked()) {
                    case 0:
                        LogUtils.logDebug(AlarmItemViewManager.TAG, "ACTION_DOWN");
                        // For an enabled repeating alarm that is not skipped, the pref is read
                        // again. Otherwise moveAllowed keeps its last value. Returning false lets
                        // the switch keep tracking the touch.
                        if (AlarmItemViewManager.this.alarm.enabled
                                && !AlarmItemViewManager.this.skipOnce
                                && AlarmItemViewManager.this.alarm.isRepeating()) {
                            AlarmItemViewManager.this.moveAllowed = ClockPrefs.isRepeatAlarmSingleCloseSwitch(AlarmItemViewManager.this.context);
                        }
                        return false;
                    case 1:
                        LogUtils.logDebug(AlarmItemViewManager.TAG, "ACTION_UP = X:" + event.getX() + ",Y:" + event.getY() + " " + AlarmItemViewManager.this.moveButton.isChecked());
                        // When the dialog is allowed, the alarm is copied and any snooze is
                        // cleared on the copy only, then the alert time is recomputed. The dialog
                        // so offers the next regular ring, and returning true stops the switch
                        // from toggling.
                        if (AlarmItemViewManager.this.alarm.enabled && !AlarmItemViewManager.this.skipOnce && AlarmItemViewManager.this.alarm.isRepeating()) {
                            if (AlarmItemViewManager.this.isReadOnly || AlarmItemViewManager.this.moveAllowed) {
                                Alarm alarm = new Alarm(AlarmItemViewManager.this.alarm);
                                if (alarm.isSnoozing()) {
                                    alarm.clearSnooze();
                                    AlarmHelper.calculateAlertTime(AlarmItemViewManager.this.context, alarm);
                                }
                                AlarmItemViewManager.this.showSkipOnceDialog(AlarmItemViewManager.this.context, AlarmItemViewManager.this.alarm, alarm.alarmTime);
                                EventTracker.reportEvent("100|39|1|7",
                                        new AlarmListPagePopExposeBean(1));
                                return true;
                            }
                            // If the dialog is not allowed, the item listener may still take the
                            // release when mode is 0.
                            if (AlarmItemViewManager.this.clickListener != null
                                    && AlarmItemViewManager.this.clickListener.onAction(AlarmItemViewManager.this.viewHolder, AlarmItemViewManager.this.alarm)
                                    && AlarmItemViewManager.this.mode == 0) {
                                return true;
                            }
                        }
                        return false;
                    case 2:
                        // Consuming the move stops a drag from turning off a repeating alarm when
                        // the skip dialog may be needed.
                        boolean shouldInterceptAcrossBoundary = AlarmItemViewManager.this.alarm.enabled
                                && AlarmItemViewManager.this.alarm.isRepeating()
                                && AlarmItemViewManager.this.moveAllowed;
                        LogUtils.logDebug(AlarmItemViewManager.TAG, "ACTION_MOVE:" + shouldInterceptAcrossBoundary);
                        if (shouldInterceptAcrossBoundary) {
                            return true;
                        }
                        return false;
                    case 3:
                        LogUtils.logDebug(AlarmItemViewManager.TAG, "ACTION_CANCEL");
                        return false;
                    default:
                        return false;
                }
            }
        });
        // Without accessibility, no click listener is installed and the container keeps its
        // default focus settings.
        if (AccessibilityUtils.isAccessibilityEnabled(this.context)) {
            if (this.editMode) {
                this.moveButtonContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                this.moveButtonContainer.setFocusable(false);
                this.moveButtonContainer.setFocusableInTouchMode(false);
            } else {
                this.moveButtonContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                this.moveButtonContainer.setFocusable(true);
                this.moveButtonContainer.setFocusableInTouchMode(true);
            }
            this.moveButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.logDebug(AlarmItemViewManager.TAG, "mMoveButton.isChecked() " + AlarmItemViewManager.this.moveButton.isChecked());
                    // Same decision as the ACTION_UP path, but the pref is read directly instead
                    // of through moveAllowed.
                    if (AlarmItemViewManager.this.moveButton.isChecked()
                            && AlarmItemViewManager.this.alarm.isRepeating()) {
                        if (AlarmItemViewManager.this.isReadOnly
                                || ClockPrefs.isRepeatAlarmSingleCloseSwitch(AlarmItemViewManager.this.context)) {
                            // Offer skipping the next occurrence instead of turning the repeating alarm off
                            Alarm alarm = new Alarm(AlarmItemViewManager.this.alarm);
                            if (alarm.isSnoozing()) {
                                alarm.clearSnooze();
                                AlarmHelper.calculateAlertTime(AlarmItemViewManager.this.context, alarm);
                            }
                            AlarmItemViewManager.this.showSkipOnceDialog(
                                    AlarmItemViewManager.this.context, AlarmItemViewManager.this.alarm, alarm.alarmTime);
                            EventTracker.reportEvent("100|39|1|7",
                                    new AlarmListPagePopExposeBean(1));
                            return;
                        }
                        if (AlarmItemViewManager.this.clickListener != null
                                && AlarmItemViewManager.this.clickListener.onAction(
                                        AlarmItemViewManager.this.viewHolder, AlarmItemViewManager.this.alarm)
                                && AlarmItemViewManager.this.mode == 0) {
                            return;
                        }
                        // Removing the pending toggle first means several quick taps apply only
                        // the last state, 250 ms after the final tap.
                        AlarmItemViewManager.this.moveButton.setChecked(false);
                        AlarmItemViewManager.this.handler.removeCallbacks(AlarmItemViewManager.this.toggleRunnable);
                        AlarmItemViewManager.this.handler.postDelayed(
                                AlarmItemViewManager.this.toggleRunnable, 250L);
                        AlarmItemViewManager.this.moveButtonContainer.announceForAccessibility(
                                AlarmItemViewManager.this.context.getResources().getString(R.string.talkback_off));
                    } else {
                        // An unchecked switch, or a checked switch on a non-repeating alarm,
                        // simply flips. Any skip is dropped because the user chose the state
                        // explicitly.
                        AlarmItemViewManager.this.moveButton.setChecked(!AlarmItemViewManager.this.moveButton.isChecked());
                        AlarmItemViewManager.this.skipOnce = false;
                        AlarmItemViewManager.this.skipEndTime = 0;
                        AlarmItemViewManager.this.handler.removeCallbacks(AlarmItemViewManager.this.toggleRunnable);
                        AlarmItemViewManager.this.handler.postDelayed(
                                AlarmItemViewManager.this.toggleRunnable, 250L);
                        AlarmItemViewManager.this.moveButtonContainer.announceForAccessibility(
                                AlarmItemViewManager.this.moveButton.isChecked()
                                        ? AlarmItemViewManager.this.context.getResources().getString(R.string.talkback_on)
                                        : AlarmItemViewManager.this.context.getResources().getString(R.string.talkback_off));
                    }
                }
            });
        }
    }

    /**
     * Reports flip card button click analytics.
     */
    final void reportFlipCardClick(Alarm alarm) {
        // Codes: enabled is 1 and disabled 2; repeat 5 is 3, anything else 1; mode 1 is 1, other
        // modes 2.
        int enabledValue = alarm.enabled ? 1 : 2;
        int repeatValue = alarm.repeat == 5 ? 3 : 1;
        int modeValue = (this.mode == 1) ? 1 : 2;
        EventTracker.reportEvent("100|44|3|10",
                new AlarmFlipCardButtonClickBean(enabledValue, repeatValue, modeValue, alarm.getRepeatDescription(this.context)));
    }

    /**
     * Applies the switch state at once, which happens when the switch is turned on. The views
     * update only if enabled changed or skipOnce differs from the switch. Example: the switch goes
     * on while a skip was active; onCheckedChanged clears skipOnce first, so false differs from
     * true and the views update.
     */
    private void onSwitchChanged() {
        boolean oldEnabled = this.alarm.enabled;
        this.alarm.enabled = this.moveButton.isChecked();
        if (oldEnabled != this.moveButton.isChecked() || this.skipOnce != this.moveButton.isChecked()) {
            if (this.mode == 0) {
                if (this.skipTipView != null && skipTipView.getVisibility() == View.VISIBLE) {
                    animateTipVisibility(this.moveButton.isChecked());
                }
                updateSkipText(this.alarm, true);
                refreshTitle();
                playAnimation(this.moveButton.isChecked());
            } else {
                updateSkipText(this.alarm, false);
                refreshTitle();
                AlarmHomeCardItemViewHolder.OnAlarmClickListener onAlarmClickListener = this.cardCallback;
                if (onAlarmClickListener != null) {
                    onAlarmClickListener.onAlarmClick(1, this.alarm);
                }
            }
        }

        // Sends a local broadcast with the action shown when AppFlags marks this alarm's id.
        if (AppFlags.alarmFlag && AppFlags.lastSelectedIndex == this.alarm.id) {
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("com.cn.google.AlertClock.alarm_killed"));
        }
        // The save runs in the thread pool through SaveAlarmTask. It is posted 250 ms later,
        // matching the delay used for turning the alarm off.
        this.handler.postDelayed(() -> saveAlarmAsync(), 250);
    }

    /**
     * Call sites pass click action 1 for cancel, 2 for skip and 3 for close.
     */
    private void reportPopClick(int errorClickUnuseful, int clickAction) {
        EventTracker.reportEvent("100|39|2|10", new AlarmListPagePopClickBean(errorClickUnuseful, clickAction));
    }

    /**
     * Returns "" for a null context or a zero time. Otherwise it fills the next_skip string with
     * the date (without the year) and the relative day name.
     */
    private String formatSkipTime(Context context, long timestamp) {
        if (context == null || timestamp == 0) {
            return "";
        }
        String datePart = DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        return context.getString(R.string.next_skip, datePart, TimeFormatUtils.getRelativeDayName(context, timestamp));
    }

    /**
     * Builds the color animators and tip fades used in mode 0. Time colors come from fixed dark
     * resources on a flip small screen; otherwise they move between timeColor and the primary text
     * color.
     */
    private void initAnimators() {
        int defaultTimeColor = AccentColors.getTextColorPrimary(this.context);
        this.animDuration = 300;
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        if (DeviceUtils.isFlipDeviceSmallScreen(this.context)) {
            this.timeToActiveAnimator = ObjectAnimator.ofInt(this.timeView, "textColor", this.context.getColor(R.color.time_text_inactive_dark), this.context.getColor(R.color.time_text_active_dark));
            this.timeToInactiveAnimator = ObjectAnimator.ofInt(this.timeView, "textColor", this.context.getColor(R.color.time_text_active_dark), this.context.getColor(R.color.time_text_inactive_dark));
        } else {
            this.timeToActiveAnimator = ObjectAnimator.ofInt(this.timeView, "textColor", this.timeColor, defaultTimeColor);
            this.timeToInactiveAnimator = ObjectAnimator.ofInt(this.timeView, "textColor", defaultTimeColor, this.timeColor);
        }
        // ofInt alone would interpolate the packed ARGB int as a plain number and pass through
        // unrelated colors. ArgbEvaluator blends each channel instead.
        this.timeToActiveAnimator.setEvaluator(new ArgbEvaluator());
        this.timeToInactiveAnimator.setEvaluator(new ArgbEvaluator());
        this.titleToActiveAnimator = ObjectAnimator.ofInt(this.titleView, "textColor", this.inactiveTextColor, this.activeTextColor);
        this.titleToActiveAnimator.setEvaluator(new ArgbEvaluator());
        this.titleToInactiveAnimator = ObjectAnimator.ofInt(this.titleView, "textColor", this.activeTextColor, this.inactiveTextColor);
        this.titleToInactiveAnimator.setEvaluator(new ArgbEvaluator());
        this.subtitleToActiveAnimator = ObjectAnimator.ofInt(this.subtitleView, "textColor", this.inactiveTextColor, this.activeTextColor);
        this.subtitleToActiveAnimator.setEvaluator(new ArgbEvaluator());
        this.subtitleToInactiveAnimator = ObjectAnimator.ofInt(this.subtitleView, "textColor", this.activeTextColor, this.inactiveTextColor);
        this.subtitleToInactiveAnimator.setEvaluator(new ArgbEvaluator());
        // Both tip fades last 300 ms on the same curve. The show fade waits 250 ms so it starts
        // after other layout changes.
        PathInterpolator pathInterpolator = new PathInterpolator(0.18f, 0.07f, 0.2f, 1.0f);
        this.tipHideAnimator = ObjectAnimator.ofFloat(this.skipTipView, "alpha", 1.0f, 0.0f);
        this.tipHideAnimator.setInterpolator(pathInterpolator);
        this.tipHideAnimator.setDuration(this.animDuration);
        this.tipShowAnimator = ObjectAnimator.ofFloat(this.skipTipView, "alpha", 0.0f, 1.0f);
        this.tipShowAnimator.setInterpolator(pathInterpolator);
        this.tipShowAnimator.setDuration(this.animDuration);
        this.tipShowAnimator.setStartDelay(250L);
        // This fades tipView, not the title, and onTipFadeUpdate hides it when the fade ends.
        if (this.tipView != null) {
            this.titleFadeAnimator = ObjectAnimator.ofFloat(this.tipView, "alpha", 1.0f, 0.0f);
            this.titleFadeAnimator.addUpdateListener(animation -> {
                onTipFadeUpdate(animation);
            });
        }
        // The active and inactive sets each run the time, title and subtitle color animators
        // together, linearly over 300 ms.
        this.activeSetAnimator = new AnimatorSet();
        this.activeSetAnimator.playTogether(this.timeToActiveAnimator, this.titleToActiveAnimator, this.subtitleToActiveAnimator);
        this.activeSetAnimator.setDuration(this.animDuration);
        this.activeSetAnimator.setInterpolator(linearInterpolator);
        this.inactiveSetAnimator = new AnimatorSet();
        this.inactiveSetAnimator.playTogether(this.timeToInactiveAnimator, this.titleToInactiveAnimator, this.subtitleToInactiveAnimator);
        this.inactiveSetAnimator.setDuration(this.animDuration);
        this.inactiveSetAnimator.setInterpolator(linearInterpolator);
    }

    /**
     * Turning on clears the skip and applies the change at once. Turning off is deferred 250 ms
     * through toggleRunnable, and a still-pending toggle is removed first.
     */
    private void onCheckedChanged(VMoveBoolButton buttonView, boolean isChecked) {
        LogUtils.logDebug(TAG, "onCheckedChanged:" + isChecked);
        if (isChecked) {
            this.skipOnce = false;
            this.skipEndTime = 0;
            onSwitchChanged();
        } else {
            this.handler.removeCallbacks(this.toggleRunnable);
            this.handler.postDelayed(this.toggleRunnable, 250L);
        }
    }

    private void saveAlarmAsync() {
        ThreadPoolUtils.getInstance().executeWithHandler(new SaveAlarmTask(this), this.handler);
    }

    /**
     * The fade goes from 1 to 0, so the last frame gives exactly 0.0f and the tip is then removed
     * from layout.
     */
    private void onTipFadeUpdate(ValueAnimator animation) {
        float animatedValue = (float) ((Float) animation.getAnimatedValue()).floatValue();
        if (animatedValue == 0.0f) {
            this.tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Run through titleView.post, so the width has been measured by then. That width is kept for
     * later refreshTitle calls.
     */
    private void updateTimeLayout(String infoText) {
        this.contentWidth = this.titleView.getWidth();
        layoutTitle(this.alarm.label, infoText);
        this.timeView.setVisibility(View.VISIBLE);
    }

    private String buildDescription(String infoText) {
        return buildAccessibleText(this.alarm.label, infoText);
    }

    private void removeWatcher(LineCountWatcher watcher) {
        this.titleView.removeTextChangedListener(watcher);
    }

    /**
     * Applies the switch state to the alarm and its views, then saves the alarm in the background.
     */
    private final Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            // Same flow as onSwitchChanged. In card modes the callback gets code 2 only when the
            // alarm was turned off without a skip.
            boolean oldEnabled = AlarmItemViewManager.this.alarm.enabled;
            AlarmItemViewManager.this.alarm.enabled = AlarmItemViewManager.this.moveButton.isChecked();
            if (oldEnabled != AlarmItemViewManager.this.moveButton.isChecked() || AlarmItemViewManager.this.skipOnce != AlarmItemViewManager.this.moveButton.isChecked()) {
                if (AlarmItemViewManager.this.mode == 0) {
                    if (AlarmItemViewManager.this.skipTipView != null && AlarmItemViewManager.this.skipTipView.getVisibility() == View.VISIBLE) {
                        animateTipVisibility(AlarmItemViewManager.this.moveButton.isChecked());
                    }
                    updateSkipText(AlarmItemViewManager.this.alarm, true);
                    refreshTitle();
                    playAnimation(AlarmItemViewManager.this.moveButton.isChecked());
                } else {
                    if (!AlarmItemViewManager.this.skipOnce && !AlarmItemViewManager.this.moveButton.isChecked() && AlarmItemViewManager.this.cardCallback != null) {
                        AlarmItemViewManager.this.cardCallback.onAlarmClick(2, AlarmItemViewManager.this.alarm);
                    }
                    updateSkipText(AlarmItemViewManager.this.alarm, false);
                    refreshTitle();
                }
            }

            if (AppFlags.alarmFlag && AppFlags.lastSelectedIndex == AlarmItemViewManager.this.alarm.id) {
                LocalBroadcastManager.getInstance(AlarmItemViewManager.this.context).sendBroadcast(new Intent("com.cn.google.AlertClock.alarm_killed"));
            }
            // The save runs in the thread pool and the result comes back through the handler. For
            // an enabled alarm it shows a toast, with the flag set to the opposite of isTablet,
            // then sends the flip-card or the switch analytics.
            ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
                @Override
                public Object call() {
                    AlarmHelper.enableAlarm(AlarmItemViewManager.this.context, AlarmItemViewManager.this.alarm);
                    if (AlarmItemViewManager.this.alarm.enabled) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // Field 11 is Calendar.HOUR_OF_DAY. Example: at 19:59 the festival alarm
                        // is scheduled; from 20:00 on it is not.
                        if (calendar.get(11) < 20) {
                            FestivalUtils.getInstance(AlarmItemViewManager.this.context).scheduleNextAlarm();
                        }
                    }
                    return AlarmItemViewManager.this.alarm;
                }

                @Override
                public void onResult(Object result) {
                    Alarm alarm = (Alarm) result;
                    if (alarm.enabled) {
                        AlarmHelper.showToast(AlarmItemViewManager.this.context.getApplicationContext(), alarm.alarmTime, true ^ AlarmItemViewManager.this.isTablet);
                    }
                    if (AlarmItemViewManager.this.isTablet) {
                        AlarmItemViewManager.this.reportFlipCardClick(alarm);
                    } else {
                        AlarmItemViewManager.this.reportSwitchClick(alarm);
                    }
                }
            }, AlarmItemViewManager.this.handler);
        }
    };

    private void dismissSkipDialog() {
        this.skipDialog.dismiss();
    }

    /**
     * Handles user selection in the skip-once dialog.
     */
    private void onSkipOptionSelected(Alarm alarm, long endTime, Context context, DialogInterface dialog, int which) {
        // which 0 is the skip-time item and 1 is the close item, in the order they were built in
        // showSkipOnceDialog.
        Context appContext = this.context;
        long now = System.currentTimeMillis();
        // Clicks less than 300 ms after the last accepted one are ignored, and they also skip the
        // delayed dismiss below. Math.abs also catches a clock set backwards. Example: clicks at
        // 1000 and 1200 ms mean the second is dropped.
        if (Math.abs(now - this.lastClickTime) < 300) {
            return;
        }
        this.lastClickTime = now;
        Resources resources = appContext.getResources();
        if (which == 0) {
            if (AppFlags.alarmFlag && AppFlags.lastSelectedIndex == alarm.id) {
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("com.cn.google.AlertClock.alarm_killed"));
            }
            // The dialog passes the manager's own alarm, so the snooze is cleared both here and in
            // the scheduled task.
            if (alarm.isSnoozing()) {
                alarm.clearSnooze();
                AlarmTaskHelper.cancelSnooze(this.context, this.alarm.id);
            }
            // The skip state is set before setChecked(false), so every handler that
            // setChecked(false) sets off already sees skipOnce as true.
            alarm.skipOnceEndTime = endTime;
            this.skipOnce = true;
            this.skipEndTime = endTime;
            this.moveButton.setChecked(false);
            // The alert time is recomputed now that skipOnceEndTime is set.
            AlarmHelper.calculateAlertTime(context, alarm);
            if (this.mode == 0) {
                playAnimation(this.moveButton.isChecked());
                animateTipVisibility(this.moveButton.isChecked());
                updateSkipText(alarm, true);
                refreshTitle();
            } else {
                updateSkipText(alarm, false);
                refreshTitle();
            }
            // RescheduleAlarmRunnable saves the alarm and sets the next alert off the UI thread.
            ThreadPoolUtils.getInstance().execute(new RescheduleAlarmRunnable(this, context, alarm));
            AlarmHomeCardItemViewHolder.OnAlarmClickListener onAlarmClickListener = this.cardCallback;
            if (onAlarmClickListener != null) {
                onAlarmClickListener.onAlarmClick(3, this.alarm);
            }
            reportPopClick(1, 2);
            // updateSkipText has already filled skipTipView, so the announcement includes the skip
            // date.
            this.moveButton.announceForAccessibility(resources.getString(R.string.talkback_off)
                    + "," + this.skipTipView.getText());
        } else if (which == 1) {
            // Close acts like turning the switch off, through the debounced toggleRunnable.
            this.moveButton.setChecked(false);
            this.handler.removeCallbacks(this.toggleRunnable);
            this.handler.postDelayed(this.toggleRunnable, 250L);
            reportPopClick(1, 3);
            this.moveButton.announceForAccessibility(resources.getString(R.string.talkback_off));
        }
        // The dialog is dismissed 250 ms later for either item, so the selection shows before it
        // closes.
        this.handler.postDelayed(() -> dismissSkipDialog(), 250L);
    }

    private void onSkipCancelled(DialogInterface dialog, int which) {
        reportPopClick(1, 1);
        dialog.dismiss();
    }

    /**
     * Refreshes the title layout by measuring text widths and updating subtitle visibility.
     * If the rule text doesn't fit in one line, it moves to the subtitle row.
     */
    private void refreshTitle() {
        // Rebuilds the title from the current alarm state and animates the title when its line
        // count or the subtitle visibility changes. Does nothing before the first bind.
        if (this.alarm == null) {
            return;
        }
        // Clearing presetAlarm removes the preset phrase from later accessibility text. The
        // tipView visibility changes only on the next bind.
        this.alarm.presetAlarm = false;
        // The watcher records the line count before the text changes and compares it afterwards.
        // It is removed after animDuration, so only the text set by this call is watched.
        this.visibilityBefore = this.subtitleView.getVisibility();
        final LineCountWatcher watcher = new LineCountWatcher();
        this.titleView.addTextChangedListener(watcher);
        buildRepeatText();
        String rawInfoText = this.alarm.getRuleText(this.context, true);
        // U+2002 is an en space. Two U+200A hair spaces give a narrower gap on tablet alarms with
        // repeat 0, or when forceSpace is set.
        if ((this.isTablet && this.alarm.repeat == 0) || this.forceSpace) {
            rawInfoText = rawInfoText.replace("\u2002", "\u200a\u200a");
        }
        String infoText = rawInfoText;
        // layoutTitle uses contentWidth from the last updateTimeLayout; it is not measured again
        // here.
        layoutTitle(this.alarm.label, infoText + repeatText);
        titleView.postDelayed(() -> {
            removeWatcher(watcher);
        }, animDuration);
    }

    /**
     * Despite its name, this shows two rows: the label on the title and the info on the subtitle,
     * each on one line, with the subtitle padded down.
     */
    private void showSingleLineTitle(String label, String infoText) {
        this.subtitleView.setVisibility(View.VISIBLE);
        this.subtitleView.setSingleLine(true);
        this.subtitleView.setPadding(0, (int) this.context.getResources().getDimension(R.dimen.alarm_subtitle_margin_top), 0, 0);
        this.subtitleView.setText(infoText);
        this.titleView.setSingleLine(true);
        this.titleView.setText(label);
    }

    /**
     * The container description is "on" or "off" followed by the button word. The click action
     * label is also replaced with the long-click string.
     */
    private void updateContentDescription() {
        StringBuilder sb = new StringBuilder();
        boolean isChecked = this.moveButton.isChecked();
        Resources resources = this.context.getResources();
        String talkbackOn = resources.getString(R.string.talkback_on);
        String talkbackOff = resources.getString(R.string.talkback_off);
        String talkbackButton = resources.getString(R.string.talkback_button);
        if (isChecked) {
            StringBuilder append = sb.append(talkbackOn);
            append.append(",").append(talkbackButton);
            this.moveButtonContainer.setContentDescription(append);
        } else {
            StringBuilder append2 = sb.append(talkbackOff);
            append2.append(",").append(talkbackButton);
            this.moveButtonContainer.setContentDescription(append2);
        }
        AccessibilityUtils.replaceClickAction(this.moveButtonContainer, resources.getString(R.string.str_long_click));
    }

    /**
     * Updates the skip-once tip text and its visual state (visibility, color, alpha).
     */
    private void updateSkipText(Alarm alarm, boolean animate) {
        // Sets the tip's visibility from skipOnce. Without animation it sets text, alpha and color
        // directly; with animation it prepares alpha and color for the layout transition.
        if (alarm == null) {
            return;
        }
        String oldTip = this.skipTipView.getText().toString();
        String newTip = skipOnce ? formatSkipTime(context, skipEndTime) : "";
        if (skipOnce) {
            skipTipView.setVisibility(View.VISIBLE);
        } else {
            skipTipView.setVisibility(View.GONE);
        }
        // Card modes use white or dark resources, and mode 0 uses the theme colors. Either way the
        // tip looks active only when the alarm is enabled and not skipped.
        if (!animate) {
            this.skipTipView.setText(newTip);
            this.skipTipView.setAlpha(this.skipOnce ? 1.0f : 0.0f);
            if (this.mode != 0) {
                boolean active = alarm.enabled && !this.skipOnce;
                this.skipTipView.setTextColor(active ?
                    ContextCompat.getColor(this.context, R.color.white) :
                    ContextCompat.getColor(this.context, R.color.time_text_inactive_dark));
            } else {
                boolean active = alarm.enabled && !this.skipOnce;
                this.skipTipView.setTextColor(active ? this.activeTextColor : this.inactiveTextColor);
            }
            return;
        }
        // Empty to text: the tip starts transparent for the appearing fade. Text to empty: it
        // stays opaque for the disappearing fade, and the transition listener clears the text.
        // Text to text: the text is replaced and shown at once. Both empty: nothing changes.
        if (TextUtils.isEmpty(oldTip) && !TextUtils.isEmpty(newTip)) {
            this.skipTipView.setAlpha(0.0f);
            this.skipTipView.setTextColor(this.inactiveTextColor);
            this.skipTipView.setText(newTip);
        } else if (!TextUtils.isEmpty(oldTip) && TextUtils.isEmpty(newTip)) {
            this.skipTipView.setAlpha(1.0f);
            this.skipTipView.setTextColor(this.inactiveTextColor);
        } else if (!TextUtils.isEmpty(oldTip) && !TextUtils.isEmpty(newTip)) {
            this.skipTipView.setText(newTip);
            this.skipTipView.setTextColor(this.moveButton.isChecked() ? this.inactiveTextColor : this.activeTextColor);
            this.skipTipView.setAlpha(1.0f);
        }
    }

    /**
     * Shows the skip-once dialog offering the skip time and a close option.
     */
    private void showSkipOnceDialog(Context context, Alarm alarm, long skipEndTime) {
        // Returns early without a context or alarm, and when a skip dialog is already showing.
        if (context == null || alarm == null) {
            return;
        }
        if (this.skipDialog != null && this.skipDialog.isShowing()) {
            LogUtils.logDebug(TAG, "SkipOnceDialog is showing");
            return;
        }
        // Item order sets the which values in onSkipOptionSelected: 0 is the skip time and 1 is
        // close.
        String[] items = new String[]{formatSkipTime(this.context, skipEndTime), context.getString(R.string.close)};
        AlertDialogBuilder builder = new AlertDialogBuilder(context, -2);
        builder.setItems(items, (dialog, which) -> onSkipOptionSelected(alarm, skipEndTime, context, dialog, which));
        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> onSkipCancelled(dialog, which));
        this.skipDialog = builder.create();
        // A touch outside cancels the dialog without calling the negative-button handler, so no
        // pop-click report is sent in that case.
        this.skipDialog.setCanceledOnTouchOutside(true);
        this.skipDialog.show();
        // 禁用弹簧效果
        Dialog dlg = skipDialog;
        if (dlg instanceof VDialog) {
            VDialog vDialog = (VDialog) dlg;
            if (vDialog.getListView() != null) {
                vDialog.getListView().setSpringEffect(false);
            }
        }
        DialogUtils.applyNegativeButtonColor(this.context, this.skipDialog);
    }

    /**
     * Picks one of two holiday or workday tips, or "", from statusMode and the alarm. Several
     * branches first test for a weekly alarm: repeat other than 5 and a non-empty daysOfWeek.
     * Example: mode 5 with empty daysOfWeek gives tip 2. Mode 11 gives tip 1 only when the alarm
     * is not upcoming.
     */
    private String buildStatusText(Alarm alarm) {
        String statusText = "";
        int i = this.statusMode;
        if (i != 11) {
            switch (i) {
                case 1:
                    if (alarm.repeat != 5 && alarm.daysOfWeek.isNotEmpty()) {
                        statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        break;
                    } else {
                        statusText = "";
                        break;
                    }
                case 2:
                    statusText = alarm.isUpcoming() ? AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1) : AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2);
                    break;
                case 3:
                    statusText = (alarm.repeat == 5 || !alarm.daysOfWeek.isNotEmpty()) ? AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2) : AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                    break;
                case 4:
                    if (alarm.repeat != 5 && alarm.daysOfWeek.isNotEmpty()) {
                        // An alarm marked in AppFlags, or snoozing, gets tip 1 before isUpcoming
                        // is checked.
                        if ((AppFlags.alarmFlag && AppFlags.lastSelectedIndex == alarm.id) || alarm.snoozeStatus != 0) {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                            break;
                        }
                        if (alarm.isUpcoming()) {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        }
                    }
                    break;
                case 5:
                    if (alarm.repeat != 5 && alarm.daysOfWeek.isNotEmpty()) {
                        if ((AppFlags.alarmFlag && AppFlags.lastSelectedIndex == alarm.id) || alarm.snoozeStatus != 0) {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        } else if (alarm.isUpcoming()) {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        } else {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2);
                        }
                    } else {
                        statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2);
                    }
                    break;
                case 6:
                    if (alarm.isUpcoming()) {
                        statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        break;
                    }
                    break;
                case 7:
                    if (alarm.repeat != 5 && alarm.daysOfWeek.isNotEmpty()) {
                        statusText = alarm.isUpcoming() ? AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1) : AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2);
                    } else if (alarm.isUpcoming()) {
                        statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                    }
                    break;
                case 8:
                    statusText = (alarm.repeat == 5 || !alarm.daysOfWeek.isNotEmpty())
                            ? AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1)
                            : (alarm.isUpcoming() ? AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1) : AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2));
                    break;
                case 9:
                    // Case 9: a shift or non-weekly alarm gets tip 2 only while upcoming. A weekly
                    // alarm gets tip 1 when it is marked, snoozing or upcoming.
                    if (alarm.repeat == 5 || !alarm.daysOfWeek.isNotEmpty()) {
                        if (alarm.isUpcoming()) {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2);
                            break;
                        }
                    } else if ((AppFlags.alarmFlag && AppFlags.lastSelectedIndex == alarm.id) || alarm.snoozeStatus != 0) {
                        statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        break;
                    } else {
                        if (alarm.isUpcoming()) {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        }
                        break;
                    }
                    break;
                case 10:
                    // Case 10: a weekly alarm always gets tip 1. The others get tip 2 only while
                    // upcoming.
                    if (alarm.repeat == 5 || !alarm.daysOfWeek.isNotEmpty()) {
                        if (alarm.isUpcoming()) {
                            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 2);
                            break;
                        }
                    } else {
                        statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
                        break;
                    }
                    break;
            }
        } else if (!alarm.isUpcoming()) {
            statusText = AlarmPrefs.getHolidayOrWorkdayTip(this.context, 1);
        }
        return statusText;
    }

    /**
     * Cancelling both sets first stops an on-to-off-to-on burst from leaving two sets writing text
     * colors at once. When tipView is showing, its fade is added to the active set.
     */
    private void playAnimation(boolean isActive) {
        this.activeSetAnimator.cancel();
        this.inactiveSetAnimator.cancel();
        if (isActive) {
            if (this.tipView != null && tipView.getVisibility() == View.VISIBLE) {
                activeSetAnimator.playTogether(timeToActiveAnimator, subtitleToActiveAnimator, titleToActiveAnimator, titleFadeAnimator);
            }
            this.activeSetAnimator.start();
        } else {
            this.inactiveSetAnimator.start();
        }
    }

    /**
     * Reports title text changes that alter the line count or subtitle visibility to
     * animateLineChange.
     */
    private final class LineCountWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AlarmItemViewManager.this.lineCountBefore = AlarmItemViewManager.this.titleView.getLineCount();
        }

        @Override
        public void afterTextChanged(Editable s) {
            AlarmItemViewManager.this.animateLineChange(AlarmItemViewManager.this.lineCountBefore,
                    AlarmItemViewManager.this.titleView.getLineCount(),
                    AlarmItemViewManager.this.visibilityBefore,
                    AlarmItemViewManager.this.subtitleView.getVisibility());
        }
    }

    /**
     * In read-only mode this returns without resetting repeatText, so the field keeps its earlier
     * value. Otherwise it rebuilds the bracketed suffix: for disabled holiday-off alarms, repeat 7
     * tips, or China holiday status.
     */
    public void buildRepeatText() {
        if (isReadOnly) {
            return;
        }
        repeatText = "";
        if (alarm == null) {
            return;
        }
        String bracketLeft = AlarmUtils.getInstance(this.context).getBracket(true);
        String bracketRight = AlarmUtils.getInstance(this.context).getBracket(false);
        // A disabled alarm gets the closed suffix only when it is holiday-off; any other disabled
        // alarm gets none.
        if (!this.alarm.enabled) {
            if (this.alarm.isHolidayOff()) {
                repeatText += bracketLeft + this.context.getString(R.string.alarm_closed) + bracketRight;
                return;
            }
            return;
        }
        if (this.alarm.repeat == 7) {
            String statusStr = "";
            if (this.repeatType == 1) {
                if (this.alarm.isUpcoming()) {
                    statusStr = AlarmPrefs.getHolidayButIsWorkdayTip(this.context, 1);
                }
            } else if (this.repeatType == 2) {
                statusStr = AlarmPrefs.getHolidayButIsWorkdayTip(this.context, 2);
            }
            if (!TextUtils.isEmpty(statusStr)) {
                repeatText += bracketLeft + statusStr + bracketRight;
                return;
            }
            return;
        }
        // For holiday alarms other than repeat 6, an empty status falls back to the closed suffix;
        // repeat 6 adds nothing in that case.
        if (this.alarm.isChinaHolidayAlarm()) {
            String text = buildStatusText(this.alarm);
            if (this.alarm.repeat == 6) {
                if (!TextUtils.isEmpty(text)) {
                    repeatText += bracketLeft + text + bracketRight;
                    return;
                }
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                repeatText += bracketLeft + text + bracketRight;
            } else {
                repeatText += bracketLeft + this.context.getString(R.string.alarm_closed) + bracketRight;
            }
        }
    }

    public void dismissDialog() {
        if (this.skipDialog != null && this.skipDialog.isShowing()) {
            this.skipDialog.dismiss();
            if (this.alarm != null) {
                LogUtils.logDebug(TAG, "dismissDialog:" + TimeFormatUtils.formatDateTime(this.alarm.alarmTime));
            }
        }
    }

    /**
     * Builds the spoken text in this order, separated by commas: on or off, the preset word, the
     * time, the label, the given rule text, the skip tip and the button word. The repeatText
     * parameter hides the field of the same name.
     */
    public String buildAccessibleText(String label, String repeatText) {
        Resources resources = this.context.getResources();
        StringBuilder sb = new StringBuilder();
        sb.append(resources.getString(this.alarm.enabled ? R.string.talkback_on : R.string.talkback_off)).append(",");
        if (this.alarm.presetAlarm) {
            sb.append(resources.getString(R.string.talkback_preset_alarm)).append(",");
        }
        sb.append(this.timeView.getText());
        if (!TextUtils.isEmpty(label)) {
            sb.append(",").append(label);
        }
        sb.append(",").append(repeatText);
        if (!TextUtils.isEmpty(this.skipTipView.getText())) {
            sb.append(",").append(this.skipTipView.getText());
        }
        sb.append(",").append(resources.getString(R.string.talkback_button));
        return sb.toString();
    }

    /**
     * Sets the switch from code. setChecked fires onCheckedChanged, which may post toggleRunnable;
     * removing callbacks right after cancels that post. The views are then updated here directly,
     * and a switch turned on is still saved by onSwitchChanged.
     */
    public void performClick(boolean checked) {
        LogUtils.logDebug(TAG, "performClick mAlarm.enabled:" + this.alarm.enabled + " isChecked:" + this.moveButton.isChecked());
        this.moveButton.setChecked(checked);
        handler.removeCallbacks(toggleRunnable);
        skipOnce = false;
        skipEndTime = 0;
        this.alarm.enabled = this.moveButton.isChecked();
        if (this.skipTipView != null && skipTipView.getVisibility() == View.VISIBLE) {
            animateTipVisibility(this.moveButton.isChecked());
        }
        refreshTitle();
        updateSkipText(this.alarm, true);
        playAnimation(this.moveButton.isChecked());
    }

    /**
     * This and the setters below only store values. They take effect on the next bind or
     * refreshTitle.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCheckBoxChecked(boolean checked) {
        this.checkBoxChecked = checked;
    }

    public void setForceSpace(boolean forceSpace) {
        this.forceSpace = forceSpace;
    }

    public void setClickListener(AlarmItemAdapter.ItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setStatusMode(int statusMode) {
        this.statusMode = statusMode;
    }

    /**
     * Works on a copy of the alarm. A skip counts only if it exists and has not expired, and an
     * open skip dialog is closed because the skip is already in place.
     */
    public void bind(Alarm alarm) {
        this.alarm = new Alarm(alarm);
        this.skipOnce = this.alarm.hasSkipOnce() && !this.alarm.isSkipExpired();
        if (this.skipOnce) {
            this.skipEndTime = this.alarm.skipOnceEndTime;
            if (this.skipDialog != null && this.skipDialog.isShowing()) {
                this.skipDialog.dismiss();
            }
        }
        Calendar calendar = Calendar.getInstance();
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. Non-shift or snoozing alarms, and shift
        // alarms marked in AppFlags, show their set time. A skipped shift alarm shows the skip
        // end, and any other shift alarm shows the next shift time from now.
        if (this.alarm.repeat != 5 || this.alarm.isSnoozing()) {
            calendar.set(11, this.alarm.hour);
            calendar.set(12, this.alarm.minutes);
        } else if (AppFlags.alarmFlag && AppFlags.lastSelectedIndex == this.alarm.id) {
            calendar.set(11, this.alarm.hour);
            calendar.set(12, this.alarm.minutes);
        } else if (this.skipOnce) {
            LogUtils.logDebug(TAG, "skipOnceEndTime:" + this.alarm.skipOnceEndTime);
            calendar.setTimeInMillis(this.alarm.skipOnceEndTime);
        } else {
            calendar.setTimeInMillis(AlarmUtils.getInstance(this.context).calculateNextShiftTime(this.alarm, System.currentTimeMillis()));
        }
        this.timeView.setAmPmRatio(0.45f);
        this.timeView.setTime(calendar.get(11), calendar.get(12));
        // Listeners are installed again on every bind, so they use the current editMode.
        bindListeners();
        if (this.mode == 0) {
            // While a tip fade is running, the tip is left alone so the fade is not cut off.
            LayoutTransition layoutTransition = layoutContainer.getLayoutTransition();
            if (layoutTransition == null || !layoutTransition.isRunning()) {
                updateSkipText(this.alarm, false);
            }
            // Colors are set only when no color animation is running, otherwise a fade in progress
            // would jump to its end color.
            if (!this.activeSetAnimator.isRunning() && !this.inactiveSetAnimator.isRunning()) {
                boolean active = this.alarm.enabled && !this.skipOnce;
                this.moveButton.setChecked(active);
                if (DeviceUtils.isFlipDeviceSmallScreen(this.context)) {
                    this.timeView.setTextColor(this.context.getColor(active ?
                        R.color.time_text_active_dark : R.color.time_text_inactive_dark));
                } else {
                    int timeColorActiveOrInactive = active ? AccentColors.getTextColorPrimary(this.context) : this.timeColor;
                    this.timeView.setTextColor(timeColorActiveOrInactive);
                }
                this.titleView.setTextColor(active ? this.activeTextColor : this.inactiveTextColor);
                this.subtitleView.setTextColor(active ? this.activeTextColor : this.inactiveTextColor);
                if (this.tipView != null) {
                    if (this.alarm.presetAlarm) {
                        this.tipView.setVisibility(View.VISIBLE);
                    } else {
                        this.tipView.setVisibility(View.GONE);
                    }
                }
            }
            // Edit mode swaps the switch for the checkbox and turns off auto-release after a long
            // click.
            if (this.editMode) {
                this.checkBox.setClickable(true);
                this.checkBox.setChecked(this.checkBoxChecked);
                this.moveButton.setVisibility(View.INVISIBLE);
                this.moveButtonContainer.setEnabled(false);
                this.animLayout.setLongClickAutoUp(false);
            } else {
                this.checkBox.setClickable(false);
                this.moveButton.setVisibility(View.VISIBLE);
                this.moveButtonContainer.setEnabled(true);
                this.animLayout.setLongClickAutoUp(true);
            }
        } else {
            boolean active = this.alarm.enabled && !this.skipOnce;
            this.moveButton.setChecked(active);
            updateSkipText(this.alarm, false);
            if (this.moveButton.isChecked()) {
                this.timeView.setTextColor(this.context.getColor(R.color.time_text_active_dark));
                this.titleView.setTextColor(this.context.getColor(R.color.white));
                this.subtitleView.setTextColor(this.context.getColor(R.color.white));
                this.skipTipView.setTextColor(this.context.getColor(R.color.white));
            } else {
                this.timeView.setTextColor(this.context.getColor(R.color.time_text_inactive_dark));
                this.titleView.setTextColor(this.context.getColor(R.color.time_text_inactive_dark));
                this.subtitleView.setTextColor(this.context.getColor(R.color.time_text_inactive_dark));
                this.skipTipView.setTextColor(this.context.getColor(R.color.time_text_inactive_dark));
            }
        }
        // The title text is the rule text plus the repeat suffix. Its layout is posted because the
        // title width is not known until after layout.
        String rawInfoText = this.alarm.getRuleText(this.context, true);
        if ((this.isTablet && this.alarm.repeat == 0) || this.forceSpace) {
            rawInfoText = rawInfoText.replace("\u2002", "\u200a\u200a");
        }
        String repeatText2 = rawInfoText;
        buildRepeatText();
        String description = repeatText2 + this.repeatText;
        titleView.post(() -> {
            updateTimeLayout(description);
        });
        AccessibilityUtils.setCheckBoxAccessibility(this.context, this.contentView, this.editMode, this.checkBox, true, () -> {
            return buildDescription(description);
        });
        updateContentDescription();
    }

    /**
     * viewCache must be assigned before the findView calls below, since findView reads it.
     */
    public AlarmItemViewManager(Context context, SparseArray<View> viewCache, AlarmHomeCardItemViewHolder.OnAlarmClickListener onAlarmClickListener, int mode) {
        this.context = context;
        this.isTablet = DeviceUtils.isFlipDeviceSmallScreen(context);
        // Overseas builds take the read-only path, which always offers the skip dialog and leaves
        // repeatText unchanged.
        this.isReadOnly = OverseasChecker.getInstance().isOverseas();
        this.cardCallback = onAlarmClickListener;
        this.viewCache = viewCache;
        this.mode = mode;

        this.handler = new Handler();

        this.timeView = findView(R.id.time_set);
        this.skipTipView = findView(R.id.tip);
        this.moveButtonContainer = findView(R.id.move_button_container_for_grow_and_shrink);
        this.moveButton = findView(R.id.move_button_grow_and_shrink);
        this.titleView = findView(R.id.title);
        this.subtitleView = findView(R.id.subtitle);
        this.contentView = findView(R.id.alarm_list_item_content);
        this.tipView = findView(R.id.text_view_tip);

        AccessibilityUtils.setNotImportantForAccessibility(this.timeView);
        AccessibilityUtils.setNotImportantForAccessibility(this.titleView);
        AccessibilityUtils.setNotImportantForAccessibility(this.subtitleView);
        AccessibilityUtils.setNotImportantForAccessibility(this.skipTipView);

        this.timeView.setTypeface(FontUtils.getTypeface(context, 650, 300, Typeface.DEFAULT_BOLD));
        if (DeviceUtils.isFlipDeviceSmallScreen(context)) {
            ReflectUtils.setNightMode(this.timeView, 0);
        }
        // Dark mode takes the inactive and time colors from resources. Otherwise they come from
        // the theme's secondary text color.
        this.activeTextColor = ContextCompat.getColor(context, R.color.timer_font_color_normal);
        boolean isDarkTheme = LockScreenUtils.isDarkMode(context);
        if (isDarkTheme) {
            this.inactiveTextColor = ContextCompat.getColor(context, R.color.second_text_dark);
        } else {
            this.inactiveTextColor = VivoThemeUtil.getColor(context, android.R.attr.textColorSecondary);
        }
        if (isDarkTheme) {
            this.timeColor = ContextCompat.getColor(context, R.color.second_time_text_dark);
        } else {
            this.timeColor = VivoThemeUtil.getColor(context, android.R.attr.textColorSecondary);
        }
        // Only list rows look up these views and build animators. In card modes they stay null.
        if (mode == 0) {
            this.layoutContainer = findView(R.id.layout_container);
            this.checkBox = findView(R.id.checkbox);
            this.animLayout = findView(R.id.animLayout);

            AccessibilityUtils.setNotImportantForAccessibility(this.checkBox);

            initAnimators();
        }
    }

}
