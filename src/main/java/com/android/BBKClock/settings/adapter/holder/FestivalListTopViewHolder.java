/*
 * Header row at the top of the festival list: a disabled title whose margins and top padding are
 * reset to zero when the unlock-OS flag is on. It defines no binding of its own. Its factory
 * always inflates the same availability layout and ignores the layout id it is given.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;

import app.calendar.CalendarCellItem;
import app.util2.AccessibilityUtils;
import app.util2.FunctionUtils;

public class FestivalListTopViewHolder extends ItemViewHolder<CalendarCellItem> {
    private TextView titleView;

    public FestivalListTopViewHolder(@NonNull View itemView) {
        super(itemView);

        // The row is disabled so the header does not react to taps, and the accessibility helper
        // marks it disabled to match.
        itemView.setEnabled(false);
        AccessibilityUtils.setDisabledAccessibility(itemView);

        titleView = itemView.findViewById(R.id.tv_availability);
        if (FunctionUtils.isContinueWithUnlockOs()){
            // The cast assumes the title's parent gives it margin-capable layout params; otherwise
            // this throws ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            titleView.setLayoutParams(layoutParams);
            // Keeps the start, end and bottom padding and zeroes only the top.
            titleView.setPaddingRelative(titleView.getPaddingStart(),0,titleView.getPaddingEnd(),titleView.getPaddingBottom());
        }
    }

    public static class TopViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public TopViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutRes) {
            // The layoutRes argument is not used; this factory always inflates its own layout.
            return new FestivalListTopViewHolder(inflater.inflate(R.layout.setting_festival_list_availability_layout, parent, false));
        }
    }
}
