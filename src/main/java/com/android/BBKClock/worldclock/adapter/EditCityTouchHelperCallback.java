/*
 * Drives drag-to-reorder for the city list through ItemTouchHelper. onSelectedChanged snapshots
 * the city order when an interaction starts, and onMove moves the item within the adapter's list
 * as the row passes others. clearView runs when the interaction ends: it compares the new order
 * with the snapshot by reference, reports and announces any change, then saves the id list through
 * CityStorage and passes the order to WorldTimeFragment. Drawing is delegated to the optional
 * ItemTouchHelperAttacher set through setDragListener, and upward movement of the top row is
 * suppressed.
 */
package com.android.BBKClock.worldclock.adapter;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.animation.recyclerview.ItemTouchHelperAttacher;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.report.Reporter;
import com.android.BBKClock.utils.AccessibilityUtils;
import com.android.BBKClock.utils.AlarmState;
import com.android.BBKClock.worldclock.data.CityObject;
import com.android.BBKClock.worldclock.storage.CityStorage;
import com.android.BBKClock.worldclock.view.WorldTimeFragment;

import java.util.ArrayList;
import java.util.List;

public class EditCityTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Optional; every use is null-checked, and when set it handles row drawing, selection changes
     * and clear-view.
     */
    private ItemTouchHelperAttacher dragListener;
    private Context context;
    private ItemAdapter<EditCityItem> adapter;
    /**
     * Before dragging, cache the city data for comparison with that after dragging.
     */
    private List<CityObject> previousOrder = new ArrayList<>();

    public EditCityTouchHelperCallback(Context context, ItemAdapter<EditCityItem> adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    /**
     * Set the drag and drop listener.
     *
     * @param listener ItemTouchHelperAttacher
     */
    public void setDragListener(ItemTouchHelperAttacher listener) {
        dragListener = listener;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The adapter's list already holds the post-drag order, because onMove rearranged it
        // during the drag.
        List<EditCityItem> cities = adapter.getItems();
        ArrayList<String> ids = new ArrayList<>();
        List<CityObject> newOrder = new ArrayList<>();
        for (int i = 0, l = cities.size(); i < l; i++) {
            ids.add(cities.get(i).city.getId());
            newOrder.add(cities.get(i).city);
        }
        /**
         * Report and announce the move when the city order changed, then persist the current order.
         */
        if (!isSameOrder(previousOrder, newOrder)) {
            Reporter.reportEvent("012|002|172|100");
            if (AccessibilityUtils.isAccessibilityEnabled(context)) {
                String cityName = context.getResources().getString(R.string.adjust_city_tail_label, viewHolder.getAdapterPosition() + 1);
                viewHolder.itemView.announceForAccessibility(cityName);
            }
        }
        // The id list is saved and the fragment is updated even when the order is unchanged.
        CityStorage.putString(context, AlarmState.cityOrderKey, CityStorage.listToString(ids));
        WorldTimeFragment.getInstance().updateCityOrder(newOrder);
        if (dragListener != null) {
            dragListener.onClearView(viewHolder.itemView);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging is not started by a long press
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //Obtain the drag scroll direction. Now there is only a vertical drag scroll; the first item can only move down.
        final int dragFlags = (viewHolder.getAdapterPosition() == 0 ? ItemTouchHelper.DOWN : ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        // Swipe flags are 0, so no swipe direction is allowed and onSwiped has nothing to handle.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Prevent the first element from moving up
        if (viewHolder.getAdapterPosition() == 0 && dY < 0) {
            dY = 0;
        }
        if (dragListener != null) {
            dragListener.onDraw(c, recyclerView, viewHolder.itemView, dX, dY,
                    actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder
            viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int sourcePos = viewHolder.getAdapterPosition();
        int targetPos = target.getAdapterPosition();
        List<EditCityItem> cities = adapter.getItems();
        if (cities != null) {
            // Removing and then inserting shifts the rows in between: with A,B,C,D, source 1 and
            // target 3, the list becomes A,C,D,B.
            cities.add(targetPos, cities.remove(sourcePos));
            adapter.notifyItemMoved(sourcePos, targetPos);
        }

        // Returns true even when the list is null, so ItemTouchHelper treats the move as done.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state snapshots the order at the start of the interaction. The list is
        // cleared first, so clearView compares against only the latest snapshot.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            List<EditCityItem> cities = this.adapter.getItems();
            int l = cities.size();
            previousOrder.clear();
            for (int i = 0; i < l; i++) {
                previousOrder.add(cities.get(i).city);
            }
        }
        if (dragListener != null) {
            dragListener.onSelectedChanged(viewHolder, actionState);
        }
    }

    /**
     * Equal only when the sizes match and each index holds the same object by reference. equals is
     * not used, so a new object for the same city counts as a change.
     */
    private boolean isSameOrder(List<CityObject> oldOrders, List<CityObject> newOrders) {
        int oldSize = oldOrders.size();
        int newSize = newOrders.size();
        if (oldSize == newSize) {
            for (int i = 0; i < oldSize; i++) {
                if (oldOrders.get(i) != newOrders.get(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
