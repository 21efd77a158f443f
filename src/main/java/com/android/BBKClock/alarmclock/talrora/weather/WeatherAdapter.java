/*
 * Shows one weather summary row in a RecyclerView, taken from the first element of a shared Vector
 * of ItemData cast to SettingItem. onCreateViewHolder inflates the weather layout and gives each
 * WeatherViewHolder the shared click handler and position listener. onBindViewHolder then chooses
 * full weather, location off, or no data, and sets the selected background and detail visibility.
 */
package com.android.BBKClock.alarmclock.talrora.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import callback.PositionListener;

import app.alarm.model.ItemData;

import app.settings.SettingItem;

import java.util.Vector;

import app.util2.LogUtils;

import listitem.ListItemDefaults;

import weather.WeatherUtils;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherViewHolder> {
    private final Context context;
    private final Vector<ItemData> weatherItems;
    private final PositionListener listener;
    private final ListItemDefaults clickHandler;

    /**
     * These four fields are only updated on a bind with usable data, so the debug log on any other
     * bind prints the earlier values.
     */
    private String location = "";
    private String temperatureRange = "";
    private String weatherCondition = "";
    private int conditionIcon = 0;

    public WeatherAdapter(Context context, Vector<ItemData> weatherItems, PositionListener listener) {
        this.context = context;
        this.weatherItems = weatherItems;
        this.listener = listener;
        this.clickHandler = new ListItemDefaults(context);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherViewHolder holder, int position) {
        // Every position reads element 0, so an empty list makes get throw, and an element that is
        // not a SettingItem fails the cast.
        SettingItem weatherData = (SettingItem) weatherItems.get(0);
        final boolean mIsLocalOn = weatherData.isEnabled2();
        final boolean mIsFlag = weatherData.isFlagged();
        if (mIsLocalOn && !mIsFlag) {
            location = weatherData.getName();
            weatherCondition = weatherData.getSummary();
            conditionIcon = weatherData.getLevel();
            temperatureRange = weatherData.getTitle();
        } else {
            LogUtils.logDebug("WeatherAdapter", "Automatic position is off or no valid data");
        }
        LogUtils.logDebug("WeatherAdapter","mIsLocalOn:" + mIsLocalOn + ",mWeatherCondition:" + weatherCondition + ",mConditionIcon:" + conditionIcon + ",mTemperatureRange:" + temperatureRange);
        // Three cases: enabled2 true and not flagged shows weather; enabled2 false shows location
        // off whatever the flag; enabled2 true with the flag set shows no data.
        if (mIsLocalOn && !mIsFlag) {
            holder.setCondition(weatherCondition);
            // WeatherUtils maps the stored level to a drawable id.
            holder.setIconResource(WeatherUtils.getInstance().getIconResId(conditionIcon));
            holder.setTemperatureRange(temperatureRange);
            holder.setLocation(location);
        } else if (!mIsLocalOn){
            holder.showLocationOff();
        } else {
            holder.showNoData();
        }
        // isEnabled only picks the selected background and does not depend on the enabled2 check
        // above.
        if (weatherData.isEnabled()) {
            holder.setBackgroundRes(R.drawable.item_list_default_selected_background);
        } else {
            holder.clearBackground();
        }
        holder.setDetailVisible(weatherData.getHidden());
    }

    @NonNull
    @Override
    public WeatherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.weather_info_with_setting, parent, false);
        return new WeatherViewHolder(context, view, clickHandler, listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items; with several items, each one still binds element 0.
        return weatherItems == null ? 0 : weatherItems.size();
    }
}
