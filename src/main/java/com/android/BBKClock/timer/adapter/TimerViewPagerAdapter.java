/*
 * Splits a flat list of timer items into pages of pageSize entries (6 by default), and each page
 * is one item of this pager adapter. On bind, the page's inner adapter receives its slice together
 * with the edit mode, listener, animation flag and item scale. The page count is recomputed only
 * in setPageSize and refreshAddItem, so after setItems one of them must run before any page
 * appears. The selection helpers read and change the shared list in place. The bulk helpers treat
 * only TimerBean entries as timers, so they skip the add placeholder that refreshAddItem keeps at
 * the end outside edit mode.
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

import callback.TimerItemListener;

import java.util.ArrayList;
import java.util.List;

import model.AddTimerItem;
import model.TimerItem;

public class TimerViewPagerAdapter extends RecyclerView.Adapter<TimerViewPagerViewHolder> {
    private Context context;
    private List<TimerItem> items;
    private TimerItemListener listener;
    private boolean editMode;
    /**
     * Number of pages shown; it stays 0 until setPageSize or refreshAddItem derives it from the
     * list size.
     */
    private int pageCount;
    private int pageSize = 6;
    private boolean showAnim = true;
    private float itemScale = 1.0F;

    public TimerViewPagerAdapter(Context context) {
        this.context = context;
        pageCount = 0;
    }

    /**
     * Requires setItems to have been called with a non-null list.
     */
    public int getSize() {
        return items.size();
    }

    public List<TimerItem> getItems() {
        return items;
    }

    /**
     * Copies up to pageSize entries starting at position * pageSize. With 8 items and pageSize 6,
     * page 1 yields items 6 and 7. A position equal to pageCount passes the range check, but its
     * start index lies at or past the end, so it yields an empty list rather than null.
     */
    public List<TimerItem> getPageItems(int position) {
        if (items == null || position < 0 || position > pageCount) {
            return null;
        }
        List<TimerItem> pageItems = new ArrayList<>();
        int size = items.size();

        int i = 0;
        int index = position * pageSize;

        while (i < pageSize && index < size) {
            pageItems.add(items.get(index));
            ++i;
            ++index;
        }

        return pageItems;
    }

    public int getCheckedCount() {
        int count = 0;
        if (items == null) {
            return count;
        } else {
            for (TimerItem item : items) {
                if (item.isChecked()) {
                    ++count;
                }
            }
            return count;
        }
    }

    /**
     * Returns an empty list, not null, when no list is set.
     */
    public List<TimerBean> getCheckedTimers() {
        ArrayList<TimerBean> timers = new ArrayList<>();
        if (items == null) {
            return timers;
        } else {
            for (TimerItem item : items) {
                if (item instanceof TimerBean && item.isChecked()) {
                    timers.add((TimerBean) item);
                }
            }
            return timers;
        }
    }

    /**
     * True when no TimerBean is unchecked, so a list holding only the add placeholder, or nothing,
     * counts as all checked. Only a missing list gives false.
     */
    public boolean isAllChecked() {
        if (items == null) {
            return false;
        } else {
            for (TimerItem item : items) {
                if (item instanceof TimerBean && !item.isChecked()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public TimerViewPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_pager_item_list, parent, false);
        return new TimerViewPagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerViewPagerViewHolder holder, int position) {
        holder.itemAdapter.setEditMode(this.editMode);
        holder.itemAdapter.setItemListener(this.listener);
        holder.itemAdapter.setItems(this.getPageItems(position));
        holder.itemAdapter.setShowAnim(showAnim);
        holder.itemAdapter.setItemScale(itemScale);
    }

    public void setAllSelectable(boolean enable) {
        if (items == null) {
            return;
        }

        for (TimerItem item : items) {
            if (item instanceof TimerBean) {
                item.setSelectable(enable);
            }
        }
    }

    public void setAllChecked(boolean checked) {
        if (items == null) {
            return;
        }

        for (TimerItem item : items) {
            if (item instanceof TimerBean) {
                item.setChecked(checked);
            }
        }
    }

    /**
     * Keeps the caller's list reference without copying, so refreshAddItem and the check methods
     * change that list directly. The page count is not updated here.
     */
    public void setItems(List<TimerItem> items) {
        this.items = items;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItemListener(TimerItemListener listener) {
        this.listener = listener;
    }

    /**
     * An id of -1 means no selection. Each matching timer is checked and flagged as changed, and
     * the other entries are left as they are.
     */
    public void checkById(int id) {
        if (id == -1 || items == null) {
            return;
        }

        for (TimerItem item : items) {
            if (item instanceof TimerBean) {
                TimerBean timer = (TimerBean) item;
                if (timer.getId() == id) {
                    timer.setChecked(true);
                    timer.setChanged(true);
                }
            }
        }
    }

    /**
     * Checks the given item and clears the check on every other entry, flagging each entry whose
     * check changes. Arguments that are not timers do nothing.
     */
    public void checkExclusively(TimerItem item) {
        if (!(item instanceof TimerBean) || items == null) {
            return;
        }

        for (TimerItem i : items) {
            // Only entries whose state differs from the target are touched. If A is checked and B
            // is passed in, A is unchecked and flagged, B is checked and flagged, and the rest
            // keep their flags.
            if (i.isChecked() != (i == item)) {
                i.setChecked(i == item);
                i.setChanged(true);
            }
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Rounds the page count up: 7 items with pageSize 6 give 2 pages, and an empty list gives
        // 0.
        this.pageCount = this.items == null ? 0 : (int) Math.ceil(items.size() / (double) this.pageSize);
    }

    public void setAnimEnabled(boolean enabled) {
        showAnim = enabled;
    }

    public void setItemScale(float scale) {
        itemScale = scale;
    }

    /**
     * In edit mode the add placeholder is removed. Outside edit mode one is appended when it is
     * absent and fewer than 12 items exist, so it always takes the last slot. Example: 11 timers
     * outside edit mode become 12 items, which is 2 pages of 6. The page count is recomputed
     * afterwards, so this should run after setItems or setEditMode.
     */
    public void refreshAddItem() {
        if (items == null) {
            return;
        }

        TimerItem addItem = null;
        for (TimerItem item : items) {
            if (item instanceof AddTimerItem) {
                addItem = item;
                break;
            }
        }

        if (addItem != null) {
            if (editMode) {
                items.remove(addItem);
            }
        } else if (!editMode && items.size() < 12) {
            items.add(new AddTimerItem());
        }

        this.pageCount = items == null ? 0 : (int) Math.ceil(items.size() / (double) this.pageSize);
    }
}
