/*
 * Lists city names for a popup. Each row shows a CityObject's name, gets a click listener that
 * does nothing and receives a fresh item background drawable. getItemCount reports zero while the
 * city list is null.
 */
package com.android.BBKClock.worldclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.android.BBKClock.R;
import androidx.recyclerview.widget.RecyclerView;

import drawable.ItemBackgroundDrawable;

import com.android.BBKClock.worldclock.data.CityObject;

import java.util.ArrayList;

import app.util2.ReflectUtils;

public class PopWindowAdapter extends RecyclerView.Adapter<PopWindowAdapter.PopWindowViewHolder> {
    private ArrayList<CityObject> cities;
    private Context context;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(@NonNull PopWindowAdapter.PopWindowViewHolder holder, int position) {
        // The index comes from the holder at bind time rather than from the position argument.
        int adapterPosition = holder.getAdapterPosition();
        CityObject city = this.cities.get(adapterPosition);
        holder.bindCity(city);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No callback is ever set, so the click is consumed without action.
            }
        });
        // A new drawable is built on every bind, so recycled rows never share one background
        // instance.
        ItemBackgroundDrawable drawable = new ItemBackgroundDrawable(this.context);
        holder.itemView.setBackground(drawable);
    }

    @Override
    @NonNull
    public PopWindowAdapter.PopWindowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        return new PopWindowViewHolder(this.inflater.inflate(2131492997, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.cities == null ? 0 : this.cities.size();
    }

    public static class PopWindowViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View contentView;

        /**
         * The title and content views are resolved once per holder and reused across binds.
         */
        public PopWindowViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.title);
            this.contentView = itemView.findViewById(2131297257);
            ReflectUtils.setNightMode(this.contentView, 0);
        }

        public void bindCity(CityObject city) {
            String cityName = city.getCityName();
            this.titleView.setText(cityName);
        }
    }

    public interface PopWindowCallback {
    }
}
