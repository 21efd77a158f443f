/*
 * Holds one match row's title, time and detail text views and its toggle icon, looked up once in
 * the constructor, and offers the setters the adapter uses while binding. A tap on the row goes
 * first to the adapter's onItemClick and then to the optional MatchListener. A tap on the toggle
 * icon goes only to the adapter's onItemToggle. Both read getAdapterPosition when the click
 * happens, so they report the row's current position.
 */
package com.android.BBKClock.alarmclock.talrora.match;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import matchlist.MatchListener;

public class JoviMatchViewHolder extends RecyclerView.ViewHolder {

    private JoviMatchAdapter adapter;

    private MatchListener itemListener;

    private View rootView;

    private TextView detailView;

    private TextView timeView;

    private TextView titleView;

    private ImageView toggleIcon;

    public JoviMatchViewHolder(Context context, View rootView, MatchListener itemListener, JoviMatchAdapter adapter) {
        super(rootView);
        this.rootView = rootView;
        titleView = (TextView) rootView.findViewById(R.id.list_item_title);
        timeView = (TextView) rootView.findViewById(R.id.list_item_time);
        detailView = (TextView) rootView.findViewById(R.id.list_item_detail);
        // Selecting the detail view lets a marquee ellipsize, if the layout sets one, scroll the
        // text without focus.
        detailView.setSelected(true);
        toggleIcon = (ImageView) rootView.findViewById(R.id.list_item_toggle_icon);
        this.itemListener = itemListener;
        this.adapter = adapter;
        bindClickListeners();
    }

    private void bindClickListeners() {
        this.rootView.setOnClickListener(new View.OnClickListener() {
            // The adapter is told first, then the MatchListener, each with the position read at
            // click time.
            public void onClick(View v) {
                (JoviMatchViewHolder.this.adapter).onItemClick(getAdapterPosition());
                if (itemListener != null) {
                    itemListener.onItemClick(getAdapterPosition());
                }

            }
        });
        toggleIcon.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                (JoviMatchViewHolder.this.adapter).onItemToggle(getAdapterPosition());
            }

        });
    }

    public void setDetail(String format) {
        detailView.setText(format);
    }

    public void clearBackground(){
        // Removing the background keeps a recycled row from carrying the highlight of an enabled
        // item it showed earlier.
        rootView.setBackground(null);
    }

    public void setBackgroundRes(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setToggleOff() {
        toggleIcon.setBackgroundResource(R.drawable.match_off);
    }

    public void setToggleOn() {
        toggleIcon.setBackgroundResource(R.drawable.match_on);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
