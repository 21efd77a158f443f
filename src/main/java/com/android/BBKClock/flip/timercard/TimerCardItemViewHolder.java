/*
 * Binds a saved-timer row on the timer card. It shows the timer's label and its hour/minute/second
 * duration formatted as text in a bold locale typeface. Plain clicks and the replaced
 * accessibility click action both call dispatchBind with the timer's id. The spoken description is
 * built by re-parsing the text that was just displayed, so onBindItem has to set timeView before
 * it calls buildDescription. The nested factory inflates whatever layout resource id arrives as
 * the view type.
 */
package com.android.BBKClock.flip.timercard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.view.AnimFrameLayout;

import app.timer.item.TimerListItem;

import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.TimeFormatUtils;
import app.util2.ViewThemeUtils;

public class TimerCardItemViewHolder extends ItemViewHolder<TimerListItem> {
    private Context context;
    private TextView titleView;
    private TextView timeView;
    private AnimFrameLayout clickLayout;

    public static class ItemViewHolderFactory implements ViewHolderFactory {
        public ItemViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        private final LayoutInflater inflater;

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // The view type is used directly as the layout resource id to inflate.
            return new TimerCardItemViewHolder(inflater.inflate(viewType, parent, false));
        }
    }

    public TimerCardItemViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        clickLayout = itemView.findViewById(R.id.click_layout);
        ReflectUtils.setNightMode(clickLayout, 0);
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.time);
        ViewThemeUtils.applyRoundedBackgroundWithRadius(itemView, context.getResources().getDimensionPixelSize(2131165588));
    }

    @Override
    protected void onBindItem(TimerListItem item) {
        super.onBindItem(item);
        TimerBean data = item.data;
        titleView.setText(data.getLabel());
        // Converts the duration to milliseconds, using long literals so the products are computed
        // as long values. Example: 1 h 2 min 3 s gives 3600000 + 120000 + 3000 = 3723000.
        String time = TimeFormatUtils.formatHmsSeconds((3600L * data.getHour() * 1000) +
                (60L * data.getMinute() * 1000) + (1000L * data.getSecond()));
        timeView.setText(time);
        timeView.setTypeface(FontUtils.getLocaleTypeface(context, 800, Typeface.DEFAULT_BOLD));
        // The callback is set again on every bind so the lambda captures the data of the item
        // currently bound.
        clickLayout.setOnClickCallback((view) -> onItemClick(data, view));

        // This has to come after timeView.setText, because buildDescription reads the time back
        // from that text.
        clickLayout.setContentDescription(buildDescription(data));

        // Replaces the spoken label of the click action with two concatenated strings. Performing
        // the action dispatches the timer id exactly as a tap does.
        ViewCompat.replaceAccessibilityAction(clickLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                context.getString(2131690096) + context.getString(2131690135),
                new AccessibilityViewCommand() {
                    @Override
                    public boolean perform(@NonNull View view, @Nullable CommandArguments commandArguments) {
                        dispatchBind(data.getId());
                        return true;
                    }
                });
    }

    private String buildDescription(TimerBean data) {
        // Expects colon-separated text with at least three fields. For example, "01:02:03" yields
        // hour 1, min 2 and sec 3.
        String[] currentTime = timeView.getText().toString().split(":");
        int hour = 0;
        int min = 0;
        int sec = 0;
        try {
            hour = Integer.parseInt(currentTime[0]);
            min = Integer.parseInt(currentTime[1]);
            sec = Integer.parseInt(currentTime[2]);
        } catch (NumberFormatException error) {
            LogUtils.logErrorTagged("TimerCardItemViewHolder", "parseInt error:" + error);
        }
        // The count both selects the plural form and fills the format argument of each quantity
        // string.
        String hourString = context.getResources().getQuantityString(2131558403, hour, hour);
        String minString = context.getResources().getQuantityString(2131558406, min, min);
        String secString = context.getResources().getQuantityString(2131558412, sec, sec);
        // The label is followed by a comma, and the three unit phrases are joined with no
        // separator between them.
        return data.getLabel() + "," + hourString + minString + secString;
    }

    private void onItemClick(TimerBean timerBean, View clickView) {
        dispatchBind(timerBean.getId());
    }
}
