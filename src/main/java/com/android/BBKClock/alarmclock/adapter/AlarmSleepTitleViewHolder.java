/*
 * Binds the sleep-alarm header row, which shows how many enabled sleep alarms exist beyond the
 * next one. Its action area opens the health app's schedule settings, or shows a one-time guide
 * dialog when the guide flag is unset and no sleep alarm is enabled. Either path reports a
 * card-click event whose codes reflect the next alarm. setHidden must be called before binding,
 * since onBindItem reads it to hide the action area and skip the count.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import alarm.list.AlarmTimeItem;

import app.analytics.EventTracker;
import dialog.AlertDialogBuilder;
import app.prefs.ActionGuidePrefs;
import app.util2.DialogUtils;
import app.util2.ScheduleNavigator;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.view.SleepAlarmTitleView;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.r.alarm.SleepAlarmCardClickBean;
import com.android.BBKClock.r.alarm.SleepAlarmGuideWindowClickBean;

public class AlarmSleepTitleViewHolder extends ItemViewHolder<AlarmTimeItem> {
    private final Context context;
    private final SleepAlarmTitleView titleView;
    private final LinearLayout actionLayout;

    /**
     * Set by setHidden and applied only at the next bind.
     */
    private boolean hidden;

    /**
     * titleView is used without a null check, so the inflated layout must contain the sleep title
     * view; the click listener is attached once here.
     */
    public AlarmSleepTitleViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.sleep_alarm_title_view);
        actionLayout = (LinearLayout) titleView.findCachedView(R.id.subtitle_action);
        actionLayout.setOnClickListener(this::onClick);
    }

    /**
     * Guide dialog confirm opens settings and reports choice 1; cancel dismisses the dialog and
     * reports choice 2.
     */
    private void onGuideConfirm(DialogInterface dialog, int which) {
        ScheduleNavigator.startHealthScheduleSetting(context, false);
        EventTracker.reportEvent("100|40|1|10", new SleepAlarmGuideWindowClickBean(1));
    }

    private static void onGuideCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        EventTracker.reportEvent("100|40|1|10", new SleepAlarmGuideWindowClickBean(2));
    }

    /**
     * Settings open directly once the guide has been seen or any sleep alarm is enabled. Otherwise
     * the guide dialog appears and the flag is set, so it shows only once. reportCardClick runs
     * after both paths.
     */
    private void onClick(View view) {
        if (ActionGuidePrefs.isActionGuideSet(context, 16)
                || SleepAlarmManager.getInstance().getEnabledAlarmCount() != 0) {
            ScheduleNavigator.startHealthScheduleSetting(context, false);
        } else {
            Dialog dialog = new AlertDialogBuilder(context, -2)
                    .setTitle(R.string.sleep_alarm_dialog_title)
                    .setMessage(R.string.sleep_alarm_dialog_content)
                    .setPositiveButton(R.string.sleep_alarm_dialog_confirm, this::onGuideConfirm)
                    .setNegativeButton(R.string.alert_dialog_cancel, AlarmSleepTitleViewHolder::onGuideCancel)
                    .build();
            dialog.create();
            dialog.show();
            DialogUtils.applyPositiveButtonColor(context, dialog);
            DialogUtils.setCancelableCompat(dialog, false);
            ActionGuidePrefs.setActionGuideFlag(context, 16);
            EventTracker.reportName("100|40|1|7");
        }
        reportCardClick();
    }

    /**
     * The source code is fixed at 3. With a next alarm, the data code is 4 if its skip-once is
     * pending and unexpired, else 3. Without one, the total alarm count only decides between 2 for
     * any alarms and 1 for none.
     */
    private void reportCardClick() {
        Alarm alarm = SleepAlarmManager.getInstance().getNextAlarm();
        int nextAlarmCount = alarm == null ? 0 : 1;
        int sourceTargetType = 3;
        int carryDataType = SleepAlarmManager.getInstance().getAlarmCount();
        if (nextAlarmCount != 0) {
            if (alarm.hasSkipOnce() && !alarm.isSkipExpired()) {
                carryDataType = 4;
            } else {
                carryDataType = 3;
            }
        } else {
            carryDataType = carryDataType > 0 ? 2 : 1;
        }
        EventTracker.reportEvent("100|4|13|10", new SleepAlarmCardClickBean(sourceTargetType, carryDataType));
    }

    public LinearLayout getActionLayout() {
        return actionLayout;
    }

    @Override
    protected void onBindItem(AlarmTimeItem item) {
        super.onBindItem(item);

        // When hidden, the count text is left as it was. Otherwise it is enabled alarms minus the
        // next one: 2 enabled with a next alarm gives 1 and the plural text, while 0 clears it.
        if (hidden) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);

            Alarm alarm = SleepAlarmManager.getInstance().getNextAlarm();
            int nextAlarmCount = alarm == null ? 0 : 1;
            int titleCountNumber = SleepAlarmManager.getInstance().getEnabledAlarmCount() - nextAlarmCount;

            if (titleCountNumber > 0) {
                titleView.setViewContent(context.getResources().getQuantityString(
                        R.plurals.sleep_alarm_title_set, titleCountNumber, titleCountNumber));
            } else {
                titleView.setViewContent("");
            }
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Inflates whatever layout id arrives as viewTypeId into a new title holder.
     */
    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewTypeId) {
            View itemView = inflater.inflate(viewTypeId, parent, false);
            return new AlarmSleepTitleViewHolder(itemView);
        }
    }
}
