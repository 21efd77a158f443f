/*
 * Shows a selectable row of a schedule list, with a title and a radio button. The factory passes a
 * flag that skips tinting the radio with the accent colour. Binding sets the title, the checked
 * state, the card style from the item's index and the accessibility role. A tap dispatches the
 * item's type, stored at bind time.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.R;

import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.selection.VRadioButton;

import app.alarm2.ScheduleItem;

import app.util2.AccessibilityUtils;
import app.util2.AccentColors;
import app.util2.FunctionUtils;
import app.util2.ViewThemeUtils;

public class CustomListViewHolder extends ItemViewHolder<ScheduleItem> {
    private final VRadioButton radioButton;
    private final VListContent listContent;
    /**
     * Holds the bound item's getType(), not its adapter position; the click sends this value.
     */
    private int position;

    public static class CustomListViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private boolean skipRadioColor;

        public CustomListViewHolderFactory(LayoutInflater inflater, boolean skipRadioColor) {
            this.inflater = inflater;
            this.skipRadioColor = skipRadioColor;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutResId) {
            return new CustomListViewHolder(
                    inflater.inflate(layoutResId, parent, false), skipRadioColor);
        }
    }

    public CustomListViewHolder(View itemView, boolean skipRadioColor) {
        super(itemView);
        // The inflated root must itself be a VListContent, or this cast throws.
        listContent = (VListContent) itemView;
        // R here is androidx.appcompat.R, so the radio is looked up under that package's id.
        radioButton = itemView.findViewById(R.id.radio);
        if (!skipRadioColor)
            radioButton.setRadioBackgroundColor(AccentColors.getAccentColor(itemView.getContext()));

        // The compact style is applied only when isContinueWithUnlockOs() is false.
        if (!FunctionUtils.isContinueWithUnlockOs()) {
            listContent.useCompactStyle();
        }
        listContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchBind(position);
            }
        });
    }

    @Override
    protected void onBindItem(ScheduleItem item) {
        super.onBindItem(item);
        // Updated on every bind so that a recycled row dispatches the type of its current item.
        this.position = item.getType();
        listContent.setTitle(item.getTitle());
        radioButton.setChecked(item.isChecked());
        ViewThemeUtils.setListCardStyle(listContent, item.getIndex());
        // Reports the row as a RadioButton with the item's checked state.
        AccessibilityUtils.setListItemAccessibility(itemView.getContext(), listContent,
                item.isChecked(), RadioButton.class.getName());
    }
}
