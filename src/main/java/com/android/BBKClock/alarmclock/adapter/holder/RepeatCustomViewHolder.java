/*
 * Hosts the custom weekday repeat picker as one list row. The factory passes a days-changed
 * listener straight to the CustomRepeatView. The constructor picks a layout from
 * isContinueWithUnlockOs(): the new style widens the picker's margins, and the old one hides the
 * divider for good. Each bind either lets the picker reload its own days or loads the days and
 * mode from the shared AlarmWeekdayManager. In the new style it then sets the corners, padding and
 * divider from the option's value.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.view.CustomRepeatView;
import com.android.BBKClock.alarmclock.view.AlarmWeekdayManager;
import com.android.BBKClock.base.ItemViewHolder;

import app.alarm2.SwitchOption;

import app.clock.item.ClockListItem;

import app.util2.FunctionUtils;
import app.util2.ReflectUtils;
import app.util2.ViewThemeUtils;

public class RepeatCustomViewHolder extends ItemViewHolder<ClockListItem> {
    private final CustomRepeatView customRepeatView;
    private LinearLayout layout;
    private View divider;
    private Context context;
    /**
     * Fixed at construction; onBindItem branches on this same value, so a holder never switches
     * style.
     */
    private boolean isNewStyle;

    public static class RepeatCustomViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private final CustomRepeatView.OnDaysChangedListener clickListener;

        public RepeatCustomViewHolderFactory(LayoutInflater inflater,
                                             CustomRepeatView.OnDaysChangedListener listener) {
            this.inflater = inflater;
            this.clickListener = listener;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutResId) {
            return new RepeatCustomViewHolder(
                    inflater.inflate(layoutResId, parent, false), clickListener
            );
        }
    }

    public RepeatCustomViewHolder(View itemView,
                                  CustomRepeatView.OnDaysChangedListener clickListener) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.customRepeatFrame);
        customRepeatView = itemView.findViewById(R.id.alarmDaysRepeatView);
        divider = itemView.findViewById(R.id.alarm_repeat_divider);
        ReflectUtils.setNightMode(divider, 0);
        customRepeatView.setOnClick(clickListener);
        isNewStyle = FunctionUtils.isContinueWithUnlockOs();
        // Sets the start and end margins to the horizontal size and the top and bottom margins to
        // the vertical one, then reassigns the params so the change applies.
        if (isNewStyle) {
            int horizontalMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.alarm_new_repeat_horizontal_margin);
            int verticalMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.alarm_new_repeat_line_vertical_margin2);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) customRepeatView.getLayoutParams();
            lp.setMarginStart(horizontalMargin);
            lp.setMarginEnd(horizontalMargin);
            lp.topMargin = verticalMargin;
            lp.bottomMargin = verticalMargin;
            customRepeatView.setLayoutParams(lp);
        } else {
            // In the old style only this line touches the divider, so it stays hidden for the
            // holder's lifetime.
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
        SwitchOption switchOption = (SwitchOption) item.data;
        boolean enabled = switchOption.isEnabled();
        // When enabled, the picker refreshes from its own preference. When disabled, it shows the
        // days and select mode held by the AlarmWeekdayManager singleton.
        if (enabled) {
            customRepeatView.refreshPreference();
        } else {
            customRepeatView.setDaysOfWeek(
                    AlarmWeekdayManager.getInstance().alarmDays,
                    AlarmWeekdayManager.getInstance().selectMode);
        }
        if (isNewStyle) {
            // The same value drives both the corner shape and the padding and divider choice
            // below.
            ViewThemeUtils.applyCornerStyleWithRadius(itemView, switchOption.getValue(), true, false);
            int verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.new_item_vertical_padding);
            // card position: 1 single, 3 bottom, 2 top
            if (switchOption.getValue() == 1) {
                itemView.setPaddingRelative(itemView.getPaddingStart(), verticalMargin, itemView.getPaddingEnd(), verticalMargin);
                divider.setVisibility(View.GONE);
            } else if (switchOption.getValue() == 3) {
                itemView.setPaddingRelative(itemView.getPaddingStart(), itemView.getPaddingTop(), itemView.getPaddingEnd(), verticalMargin);
                divider.setVisibility(View.GONE);
            } else if (switchOption.getValue() == 2) {
                itemView.setPaddingRelative(itemView.getPaddingStart(), verticalMargin, itemView.getPaddingEnd(), itemView.getPaddingBottom());
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
