/*
 * Shows a reminder-way section heading by copying the title of a MainTitleItem into a
 * VListHeading. The Factory inflates the layout named by the view type, and the constructor treats
 * that layout's root as the heading.
 */
package com.android.BBKClock.alarmclock.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.BBKClock.alarmclock.view.activity.SetAlarm;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.listitem.VListHeading;

import r.RemindWayItem;

import t.MainTitleItem;

import t2.InputMethodHelper;

public class RemindWayMainTitleViewHolder extends ItemViewHolder<RemindWayItem> {
    private final VListHeading headingView;

    public RemindWayMainTitleViewHolder(View itemView) {
        super(itemView);
        // The inflated root itself must be a VListHeading, or construction fails with a
        // ClassCastException.
        headingView = (VListHeading) itemView;
        if (!(itemView.getContext() instanceof SetAlarm)) {
            InputMethodHelper.adjustItemView(itemView);
        }
    }

    @Override
    protected void onBindItem(RemindWayItem data) {
        super.onBindItem(data);
        // data.content must be a MainTitleItem; other content types throw a ClassCastException
        // here.
        MainTitleItem mainTitleItem = (MainTitleItem) data.content;
        headingView.setTitle(mainTitleItem.getTitle());
    }

    public static class Factory implements ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            // The view type is used directly as the layout resource id.
            View itemView = inflater.inflate(viewType, parent, false);
            return new RemindWayMainTitleViewHolder(itemView);
        }
    }
}
