/*
 * Binds a preset timer tile that shows only the timer's minute value, in large bold type. A tap
 * and the replaced accessibility click action both call dispatchBind with the timer's id. The
 * content description joins the minute count and a unit string, then a comma and a fixed trailing
 * string.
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

import app.timer.item.TimerRunningItem;

import app.util2.FontUtils;
import app.util2.ReflectUtils;

public class TimerCardPresetViewHolder extends ItemViewHolder<TimerRunningItem> {
    private Context context;
    private TextView labelView;
    private TextView valueView;
    private AnimFrameLayout clickLayout;

    public static class ItemViewHolderFactory implements ViewHolderFactory {
        public ItemViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        private final LayoutInflater inflater;

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            return new TimerCardPresetViewHolder(inflater.inflate(viewType, parent, false));
        }
    }

    public TimerCardPresetViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        clickLayout = itemView.findViewById(2131297241);
        valueView = itemView.findViewById(R.id.value);
        labelView = itemView.findViewById(R.id.label);
        ReflectUtils.setNightMode(itemView, 0);
    }

    @Override
    protected void onBindItem(TimerRunningItem item) {
        super.onBindItem(item);
        TimerBean data = item.data;
        // Only the minute field is shown, and hours and seconds are ignored here. For example, a
        // preset of 0 h 5 min 30 s displays "5".
        valueView.setText(String.valueOf(data.getMinute()));
        valueView.setTypeface(FontUtils.getLocaleTypeface(context, 800, Typeface.DEFAULT_BOLD));
        // The description is built from the bean and not from the view text, so its position
        // relative to setText does not matter.
        clickLayout.setContentDescription(buildDescription(data));

        ViewCompat.replaceAccessibilityAction(clickLayout, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                context.getString(2131690096) + context.getString(2131690135),
                new AccessibilityViewCommand() {
                    @Override
                    public boolean perform(@NonNull View view, @Nullable CommandArguments commandArguments) {
                        dispatchBind(data.getId());
                        return true;
                    }
                });
        // The click callback is replaced on every bind so that it captures the data of the current
        // item.
        clickLayout.setOnClickCallback((view) -> onItemClick(data, view));
    }

    private String buildDescription(TimerBean data) {
        String minDescription = data.getMinute() + context.getString(2131690123);
        return minDescription + "," + context.getString(2131689558);
    }

    private void onItemClick(TimerBean timerBean, View clickView) {
        dispatchBind(timerBean.getId());
    }
}
