/*
 * Renders the sleep-alarm header card and opens the health schedule screens from it. The
 * constructor styles the title, time text and button once and wires their clicks. onBindItem works
 * out which hour and minute to show, formats a subtitle of an optional date plus a relative day
 * name, and titles the card with the number of remaining enabled sleep alarms from
 * SleepAlarmManager. The dismiss button and the skip link both open screens through
 * ScheduleNavigator; the skip link also reports an analytics event. The alarm field is set only by
 * a bind, so the button depends on a bind having happened first.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.view.SleepAlarmTitleView;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.r.alarm.SleepAlarmCardClickBean;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.TextTime;
import com.torviria.widget.button.VButton;

import alarm.list.AlarmHeaderItem;

import app.analytics.EventTracker;

import app.util2.AlarmUtils;
import app.util2.AppFlags;
import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.ScheduleNavigator;
import app.util2.TimeFormatUtils;
import app.util2.ViewThemeUtils;

import java.util.Calendar;

public class AlarmHomeCardSleepViewHolder extends ItemViewHolder<AlarmHeaderItem> {
    private final SleepAlarmTitleView titleView;
    private TextView subtitleView;
    private TextTime timeView;
    private VButton actionButton;
    private LinearLayout skipLayout;
    private Context context;
    /**
     * Holds the alarm from the last bind; onDismissClick passes it on, so it is null until the
     * first bind.
     */
    private Alarm alarm;
    private final View cardView;

    public static class AlarmHomeCardSleepViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public AlarmHomeCardSleepViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutResId) {
            return new AlarmHomeCardSleepViewHolder(
                    inflater.inflate(layoutResId, parent, false));
        }
    }

    public AlarmHomeCardSleepViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.sleep_title);
        subtitleView = itemView.findViewById(R.id.sleep_subtitle);
        timeView = itemView.findViewById(R.id.time);
        actionButton = itemView.findViewById(R.id.tomorrow_alarm_dismiss);
        // The skip layout and the arrow come from the title view's own cached children, not from
        // an itemView lookup.
        skipLayout = (LinearLayout) titleView.findCachedView(R.id.title_restore_layout);
        ImageView arrowView = (ImageView) titleView.findCachedView(R.id.title_right_arrow);
        AnimFrameLayout container = itemView.findViewById(R.id.container);
        cardView = itemView.findViewById(R.id.alarmlist_card);

        ReflectUtils.setNightMode(actionButton, 0);
        ReflectUtils.setNightMode(subtitleView, 0);
        ReflectUtils.setNightMode(timeView, 0);

        ViewThemeUtils.applyRoundedBackgroundWithRadius(
                container, context.getResources().getDimensionPixelSize(R.dimen.item_corner_radius_m3));

        // The arrow, the right panel, and the tip and restore texts are sized and coloured here
        // once; binds only change the title content.
        arrowView.setImageResource(R.drawable.forward_icon);

        titleView.setViewSize(
                titleView.findCachedView(R.id.title_right_panel),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.sleep_title_right_panel_height));

        titleView.setViewSize(arrowView,
                context.getResources().getDimensionPixelSize(R.dimen.sleep_title_right_icon_width),
                context.getResources().getDimensionPixelSize(R.dimen.sleep_title_right_icon_height));

        titleView.styleText(
                (TextView) titleView.findCachedView(R.id.title_tip),
                context.getResources().getDimension(R.dimen.sleep_title_font_size),
                context.getColor(R.color.alarm_sleep_title_color),
                0, 0);

        titleView.styleText(
                (TextView) titleView.findCachedView(R.id.title_restore),
                context.getResources().getDimension(R.dimen.sleep_title_font_size),
                context.getColor(R.color.alarm_sleep_title_action_color),
                context.getResources().getDimensionPixelSize(R.dimen.sleep_title_restore_margin_start),
                context.getResources().getDimensionPixelSize(R.dimen.sleep_title_restore_padding_vertical));

        // One bold face serves two roles: fallback for the time font and font of the button label.
        Typeface defaultFont = Typeface.DEFAULT_BOLD;
        timeView.setTypeface(FontUtils.getTypeface(context,
                650,
                300,
                defaultFont));
        TextView buttonTextView = actionButton.getButtonTextView();
        buttonTextView.setTypeface(defaultFont);
        // Keeps the button label in the case the string resource gives it.
        buttonTextView.setAllCaps(false);

        actionButton.setOnClickListener(this::onDismissClick);
        skipLayout.setOnClickListener(this::onSkipClick);

        container.setOnClickCallback(new AnimFrameLayout.OnClickCallback() {
            @Override
            public void onClick(View view) {
                dispatchBind((int) ((AlarmHeaderItem) getItem()).id);
            }
        });
    }

    /**
     * Returns the relative day name, with a yearless date in front only when a skip-once is in
     * effect and the alarm lies beyond the threshold below. For example, an active skip with the
     * alarm ten days out gives "date day". The same alarm without a skip gives just "day", however
     * far off it is.
     */
    private String formatAlarmTime(Context context, Alarm alarm) {
        String relativeDate = null;
        // Same skip test as in onBindItem; both must agree for the subtitle to match the time
        // shown.
        boolean isSkipEffective = alarm.hasSkipOnce() && !alarm.isSkipExpired();
        // show the date when the alarm is about a week or more away
        if (isSkipEffective && alarm.alarmTime - System.currentTimeMillis() > 604740000L) {
            relativeDate = DateUtils.formatDateTime(context, alarm.alarmTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        }
        String relativeDay = TimeFormatUtils.getRelativeDayName(context, alarm.alarmTime);
        return TextUtils.isEmpty(relativeDate) ?   String.format("%s", relativeDay) : String.format("%s %s", relativeDate, relativeDay);
    }

    /**
     * Announces the tap hint, then opens the health schedule for the bound alarm with the
     * manager's next rule id.
     */
    private void onDismissClick(View view) {
        actionButton.announceForAccessibility(context.getString(R.string.accessibility_tap_again));
        ScheduleNavigator.startHealthSchedule(context, alarm,
                SleepAlarmManager.getInstance().getNextRuleId());
    }

    private void onSkipClick(View view) {
        skipLayout.announceForAccessibility(context.getString(R.string.accessibility_tap_again));
        ScheduleNavigator.startHealthScheduleSetting(context, true);
        reportClick();
    }

    /**
     * Builds the analytics state code from the manager. With no next alarm it is 2 if
     * getAlarmCount() is above zero and 1 otherwise. With a next alarm it is 4 if that alarm's
     * skip-once is in effect and 3 if not. For example, no next alarm and a count of 3 reports
     * state 2.
     */
    private void reportClick() {
        Alarm next = SleepAlarmManager.getInstance().getNextAlarm();
        boolean skipExpire = next == null;
        int alarmCount = SleepAlarmManager.getInstance().getAlarmCount();
        // The null test comes first, so next.hasSkipOnce() is only reached when a next alarm
        // exists.
        int state = skipExpire ? (alarmCount > 0 ? 2 : 1) :
                (next.hasSkipOnce() && !next.isSkipExpired() ? 4 : 3);
        EventTracker.reportEvent("100|4|13|10",
                new SleepAlarmCardClickBean(3, state));
    }

    @Override
    protected void onBindItem(AlarmHeaderItem item) {
        super.onBindItem(item);
        alarm = item.data;
        boolean isSkipActive = alarm.hasSkipOnce() && !alarm.isSkipExpired();
        // The calendar starts at the current time, and only HOUR_OF_DAY and MINUTE are read from
        // it later, so its date part never shows.
        Calendar alarmTimeCalendar = Calendar.getInstance();
        // For repeat value 5 when not snoozing, there are three sources of time. If the flag is
        // set and lastSelectedIndex matches this alarm's id, the stored hour and minute are used.
        // Otherwise an active skip-once uses skipOnceEndTime, and anything else uses the next
        // shift time computed from now. Every other alarm shows its stored hour and minute.
        if (alarm.repeat == 5 && !alarm.isSnoozing()) {
            if (AppFlags.alarmFlag && AppFlags.lastSelectedIndex == alarm.id) {
                alarmTimeCalendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
                alarmTimeCalendar.set(Calendar.MINUTE, alarm.minutes);
            } else {
                if (isSkipActive) {
                    LogUtils.logDebug("AlarmHomeCardSleepViewHolder", "skipOnceEndTime:" + alarm.skipOnceEndTime);
                    alarmTimeCalendar.setTimeInMillis(alarm.skipOnceEndTime);
                } else {
                    alarmTimeCalendar.setTimeInMillis(AlarmUtils.getInstance(context).calculateNextShiftTime(alarm, System.currentTimeMillis()));
                }
            }
        } else {
            alarmTimeCalendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
            alarmTimeCalendar.set(Calendar.MINUTE, alarm.minutes);
        }
        timeView.setAmPmRatio(0.45f);
        timeView.setTime(
                alarmTimeCalendar.get(Calendar.HOUR_OF_DAY),
                alarmTimeCalendar.get(Calendar.MINUTE));
        subtitleView.setText(formatAlarmTime(context, alarm));
        // Subtracts one when a next alarm exists. For example, 3 enabled and a next alarm gives 2
        // for the plural text. Any result of 0 or below, such as 0 enabled with a next alarm
        // giving -1, clears the title instead.
        int nextCount = SleepAlarmManager.getInstance().getNextAlarm() != null ? 1 : 0;
        int remaining = SleepAlarmManager.getInstance().getEnabledAlarmCount() - nextCount;
        if (remaining > 0) {
            titleView.setViewContentInAlarmHomeCard(
                    context.getResources().getQuantityString(R.plurals.remain_sleep_mode, remaining, remaining));
        } else {
            titleView.setViewContentInAlarmHomeCard("");
        }
        // Built after setTime and setText so the description reads the values just bound, joined
        // by commas with the clickable hint.
        cardView.setContentDescription(timeView.getText() + "," +
                subtitleView.getText() + "," + context.getString(R.string.DESC_buletooth_clickable));
    }
}
