/*
 * Binds a LabelItem into a switch row: the switch shows the item's expanded flag, the title its
 * label and the subtitle its hint. When the device is overseas or accessibility is enabled, the
 * switch listener is removed and the row is clickable, so onRowClick flips both the switch and the
 * flag. Otherwise the row is not clickable and the switch's own listener writes the flag. Either
 * path then calls dispatchBind with the cached id.
 */
package com.android.BBKClock.alarmclock.adapter.holder.vlistitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import app.clock.item.ClockListItem;
import app.item.LabelItem;

import app.util2.AccessibilityUtils;
import app.util2.OverseasChecker;
import app.util2.SwitchStyleUtils;
import app.util2.ViewThemeUtils;

/**
 * Switch row with two input paths, chosen on every bind: a row click or the switch itself.
 */
public class ListItemSwitchViewHolder extends ItemViewHolder<ClockListItem> {
    private final Context context;
    private final VListContent listItem;
    private final VMoveBoolButton switchButton;
    private LabelItem switchData;
    private int position;

    public ListItemSwitchViewHolder(@NonNull View itemView, boolean skipTheme) {
        super(itemView);
        this.context = itemView.getContext();
        this.listItem = (VListContent) itemView;
        listItem.setWidgetType(3);
        switchButton = SwitchStyleUtils.getMoveSwitch(listItem);
        // The switch is hidden from accessibility; the row carries the switch semantics through
        // setSwitchAccessibility and the replaced click-action label.
        switchButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        AccessibilityUtils.setSwitchAccessibility(context, listItem, switchButton, true);
        if (!skipTheme) {
            // The color theme is applied only when the factory passes skipTheme as false.
            SwitchStyleUtils.applyColorTheme(context, switchButton);
        }
        AccessibilityUtils.replaceClickAction(listItem, context.getResources().getString(R.string.button_touch));
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        // position and switchData are fields, so both listeners act on whichever item was bound
        // last.
        this.position = (int) item.id;
        switchData = (LabelItem) item.data;
        switchButton.setChecked(switchData.isExpanded());
        listItem.setTitle(switchData.getLabel());
        listItem.setSubtitle(switchData.getHint());
        // The item's max-lines value is passed as the card style argument.
        ViewThemeUtils.setListCardStyle(listItem, switchData.getMaxLines());
        // The overseas and accessibility checks run on every bind, so a change in either takes
        // effect on the next rebind.
        if (OverseasChecker.getInstance().isOverseas() || AccessibilityUtils.isAccessibilityEnabled(context)) {
            switchButton.setOnBBKCheckedChangeListener(null);
            listItem.setOnClickListener(view -> onRowClick(view));
        } else {
            listItem.setOnClickListener(null);
            switchButton.setOnBBKCheckedChangeListener((moveBoolButton, checked) -> onSwitchChanged(moveBoolButton, checked));
        }
        // Row clickability and switch touchability are set as opposites, matching the listener
        // chosen above.
        listItem.setClickable(OverseasChecker.getInstance().isOverseas() || AccessibilityUtils.isAccessibilityEnabled(context));
        AccessibilityUtils.setButtonTouchable(switchButton, !OverseasChecker.getInstance().isOverseas() && !AccessibilityUtils.isAccessibilityEnabled(context));
    }

    private void onRowClick(View view) {
        // The new state comes from the switch, not from switchData, and is written to both. The
        // announcement is the switch's state description, a comma, then the label.
        boolean checked = switchButton.isChecked();
        switchButton.setChecked(!checked);
        switchButton.announceForAccessibility(AccessibilityUtils.getSwitchStateDescription(context, switchButton) + "," + switchData.getLabel());
        switchData.setExpanded(!checked);
        dispatchBind(position);
    }

    private void onSwitchChanged(VMoveBoolButton moveBoolButton, boolean checked) {
        // The switch's new state becomes the item's expanded flag before the rebind is requested.
        switchData.setExpanded(checked);
        dispatchBind(position);
    }

    public static class SwitchFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private boolean skipTheme = false;

        public SwitchFactory(LayoutInflater inflater, boolean skipTheme) {
            this.inflater = inflater;
            this.skipTheme = skipTheme;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new ListItemSwitchViewHolder(view, skipTheme);
        }
    }
}
