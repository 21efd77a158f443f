/*
 * Generic RecyclerView adapter that keeps its own copy of a list of items, inflates one layout per
 * view holder and hands each bound row to the subclass's convert method. The layout comes from the
 * layoutId field, or from a ViewTypeResolver when one is set, which also decides each row's view
 * type. Binding looks up the item by the holder's own position and attaches click and long-click
 * listeners only when an ItemListener is set. The holder caches views found by id so that repeated
 * lookups skip findViewById.
 */
package com.android.BBKClock.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply only convert; item storage, inflation and click wiring live here.
 */
public abstract class CommonRvAdapter<T> extends RecyclerView.Adapter<CommonRvAdapter.CommonRvViewHolder>
{
    private static final String TAG = CommonRvAdapter.class.getSimpleName();
    /**
     * Always non-null: the constructor and setData copy into this list instead of keeping the
     * caller's list.
     */
    protected List<T> items = new ArrayList<>();
    protected int layoutId;
    protected ItemListener itemListener;
    /**
     * No setter for this field appears here, so unless a subclass assigns it the single layoutId
     * and the default view type are used.
     */
    private ViewTypeResolver<T> viewTypeResolver;
    /**
     * Set from the most recently created holder, so it stays null until the first
     * onCreateViewHolder call.
     */
    public Context mContext;

    public CommonRvAdapter(int layoutId, List<T> items)
    {
        this.layoutId = layoutId;
        // A null list gives an empty adapter rather than a null items field.
        this.items.addAll(items == null ? new ArrayList<T>() : items);
    }

    public void setData(List<T> data)
    {
        setData(data, false);
    }

    /**
     * Replaces the contents in place; without notifyChanged the RecyclerView is not told, so the
     * caller must notify before the next layout.
     */
    public void setData(List<T> data, boolean notifyChanged)
    {
        items.clear();
        items.addAll(data == null ? new ArrayList<T>() : data);

        if (notifyChanged)
        {
            notifyDataSetChanged();
        }
    }


    public List<T> getData()
    {
        return items;
    }

    public void setItemListener(ItemListener itemListener)
    {
        this.itemListener = itemListener;
    }

    @Override
    public CommonRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The resolved layout is written back into layoutId, so the field keeps the last resolved
        // layout after this call.
        if (viewTypeResolver != null)
        {
            layoutId = viewTypeResolver.getLayoutId(viewType);
        }
        CommonRvViewHolder holder = CommonRvViewHolder.create(parent, layoutId, viewType);
        mContext = holder.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonRvViewHolder holder, int position)
    {
        // The holder's adapter position is used when it is valid (0 or more); otherwise the layout
        // position is used, and the position argument is not read.
        int adapterPosition = holder.getAdapterPosition() >= 0 ? holder.getAdapterPosition() : holder.getLayoutPosition();
        T item = null;
        try
        {
            // On an empty list, or an index that throws, the item stays null and convert still
            // runs with null.
            if (items.size() > 0)
            {
                item = items.get(adapterPosition);
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, "onBindViewHolder:" + e.toString());
        }
        // Listeners are attached at bind time with this row's position and item, so they are
        // replaced each time the holder is rebound.
        if (itemListener != null)
        {
            holder.itemView.setOnClickListener(new ItemClickListener(this, adapterPosition, item));
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, adapterPosition, item));
        }
        convert(holder, item, adapterPosition);
    }

    /**
     * Called on every bind; t can be null when the list is empty or the lookup failed.
     */
    public abstract void convert(CommonRvViewHolder holder, T t, int position);

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The resolver receives a null item when the list is empty or the index is out of range.
        if (viewTypeResolver != null)
        {
            T item = null;
            try
            {
                if (items.size() > 0)
                {
                    item = items.get(position);
                }
            }
            catch (Exception e)
            {
                Logger.log(TAG, "getItemViewType:" + e.toString());
            }
            return viewTypeResolver.getItemType(position, item);
        }
        else
        {
            return super.getItemViewType(position);
        }
    }

    /**
     * Inflates its row on creation and remembers child views by id after the first lookup.
     */
    public static class CommonRvViewHolder extends RecyclerView.ViewHolder
    {

        private View rootView;
        public int layoutId;
        /**
         * Keyed by view id; a lookup that finds nothing also stores null, so that id is searched
         * again next time.
         */
        private SparseArray<View> views;

        public CommonRvViewHolder(View itemView, int layoutId)
        {
            super(itemView);
            this.rootView = itemView;
            this.layoutId = layoutId;
            this.views = new SparseArray<>();
        }

        public static CommonRvViewHolder create(ViewGroup parent, int layoutId, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new CommonRvViewHolder(itemView, viewType);
        }

        public Context getContext()
        {
            return rootView.getContext();
        }

        /**
         * The cast is unchecked: asking for the wrong view class fails with a ClassCastException
         * where the result is used, not here.
         */
        public <T extends View> T findView(int viewId)
        {
            View view = views.get(viewId);
            if (view == null)
            {
                view = rootView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }

    /**
     * getItemType maps a row to a view type, and getLayoutId maps that type back to a layout
     * resource for inflation.
     */
    public interface ViewTypeResolver<T>
    {
        int getLayoutId(int itemViewType);

        int getItemType(int position, T data);
    }


    public interface ItemListener
    {
        void onItemClick(View view, int position, Object data);

        boolean onItemLongClick(View view, int position, Object data);
    }
}
