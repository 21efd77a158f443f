/*
 * Binds a list of TimerItem tiles into grid cells and sends taps, long presses and edit-icon
 * clicks to one TimerItemListener. The owner sets the items, edit mode, animation flag and scale,
 * then rebinding applies them. A tile records, in its view tag, the edit mode it was last bound
 * with, so the next bind can tell whether the check box should animate. Edit mode is read again
 * inside the click callback, so a mode change reaches taps even before the tiles are rebound.
 */
package com.android.BBKClock.timer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.timer.bean.TimerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callback.TimerItemListener;
import model.AddTimerItem;
import model.TimerItem;

/**
 * One page of the timer tab's pager: a grid of saved-timer tiles and the add tile. A click on a
 * tile puts its timer on the dial (or, in edit mode, checks it), a long click starts edit mode,
 * the edit icon opens the timer for editing. The tile of the timer on the dial is highlighted.
 */
public class TimerPageAdapter extends RecyclerView.Adapter<TimerItemViewHolder> {
    private final Context context;
    /**
     * Never null: setItems swaps a null list for an empty one, so getItemCount and the binds can
     * index it freely.
     */
    private List<TimerItem> items = new ArrayList<>();
    private TimerItemListener listener;
    private boolean editMode;
    private boolean showAnim = true;
    private float itemScale = 1.0F;

    public TimerPageAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TimerItem> items) {
        // The given list is kept, not copied, so changes the caller makes later show up at the
        // next bind or notify.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // No notify here: tiles take the new mode only when they are bound again, though click
        // callbacks read the field at tap time.
        this.editMode = editMode;
    }

    public void setItemListener(TimerItemListener listener) {
        this.listener = listener;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public void setItemScale(float itemScale) {
        this.itemScale = itemScale;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        TimerItem item = items.get(position);
        // The add tile and any non-TimerBean item all share id -1, so only saved timers get ids of
        // their own.
        return item instanceof TimerBean ? ((TimerBean) item).getId() : -1L;
    }

    @NonNull
    @Override
    public TimerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimerItemViewHolder(LayoutInflater.from(context).inflate(R.layout.timer_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimerItemViewHolder holder, int position) {
        TimerItem item = items.get(position);
        // Scale and status visibility are reset on every bind because a recycled holder keeps
        // whatever the previous item left on it.
        holder.itemView.setScaleX(itemScale);
        holder.itemView.setScaleY(itemScale);
        holder.statusText.setVisibility(View.GONE);
        if (item instanceof AddTimerItem) {
            holder.timeText.setText("+");
            holder.defaultText.setText(R.string.add_timer);
            holder.setSelectionState(false);
            holder.setBackgroundSelected(false);
            holder.actionIcon.setVisibility(View.GONE);
            // A recycled holder may still carry a timer's long-press callback, so the add tile
            // clears it and long presses do nothing.
            holder.itemFrame.setOnLongClickCallback(null);
        } else {
            TimerBean bean = (TimerBean) item;
            holder.timeText.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    bean.getHour(), bean.getMinute(), bean.getSecond()));
            holder.defaultText.setText(bean.getLabel());
            // The check box fades only when edit mode changed since this tile was last shown.
            Object shownMode = holder.itemView.getTag();
            if (showAnim && shownMode != null && (boolean) shownMode != editMode) {
                holder.animateSelectionState(editMode);
            } else {
                holder.setSelectionState(editMode);
            }
            // Stored after the comparison so the next bind compares against this mode.
            holder.itemView.setTag(editMode);
            holder.checkBox.setChecked(bean.isChecked());
            holder.setBackgroundSelected(bean.isCurrent());
            holder.actionIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The listener field is read when the icon is clicked, so a listener set after binding
            // still receives the call.
            holder.actionIcon.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTimerItemEdit(bean);
                }
            });
            holder.itemFrame.setOnLongClickCallback(v -> {
                if (listener != null) {
                    listener.onTimerItemLongClick(bean);
                }
            });
        }
        // The tile's frame takes taps and long presses through its gesture callbacks.
        holder.itemFrame.setOnClickCallback(v -> {
            // In edit mode a tap on a timer flips its checked flag and updates the box at once,
            // without waiting for a rebind.
            if (editMode && item instanceof TimerBean) {
                item.setChecked(!item.isChecked());
                holder.checkBox.setChecked(item.isChecked());
            }
            // isClickable decides whether the listener hears of the tap, for the add tile as well
            // as for timers.
            if (listener != null && item.isClickable()) {
                listener.onTimerItemClick(item);
            }
        });
    }
}
