/*
 * Holds the title row of the preset section. Its only work is to apply a weight-600 locale
 * typeface to the title once, when the holder is constructed; there is no per-item binding. The
 * factory inflates the layout resource id that arrives as the view type.
 */
package com.android.BBKClock.flip.timercard;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.BBKClock.base.ItemViewHolder;

import app.timer.item.TextListItem;

import app.util2.FontUtils;

public class TimerCardPresetTitleViewHolder extends ItemViewHolder<TextListItem> {

    public TimerCardPresetTitleViewHolder(View itemView) {
        super(itemView);
        TextView title = itemView.findViewById(2131297328);
        // The typeface is set in the constructor and not on bind, so a recycled holder keeps it
        // with no repeated work.
        title.setTypeface(FontUtils.getLocaleTypeface(itemView.getContext(), 600, Typeface.DEFAULT));
    }

    public static class ItemViewHolderFactory implements ViewHolderFactory {
        public ItemViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        private final LayoutInflater inflater;

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            return new TimerCardPresetTitleViewHolder(inflater.inflate(viewType, parent, false));
        }
    }
}
