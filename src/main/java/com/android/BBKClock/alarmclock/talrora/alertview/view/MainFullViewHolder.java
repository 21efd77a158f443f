/*
 * Binds one card of the full broadcast list: a header with icon, title, optional subtitle and
 * arrow, above a nested vertical list of that card's items. The constructor finds the views and
 * sets up the nested list once. initChildAdapters is then called on each bind and picks the header
 * resources and a child adapter from the VoiceItem type (1, 2, 3 or 5). For types 1 and 3 the
 * arrow shows the first item's enabled state, and a click on it asks the PositionListener to flip
 * that state through onRangeChanged. The same listener is also handed to every child adapter.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.PositionListener;

import app.alarm.model.ItemData;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.talrora.express.JoviExpressAdapter;
import com.android.BBKClock.alarmclock.talrora.news.NewsAdapter;
import com.android.BBKClock.alarmclock.talrora.schedule.ScheduleAdapter;
import com.android.BBKClock.alarmclock.talrora.weather.WeatherAdapter;
import com.torviria.widget.recyclerview.VRecyclerView;

import java.util.Vector;

import app.util2.AppIdUtils;
import app.util2.LogUtils;

import voice.VoiceItem;

/**
 * 全量播报VH
 *
 */
public class MainFullViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout cardLayout;
    private VRecyclerView childRecyclerView;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;

    public MainFullViewHolder(Context context, View root) {
        super(root);
        cardLayout = root.findViewById(R.id.fl_full_broadcast_item);
        iconView = root.findViewById(R.id.iv_full_broadcast_item);
        arrowView = root.findViewById(R.id.iv_full_broadcast_item_arrow);
        titleView = root.findViewById(R.id.tv_full_broadcast_item);
        subtitleView = root.findViewById(R.id.tv_full_broadcast_subtitle);
        childRecyclerView = root.findViewById(R.id.full_recycler_child);
        // Auto-measure lets the nested list size itself to its rows, so the card grows with its
        // content instead of needing a fixed height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setAutoMeasureEnabled(true);
        childRecyclerView.setLayoutManager(layoutManager);
        childRecyclerView.addItemDecoration(new FullChildItemSpace(0, 10));
    }

    /**
     * 初始化子视图
     */
    public void initChildAdapters(Context context, VoiceItem item, PositionListener onRangeChangeListener) {
        // Without a context or an item nothing is touched, so the holder keeps whatever card it
        // showed before.
        if (context == null || item == null){
            return;
        }

        LogUtils.logDebug("MainFullViewHolder", "initChildAdapters" + item.getType());

        // The current adapter type decides whether the icon and title are set again; the adapter is
        // always new, since a reload brings new item objects. A holder recycled from another card
        // type always gets the full rebuild.
        RecyclerView.Adapter adapter = childRecyclerView.getAdapter();

        // Any type other than 1, 2, 3 or 5 falls through with no change, leaving the previous
        // header and child adapter in place.
        switch (item.getType()) {
            case 1:
                Vector<ItemData> weatherList = item.getItems();

                if (!(adapter instanceof WeatherAdapter)) {
                    iconView.setBackgroundResource(R.drawable.sp_clock_voice_broadcast_apps_weather);
                    titleView.setText(context.getResources().getString(R.string.sp_clock_voice_broadcast_apps_weather));
                    subtitleView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                }
                childRecyclerView.setAdapter(new WeatherAdapter(context, weatherList, onRangeChangeListener));
                // An empty list leaves the arrow drawable and its click listener as they were
                // after the last bind.
                if (weatherList.size() > 0) {
                    // The arrow mirrors the first item only: enabled shows the down arrow,
                    // disabled the up arrow. A click reports range 1, index 0 and the opposite of
                    // that item's current state. The arrow itself changes only when
                    // initChildAdapters runs again.
                    if (weatherList.get(0).isEnabled()) {
                        setArrowBackgroundResource(R.drawable.sp_clock_voice_ic_list_arrow_dn_sandstone);
                    } else {
                        setArrowBackgroundResource(R.drawable.sp_clock_voice_ic_list_arrow_up_sandstone);
                    }
                    bindClickListener(weatherList.get(0), onRangeChangeListener, 1, 0);
                }
                break;
            case 2:
                // Schedule cards hide the arrow and bind no click listener to it.
                if (!(adapter instanceof ScheduleAdapter)) {
                    iconView.setBackgroundResource(R.drawable.sp_clock_voice_broadcast_apps_calendar);
                    titleView.setText(context.getResources().getString(R.string.sp_clock_apps_calendar_more));
                    arrowView.setBackgroundResource(R.drawable.sp_clock_voice_ic_list_arrow_up_sandstone);
                    arrowView.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.GONE);
                }
                childRecyclerView.setAdapter(new ScheduleAdapter(context, item.getItems(), onRangeChangeListener));
                break;
            case 3:
                Vector<ItemData> list = item.getItems();

                if (!(adapter instanceof JoviExpressAdapter)) {
                    iconView.setBackgroundResource(R.drawable.sp_clock_voice_broadcast_apps_express);
                    titleView.setText(context.getResources().getString(R.string.sp_clock_voice_broadcast_apps_express_full));
                    subtitleView.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                }
                childRecyclerView.setAdapter(new JoviExpressAdapter(context, item.getItems(), onRangeChangeListener));
                // The arrow follows the same rule as the weather card, but the click reports range
                // 3. Range 3 is also what each express row sends through onPositionChanged.
                if (list.size() > 0) {
                    if (list.get(0).isEnabled()) {
                        setArrowBackground(R.drawable.sp_clock_voice_ic_list_arrow_dn_sandstone);
                    } else {
                        setArrowBackground(R.drawable.sp_clock_voice_ic_list_arrow_up_sandstone);
                    }
                    bindClickListener(list.get(0), onRangeChangeListener, 3, 0);
                }
                break;
            case 5:
                // Only the icon and title are set for news; subtitle and arrow visibility stay as
                // the layout or an earlier bind left them.
                if (!(adapter instanceof NewsAdapter)) {
                    iconView.setBackgroundResource(R.drawable.sp_clock_voice_broadcast_apps_news);
                    titleView.setText(context.getResources().getString(R.string.sp_clock_voice_broadcast_apps_news));
                }
                // The deeplink check runs each time the adapter is created, so its result stays
                // fixed for that adapter's life.
                boolean newsSupported = AppIdUtils.isFeatureSupported(
                        context,
                        "com.vivo.hiboard",
                        "vivo.hiboard.support.newsdeeplink");
                childRecyclerView.setAdapter(new NewsAdapter(context, item.getItems(), onRangeChangeListener, newsSupported));
                break;
        }
    }

    private void setArrowBackground(int drawable) {
        arrowView.setBackgroundResource(drawable);
    }

    private void setArrowBackgroundResource(int resId) {
        arrowView.setBackgroundResource(resId);
    }

    /**
     * The listener captures the item object from this bind, so a click reads that object's
     * isEnabled at click time, even if it has changed since. A null listener makes the click do
     * nothing. currentIndex is 0 from both callers.
     */
    private void bindClickListener(ItemData item, final PositionListener listener, int currentRange, int currentIndex) {
        if (arrowView == null) {
            return;
        }
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onRangeChanged(currentRange, currentIndex, !item.isEnabled());
                }
            }
        });
    }
}
