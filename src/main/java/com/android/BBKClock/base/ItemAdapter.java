/*
 * Drives a RecyclerView from a list of AdapterItem objects, keeping every per-view-type concern in
 * SparseArray registries keyed by the item's view type. Callers first register a factory, a binder
 * and optional listeners for each view type, then supply items. onCreateViewHolder picks the
 * factory, and onBindViewHolder gives the holder its item plus one shared dispatcher per callback
 * kind. When a holder fires a callback, the dispatcher looks up the handler for that holder's view
 * type and skips types with none registered. setItems, addItem and removeItem change the list and
 * attach or detach the shared observer.
 */
package com.android.BBKClock.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ItemView的封装
 */
public class ItemAdapter<T extends AdapterItem> extends RecyclerView.Adapter<ItemViewHolder> {
    private final ItemObserver observer = new ItemObserver() {
    };

    public interface ItemObserver {

    }

    /**
     * Shared by all holders, it resolves the binder registered for the holder's view type at call
     * time, so re-registering a type also affects holders that are already bound.
     */
    private final ItemBinder binderDispatcher = new ItemBinder() {
        @Override
        public void bind(ItemViewHolder<?> holder, int position) {
            ItemBinder binder = binders.get(holder.getItemViewType());
            if (binder != null) {
                binder.bind(holder, position);
            }
        }
    };

    public interface ItemBinder {

        void bind(ItemViewHolder<?> holder, int position);
    }

    private final ItemTouchListener touchDispatcher = new ItemTouchListener() {
        @Override
        public void onTouch(ItemViewHolder<?> holder, int position, MotionEvent event) {
            ItemTouchListener listener = touchListeners.get(holder.getItemViewType());
            if (listener != null) {
                listener.onTouch(holder, position, event);
            }
        }
    };

    public interface ItemTouchListener {

        void onTouch(ItemViewHolder<?> holder, int position, MotionEvent event);
    }

    /**
     * Null until setItems is called; getItemCount then reports 0, but the other accessors index
     * into it directly.
     */
    private List<T> items;
    private final SparseArray<ItemViewHolder.ViewHolderFactory> factories = new SparseArray<>();
    private final SparseArray<ItemBinder> binders = new SparseArray<>();
    private final SparseArray<ItemTouchListener> touchListeners = new SparseArray<>();
    private final SparseArray<ItemClickListener> clickListeners = new SparseArray<>();
    private final SparseArray<ItemLongClickListener> longClickListeners = new SparseArray<>();
    private final ItemClickListener clickDispatcher = new ItemClickListener() {
        @Override
        public void onClick(ItemViewHolder<?> holder, int position) {
            ItemClickListener listener = clickListeners.get(holder.getItemViewType());
            if (listener != null) {
                listener.onClick(holder, position);
            }
        }
    };
    private final ItemLongClickListener longClickDispatcher = new ItemLongClickListener() {
        @Override
        public void onLongClick(int position, ItemViewHolder<?> itemViewHolder) {
            ItemLongClickListener listener = longClickListeners.get(itemViewHolder.getItemViewType());
            if (listener != null) {
                listener.onLongClick(position, itemViewHolder);
            }
        }
    };

    public interface ItemClickListener {

        void onClick(ItemViewHolder<?> holder, int position);
    }

    public interface ItemLongClickListener {

        void onLongClick(int position, ItemViewHolder<?> itemViewHolder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are reported only after enableStableIds; otherwise RecyclerView gets NO_ID for
        // every position.
        return hasStableIds() ? items.get(position).id : RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Only the upper end is clamped: with 3 items, index 10 becomes 3, so the item is appended and
     * the insertion is announced at index 3.
     */
    public ItemAdapter addItem(int index, @NonNull T item) {
        item.addObserver(observer);
        index = Math.min(index, items.size());
        items.add(index, item);
        notifyItemInserted(index);
        return this;
    }

    public T findItemById(long id) {
        // Linear scan that returns the first item with a matching id, or null when none matches.
        for (T item : items) {
            if (item.id == id) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it are not announced to
     * RecyclerView.
     */
    public final List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Every bind reinstalls the shared dispatchers, which restores the binder and click
        // listener that recycle cleared.
        holder.bindItem(items.get(position));
        holder.setBinder(binderDispatcher);
        holder.setClickListener(clickDispatcher);
        holder.setTouchListener(touchDispatcher);
        holder.setLongClickListener(longClickDispatcher);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unregistered view type fails at once with IllegalArgumentException instead of
        // returning a null holder.
        ItemViewHolder.ViewHolderFactory factory = factories.get(viewType);
        if (factory != null) {
            return factory.createViewHolder(parent, viewType);
        } else {
            throw new IllegalArgumentException("Unsupported view type: " + viewType);
        }
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        holder.setBinder(null);
        holder.recycle();
    }

    public ItemAdapter removeItem(@NonNull T item) {
        // indexOf matches by equals, and only the first occurrence is removed; an item that is not
        // in the list leaves the adapter unchanged.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index).removeObserver(observer);
            notifyItemRemoved(index);
        }

        return this;
    }

    public ItemAdapter enableStableIds() {
        setHasStableIds(true);
        return this;
    }

    public ItemAdapter setItems(List<T> items) {
        List<T> originalItems = this.items;
        // Passing the same list instance again does nothing, so edits made in place to the current
        // list are not re-processed here.
        if (originalItems != items) {
            if (originalItems != null) {
                for (T item : originalItems) {
                    item.removeObserver(observer);
                }
            }

            // With stable ids, state moves from each old item to a different new instance with the
            // same id. For old [A(id 1), B(id 2)] and new [A'(id 1), C(id 3)], A saves into the
            // bundle and A' restores from it, while C finds no match. One bundle is reused and
            // cleared before each pair.
            if (originalItems != null && items != null && hasStableIds()) {
                Bundle bundle = new Bundle();
                for (T newItem : items) {
                    for (T oldItem : originalItems) {
                        if (newItem.id == oldItem.id && newItem != oldItem) {
                            bundle.clear();
                            oldItem.saveState(bundle);
                            newItem.restoreState(bundle);
                            break;
                        }
                    }
                }
            }

            if (items != null) {
                for (T item : items) {
                    item.addObserver(observer);
                }
            }

            this.items = items;
        }

        return this;
    }

    /**
     * Maps each listed view type to the same factory and binder; a later registration for a type
     * overwrites these entries, while listener entries from earlier calls stay in place.
     */
    public ItemAdapter registerBinder(ItemViewHolder.ViewHolderFactory factory, ItemBinder binder, int... viewTypes) {
        for (int viewType : viewTypes) {
            factories.put(viewType, factory);
            binders.put(viewType, binder);
        }

        return this;
    }

    public ItemAdapter registerClickCallbacks(ItemViewHolder.ViewHolderFactory factory, ItemBinder binder, ItemClickListener listener, int... viewTypes) {
        for (int viewType : viewTypes) {
            factories.put(viewType, factory);
            binders.put(viewType, binder);
            clickListeners.put(viewType, listener);
        }

        return this;
    }

    public ItemAdapter registerTouchCallbacks(ItemViewHolder.ViewHolderFactory factory, ItemBinder binder, ItemClickListener clickListener, ItemTouchListener touchListener, int... viewTypes) {
        for (int viewType : viewTypes) {
            factories.put(viewType, factory);
            binders.put(viewType, binder);
            clickListeners.put(viewType, clickListener);
            touchListeners.put(viewType, touchListener);
        }

        return this;
    }

    /**
     * Uses the same per-type mapping as the other register methods and also sets touch and
     * long-click listeners; a null listener stored here makes the dispatcher skip that event for
     * the type.
     */
    public ItemAdapter registerAllCallbacks(ItemViewHolder.ViewHolderFactory factory, ItemBinder binder, ItemClickListener clickListener, ItemTouchListener touchListener, ItemLongClickListener longClickListener, int... viewTypes) {
        for (int viewType : viewTypes) {
            factories.put(viewType, factory);
            binders.put(viewType, binder);
            clickListeners.put(viewType, clickListener);
            touchListeners.put(viewType, touchListener);
            longClickListeners.put(viewType, longClickListener);
        }

        return this;
    }
}
