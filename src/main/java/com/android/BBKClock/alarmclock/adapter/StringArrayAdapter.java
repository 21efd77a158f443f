/*
 * Rows are the platform single-choice item, checked when their position equals selectedIndex at
 * the time they are bound. Item ids are the positions themselves.
 */
package com.android.BBKClock.alarmclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Single-choice list of strings for the list dialogs; the selected row shows checked.
 */
public class StringArrayAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] entries;
    /**
     * -1 matches no position, so no row is checked until a selection is set.
     */
    private int selectedIndex = -1;

    public StringArrayAdapter(Context context, String[] entries) {
        this.inflater = LayoutInflater.from(context);
        this.entries = entries;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not call notifyDataSetChanged, so rows already shown keep their old check until
        // they are bound again.
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public String getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; the cast relies on the row layout being a
        // CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(entries[position]);
        view.setChecked(position == selectedIndex);
        return view;
    }
}
