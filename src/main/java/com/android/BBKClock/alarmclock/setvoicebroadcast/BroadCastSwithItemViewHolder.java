/*
 * Binds the on/off row for alarm voice broadcast in a RecyclerView. The title and subtitle are
 * fixed, the switch state comes from BroadcastHeaderItem.isEnabled, and changes go to the listener
 * passed in through the Factory. Input handling follows the accessibility state read at
 * construction. With accessibility on, a tap on the whole row toggles the switch. Otherwise the
 * switch itself is touchable and forwards its own change events.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

import app.util2.AccessibilityUtils;
import app.util2.SwitchStyleUtils;
import app.util2.ViewThemeUtils;

public class BroadCastSwithItemViewHolder extends ItemViewHolder<BroadcastHeaderItem> {
    private final VMoveBoolButton switchButton;
    /**
     * May be null; each path checks it before forwarding.
     */
    VMoveBoolButton.OnBBKCheckedChangeListener listener;

    public BroadCastSwithItemViewHolder(@NonNull View itemView, VMoveBoolButton.OnBBKCheckedChangeListener listener) {
        super(itemView);
        this.listener = listener;
        Context context = itemView.getContext();
        VListContent vListContent = (VListContent) itemView;
        vListContent.setWidgetType(3);
        switchButton = SwitchStyleUtils.getMoveSwitch(vListContent);
        vListContent.setTitle(context.getResources().getString(R.string.broadcast_alarms_title));
        vListContent.setSubtitle(context.getString(R.string.broadcast_alarms_summary));
        // The switch is hidden from accessibility services so focus and announcements go to the
        // row.
        switchButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        AccessibilityUtils.setSwitchAccessibility(context, vListContent, switchButton, true);
        AccessibilityUtils.replaceClickAction(itemView, context.getResources().getString(R.string.onoff));
        // Decided once per holder; a holder built before accessibility was turned on keeps the
        // switch listener.
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            itemView.setOnClickListener(v -> onSwitchClick(v));
        } else {
            switchButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.OnBBKCheckedChangeListener() {
                @Override
                public void onCheckedChanged(VMoveBoolButton moveboolbutton, boolean flag) {
                    VMoveBoolButton.OnBBKCheckedChangeListener listener = BroadCastSwithItemViewHolder.this.listener;
                    if (listener != null) {
                        listener.onCheckedChanged(moveboolbutton, flag);
                    }
                }
            });
        }
        ViewThemeUtils.setListCardStyle(vListContent, 1);
        // The row is clickable and the switch untouchable only under accessibility, and the
        // reverse otherwise, so exactly one of them takes touches.
        vListContent.setClickable(AccessibilityUtils.isAccessibilityEnabled(context));
        AccessibilityUtils.setButtonTouchable(switchButton, !AccessibilityUtils.isAccessibilityEnabled(context));
    }

    /**
     * Flips the switch and then reports isChecked(), so the listener sees the same value the
     * switch now shows.
     */
    private void onSwitchClick(View view){
        switchButton.setChecked(!switchButton.isChecked());
        if (listener != null){
            listener.onCheckedChanged(switchButton,switchButton.isChecked());
        }
    }

    @Override
    protected void onBindItem(@NonNull BroadcastHeaderItem item) {
        // Only the checked state changes per item; all the text was set in the constructor.
        boolean isChecked = item.isEnabled();
        switchButton.setChecked(isChecked);
    }

    /**
     * Factory used to (re)create new ViewHolders when RecyclerView needs them.
     */
    public static class Factory implements ItemViewHolder.ViewHolderFactory {

        private final LayoutInflater inflater;

        VMoveBoolButton.OnBBKCheckedChangeListener listener;

        /**
         * Every holder this factory creates reports to the same listener.
         */
        Factory(@NonNull LayoutInflater inflater, VMoveBoolButton.OnBBKCheckedChangeListener listener) {
            this.inflater = inflater;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is used as the layout resource id to inflate.
            final View view = inflater.inflate(viewType, parent, false /* attachToRoot */);
            return new BroadCastSwithItemViewHolder(view, listener);
        }
    }
}
