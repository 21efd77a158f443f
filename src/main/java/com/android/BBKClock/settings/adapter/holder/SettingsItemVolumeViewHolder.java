/*
 * Holder and factory for a settings row built from the layout id passed to the factory. The
 * factory keeps a SettingsFragment.VolumeChangeCallback and passes it to each holder it creates.
 * The holder's constructor only hands the view to the base class, and its bind only calls the base
 * bind, so the row shows what the layout and base class provide.
 */
package com.android.BBKClock.settings.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.settings.fragment.SettingsFragment;

import app.clock.item.ClockListItem;

public class SettingsItemVolumeViewHolder extends ItemViewHolder<ClockListItem> {
    public SettingsItemVolumeViewHolder(@NonNull View itemView, SettingsFragment.VolumeChangeCallback listener) {
        super(itemView);
    }

    @Override
    protected void onBindItem(ClockListItem item) {
        super.onBindItem(item);
    }

    public static class VolumeViewHolderFactory implements ViewHolderFactory {
        private final LayoutInflater inflater;
        private final SettingsFragment.VolumeChangeCallback listener;

        public VolumeViewHolderFactory(LayoutInflater inflater, SettingsFragment.VolumeChangeCallback listener) {
            this.inflater = inflater;
            this.listener = listener;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int layoutRes) {
            // Inflates the layout id it receives and passes the stored callback to the holder's
            // constructor.
            return new SettingsItemVolumeViewHolder(inflater.inflate(layoutRes, parent, false), listener);
        }
    }
}
