/*
 * Shows a heading in the repeat-options list by copying a RepeatTitleItem's title into the
 * VListHeading that the Factory inflates from the view-type layout id.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListHeading;

import q.RepeatItem;

import t.RepeatTitleItem;

public class RepeatTitleViewHolder extends ItemViewHolder<RepeatItem> {
    private VListHeading headingView;

    public RepeatTitleViewHolder(View itemView) {
        super(itemView);
        // The inflated root must itself be a VListHeading.
        headingView = (VListHeading) itemView;
    }

    @Override
    protected void onBindItem(RepeatItem data) {
        super.onBindItem(data);
        // data.content must be a RepeatTitleItem, or a ClassCastException is thrown.
        RepeatTitleItem repeatTitleItem = (RepeatTitleItem) data.content;
        headingView.setTitle(repeatTitleItem.getTitle());
    }

    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(viewType, parent, false);
            return new RepeatTitleViewHolder(itemView);
        }
    }
}
