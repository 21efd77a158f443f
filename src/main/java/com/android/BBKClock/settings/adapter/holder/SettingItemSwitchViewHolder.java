/*
 * Settings row with a title, a subtitle and a toggle switch tied to one preference chosen by the
 * item id. Each bind stores the id and item, loads the saved value into the switch, and decides
 * whether a row click or the switch's own listener reaches onSwitchChanged. onSwitchChanged saves
 * the new state to the preference for the stored id and announces it for accessibility. itemType
 * and switchItem are only set on bind, so a change must not arrive before the first bind.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import app.calendar.DualTextItem;
import app.clock.item.ClockListItem;
import app.prefs.ClockPrefs;
import app.util2.AccessibilityUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.SettingsUtils;
import app.util2.SwitchStyleUtils;
import app.util2.ViewThemeUtils;

public class SettingItemSwitchViewHolder extends ItemViewHolder<ClockListItem> {
    private final Context context;
    private final VListContent listContent;
    private final VMoveBoolButton switchButton;
    /**
     * Set on bind; its title is used in the accessibility announcement.
     */
    private DualTextItem switchItem;
    /**
     * Id of the bound item, which decides which preference onSwitchChanged writes.
     */
    private long itemType;

    public SettingItemSwitchViewHolder(@NonNull View itemView, boolean showIndicator) {
        super(itemView);
        context = itemView.getContext();

        listContent = itemView.findViewById(R.id.vlc_content);
        // Widget type 3 is set before the switch is fetched from the list content.
        listContent.setWidgetType(3);
        switchButton = SwitchStyleUtils.getMoveSwitch(listContent);
        // The switch itself is hidden from accessibility, and the helper gives the row the
        // switch's accessibility handling instead.
        switchButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        AccessibilityUtils.setSwitchAccessibility(context, listContent, switchButton, true);

        // The color theme is applied only when the factory was created with showIndicator false.
        if (!showIndicator) {
            SwitchStyleUtils.applyColorTheme(context, switchButton);
        }

        // The row's click action is relabeled with the swipe-to-switch string.
        AccessibilityUtils.replaceClickAction(listContent, context.getResources().getString(R.string.swipe_to_switch));
    }

    private void onSwitchChanged() {
        LogUtils.logDebug("SettingItemSwitchViewHolder", "onCheckedChanged:" + switchButton.isChecked());
        // The rolling-clock preference stores an int, 1 for on and 0 for off; the other
        // preferences take a boolean.
        int result = switchButton.isChecked() ? 1 : 0;
        // Ids 2, 6 and 14 each map to their own preference. Any other id, including 7, writes the
        // repeat-alarm single-close setting to both the app prefs and SettingsUtils.
        if (itemType == 2L) {
            ClockPrefs.setRollingClock(context, result);
        } else if (itemType == 6L) {
            ClockPrefs.setVoiceAlarm(context, result == 1);
        } else if (itemType == 14L) {
            ClockPrefs.setShutdownAlarmSwitch(context, result == 1);
        } else {
            ClockPrefs.setRepeatAlarmSingleCloseSwitch(context, result == 1);
            SettingsUtils.setRepeatAlarmSingleCloseSwitch(context, result == 1);
        }
        // The announcement is the switch's state description, a comma, then the row title.
        switchButton.announceForAccessibility(AccessibilityUtils.getSwitchStateDescription(context, switchButton) + "," + switchItem.getTitle());
    }

    private void onItemClick(View view) {
        // Flips the switch in code, then saves; this is the path used when the row, not the
        // switch, receives input.
        switchButton.setChecked(!switchButton.isChecked());
        onSwitchChanged();
    }

    /**
     * Matches the switch listener's signature. Both arguments are ignored, and onSwitchChanged
     * reads the state back from the switch.
     */
    private void onSwitchCheckedChanged(VMoveBoolButton compoundButton, boolean isChecked) {
        onSwitchChanged();
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        // Stored first, so any later change writes to the preference for this row's id.
        itemType = item.id;
        switchItem = (DualTextItem) item.data;
        listContent.setTitle(switchItem.getTitle());
        listContent.setSubtitle(switchItem.getSubtitle());
        // Only ids 2, 6, 14 and 7 load a saved value. For any other id, the switch keeps whatever
        // state it had from an earlier bind.
        switch ((int) item.id) {
            case 2:
                switchButton.setChecked(ClockPrefs.getRollingClock(context) == 1);
                break;
            case 6:
                switchButton.setChecked(ClockPrefs.isVoiceAlarm(context));
                break;
            case 14:
                switchButton.setChecked(ClockPrefs.isShutdownAlarmSwitch(context));
                break;
            case 7:
                switchButton.setChecked(ClockPrefs.isRepeatAlarmSingleCloseSwitch(context));
                break;
        }

        // The card style depends on the item's span.
        ViewThemeUtils.setListCardStyle(listContent, switchItem.getItemSpan());

        // When overseas or when accessibility is on, the whole row takes clicks; otherwise only
        // the switch's change listener is attached. Only one path is wired, so each change is
        // saved once; the mode is re-evaluated on every bind.
        if (OverseasChecker.getInstance().isOverseas() || AccessibilityUtils.isAccessibilityEnabled(context)) {
            switchButton.setOnBBKCheckedChangeListener(null);
            listContent.setOnClickListener(this::onItemClick);
        } else {
            listContent.setOnClickListener(null);
            switchButton.setOnBBKCheckedChangeListener(this::onSwitchCheckedChanged);
        }
        // Row clickability and switch touchability are always opposite. For example, overseas
        // gives a clickable row and an untouchable switch; with neither condition true, the
        // reverse holds.
        listContent.setClickable(OverseasChecker.getInstance().isOverseas() || AccessibilityUtils.isAccessibilityEnabled(context));
        AccessibilityUtils.setButtonTouchable(switchButton, !OverseasChecker.getInstance().isOverseas() && !AccessibilityUtils.isAccessibilityEnabled(context));
    }

    public static class SwitchViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private boolean showIndicator;

        public SwitchViewHolderFactory(LayoutInflater inflater, boolean showIndicator) {
            this.inflater = inflater;
            this.showIndicator = showIndicator;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutRes) {
            // Every holder this factory creates gets the same showIndicator flag.
            return new SettingItemSwitchViewHolder(inflater.inflate(layoutRes, parent, false), showIndicator);
        }
    }
}
