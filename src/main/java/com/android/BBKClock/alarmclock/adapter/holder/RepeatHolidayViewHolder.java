/*
 * Shows one switch row for the holiday option. The switch's state is mirrored into
 * AlarmWeekdayManager.hourValue: AppFlags.defaultIndex when on and AppFlags.pendingCount when off.
 * Each bind reads that shared value back to set the switch. Binding wires only one input path,
 * chosen by whether accessibility is on: the whole row toggles, or the switch's own change
 * listener fires. Either way the path ends in updateHolidayState. A hover rebuilds the row's
 * content description from the current state.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.view.AlarmWeekdayManager;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import app.alarm2.AlarmOptions;

import app.clock.item.ClockListItem;

import app.util2.AccessibilityUtils;
import app.util2.AppFlags;
import app.util2.DialogUtils;
import app.util2.SwitchStyleUtils;
import app.util2.ViewThemeUtils;

public class RepeatHolidayViewHolder extends ItemViewHolder<ClockListItem> {
    private final VListContent listContent;
    private final VMoveBoolButton switchButton;
    /**
     * Kept between binds; only repeat modes 0 and 1 replace it, so any other mode reuses the
     * previous subtitle.
     */
    private String subtitle = "";
    private final Context context;

    public static class RepeatHolidayViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public RepeatHolidayViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutResId) {
            return new RepeatHolidayViewHolder(
                    inflater.inflate(layoutResId, parent, false)
            );
        }
    }

    public RepeatHolidayViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        listContent = itemView.findViewById(R.id.repeat_select_list);
        listContent.setWidgetType(3);
        listContent.setTitle(context.getString(R.string.no_school_day_text));
        listContent.setFocusable(true);
        listContent.setFocusableInTouchMode(true);
        // The switch comes from inside the list content and is hidden from accessibility, so the
        // row speaks for it.
        switchButton = SwitchStyleUtils.getMoveSwitch(listContent);
        switchButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        AccessibilityUtils.setSwitchAccessibility(context, listContent, switchButton, true);
    }

    /**
     * Writes the switch state into the shared hourValue, then announces the state followed by the
     * title. The privacy dialog check runs only when the switch has just turned on.
     */
    private void updateHolidayState() {
        AlarmWeekdayManager.getInstance().hourValue = switchButton.isChecked() ? AppFlags.defaultIndex : AppFlags.pendingCount;
        switchButton.announceForAccessibility(AccessibilityUtils.getSwitchStateDescription(context, switchButton)
                + "," + context.getString(R.string.no_school_day_text));
        if (switchButton.isChecked())
        DialogUtils.showPrivacyDialogIfNeeded(context);
    }

    /**
     * Used only when accessibility is on: flips the switch by hand, then applies the new state.
     */
    private void onRowClick(View view) {
        switchButton.setChecked(!switchButton.isChecked());
        updateHolidayState();
    }

    /**
     * Ignores its arguments and reads the switch itself, like onRowClick.
     */
    private void onSwitchChanged(VMoveBoolButton buttonView, boolean isChecked) {
        updateHolidayState();
    }

    /**
     * When enabled, gives "on or off, title, subtitle, holiday mode" and replaces the click action
     * label with the turn-on string. When disabled, it always says off and marks the row disabled.
     * For example, a checked row titled T with subtitle S reads "on,T,S,holiday mode".
     */
    private void updateContentDescription(boolean enabled, boolean isSwitchChecked) {
        StringBuilder sb = new StringBuilder();
        Resources res = context.getResources();
        String holidayMode = res.getString(R.string.holiday_mode);
        String onState = res.getString(R.string.state_on);
        String offState = res.getString(R.string.state_off);
        String title = listContent.getTitleView().getText() + "," + subtitle;
        if  (enabled) {
            sb.append(isSwitchChecked ? onState : offState)
                    .append(",").append(title).append(",").append(holidayMode);
            listContent.setContentDescription(sb.toString());
            AccessibilityUtils.setEnabledAccessibility(listContent);
            AccessibilityUtils.replaceClickAction(listContent,
                    context.getResources().getString(R.string.accessibility_turn_on));
        } else {
            sb.append(offState).append(",").append(title).append(",").append(holidayMode);
            listContent.setContentDescription(sb.toString());
            AccessibilityUtils.setDisabledAccessibility(listContent);
        }
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        AlarmOptions alarmOptions = (AlarmOptions) item.data;
        boolean enabled = alarmOptions.isEnabled();
        // An enabled row shows on only when hourValue equals defaultIndex. Disabling forces the
        // switch off and writes pendingCount back to the shared state.
        if (enabled) {
            listContent.setEnabled(true);
            switchButton.setChecked(
                    AlarmWeekdayManager.getInstance().hourValue == AppFlags.defaultIndex);
        } else {
            listContent.setEnabled(false);
            switchButton.setChecked(false);
            AlarmWeekdayManager.getInstance().hourValue = AppFlags.pendingCount;
        }
        // Mode 0 chooses between enable and disable text by isActive(); mode 1 always uses the
        // disable text.
        if (alarmOptions.getRepeatMode() == 0) {
            if (alarmOptions.isActive()) {
                subtitle = context.getString(R.string.alarm_enable);
            } else {
                subtitle = context.getString(R.string.alarm_disable);
            }
        } else if (alarmOptions.getRepeatMode() == 1) {
            subtitle = context.getString(R.string.alarm_disable);
        }
        listContent.setSubtitle(subtitle);
        // The card's style is chosen from getSnoozeCount().
        ViewThemeUtils.setListCardStyle(listContent, alarmOptions.getSnoozeCount());
        // Only one input path is wired, chosen on every bind. With accessibility on, the whole
        // row toggles; otherwise the switch's change listener fires.
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            switchButton.setOnBBKCheckedChangeListener(null);
            listContent.setOnClickListener(this::onRowClick);
        } else {
            listContent.setOnClickListener(null);
            switchButton.setOnBBKCheckedChangeListener(this::onSwitchChanged);
        }
        // The row is clickable only with accessibility on, and the switch is touchable only with
        // it off, so a touch reaches one of the two.
        listContent.setClickable(AccessibilityUtils.isAccessibilityEnabled(context));
        AccessibilityUtils.setButtonTouchable(switchButton, !AccessibilityUtils.isAccessibilityEnabled(context));
        // Replaced on every bind, so it reads this bind's options; returning false leaves the
        // hover event unconsumed.
        listContent.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                updateContentDescription(alarmOptions.isEnabled(), switchButton.isChecked());
                return false;
            }
        });
    }
}
