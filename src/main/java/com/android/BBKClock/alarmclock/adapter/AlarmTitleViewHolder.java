/*
 * Styles a fixed section heading in the alarm list once, at construction. It applies a
 * medium-weight locale typeface and a colour resolved from the global theme when one is applied,
 * or the fallback title colour otherwise. It also sets a spoken description made of the text plus
 * a heading suffix.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alarm.list.AlarmTimeItem;

import app.util2.FontUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;

public class AlarmTitleViewHolder extends ItemViewHolder<AlarmTimeItem> {

    public AlarmTitleViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();

        TextView titleView = itemView.findViewById(R.id.title);
        titleView.setTypeface(FontUtils.getLocaleTypeface(itemView.getContext(), 500, Typeface.DEFAULT_BOLD));
        titleView.setTextColor(VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context,
                R.color.global_preference_title_text_color, VGlobalThemeUtils.isApplyGlobalTheme(context),
                "vigour_preference_title_text_color", "color", "vivo")));
        // The description uses the text the layout was inflated with; there is no bind override,
        // so text changed later is not reflected here.
        titleView.setContentDescription(titleView.getText().toString()+ "," + context.getString(R.string.accessibility_heading));
    }

    /**
     * Creates a heading holder for the layout id passed as viewTypeId.
     */
    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewTypeId) {
            View itemView = inflater.inflate(viewTypeId, parent, false);
            return new AlarmTitleViewHolder(itemView);
        }
    }
}
