/*
 * Drives drag-to-reorder for the added-city list through ItemTouchHelper. Drags start only from
 * the row's handle, because long-press drag is off, and movement flags grant no swipe direction.
 * onSelectedChanged snapshots the city order when a drag starts, and onMove moves items in the
 * adapter list live and announces the neighbor. clearView compares the final order with the
 * snapshot, announces where the city landed, reports an event when the order changed, saves the id
 * list, and passes the new order on. getMovementFlags sets rtlSwipe, which onChildDraw later reads
 * to keep the top row or rows from moving upward.
 */
package com.android.BBKClock.worldclock.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventTracker;
import app.clock.city.CityUtils;
import app.clock.list.CityItem;
import app.clock.list.CityListListener;
import app.prefs.CityPersistence;
import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.LogUtils;
import drag.DragEventListener;

public class AddedCityTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemAdapter<AdapterItem> adapter;

    /**
     * Snapshot of the cities in adapter order, taken when a drag or swipe starts; clearView
     * compares against it.
     */
    private List<CityObject> orderBeforeDrag = new ArrayList<>();
    private int maxCityCount = 8;
    private Context context;
    private boolean rtlSwipe;
    private VCommonLayoutCoordinator layoutCoordinator;
    /**
     * Despite the names, setItemTouchListener fills this field and setSortListener fills
     * dragStateListener.
     */
    private DragEventListener sortListener;

    private CityListListener dragStateListener;

    /**
     * Compares by reference, position by position, so it returns true only when both lists hold
     * the very same objects in the same order. Lists of different sizes are never the same.
     */
    private boolean isSameOrder(List<CityObject> orderBeforeDrag,List<CityObject> orderAfterDrag) {
        int beforeSize = orderBeforeDrag.size();
        int afterSize = orderAfterDrag.size();
        boolean result = false;
        if(beforeSize == afterSize) {
            for(int i = 0 ; i < beforeSize ; i++) {
                if(orderBeforeDrag.get(i) != orderAfterDrag.get(i)) {
                    return result;
                }
            }
            return true;
        }
        return result;
    }

    public void setSortListener(CityListListener sortListener) {
        this.dragStateListener = sortListener;
    }

    public void setItemTouchListener(DragEventListener itemTouchListener){
        this.sortListener = itemTouchListener;
    }
    public AddedCityTouchHelperCallback(
            Context context,
            ItemAdapter<AdapterItem> adapter) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        List<AdapterItem> items = adapter.getItems();
        ArrayList<String> result = new ArrayList<>();
        List<CityObject> orderAfterDrag = new ArrayList<>();
        CityObject data;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Object base = items.get(i).data;

            if (base instanceof CityObject) {
                data = (CityObject) base;
                result.add(data.getId());
                orderAfterDrag.add(data);
            }
        }
        //这里判断列表顺序是否有变化，决定是否上报数据
        if(!isSameOrder(orderBeforeDrag,orderAfterDrag)) {
            String string = null;
            int mDraggedItemPosition = viewHolder.getAdapterPosition();
            if (mDraggedItemPosition != RecyclerView.NO_POSITION) {
                // indexOf uses equals to find where the dragged city sat before. Example: [A,B,C]
                // becomes [B,C,A]; dragged position 2 is greater than grabbed position 0, so the
                // announcement reads A after C.
                int grabbedPosition = orderBeforeDrag.indexOf(orderAfterDrag.get(mDraggedItemPosition));
                if (mDraggedItemPosition > grabbedPosition) {
                    if (mDraggedItemPosition >= 1 && grabbedPosition >= 0) {
                        string = String.format(context.getString(R.string.a11y_drag_city_after),
                                orderBeforeDrag.get(grabbedPosition).getCityName(),
                                orderAfterDrag.get(mDraggedItemPosition -1).getCityName());
                    }
                } else if (mDraggedItemPosition < grabbedPosition) {
                    // Moving up: the city now below the dragged one is named, as long as one
                    // exists.
                    if ((mDraggedItemPosition + 1) < orderAfterDrag.size() && grabbedPosition >= 0) {
                        string = String.format(context.getString(R.string.a11y_drag_city_before),
                                orderBeforeDrag.get(grabbedPosition).getCityName(),
                                orderAfterDrag.get(mDraggedItemPosition + 1).getCityName());
                    }
                }
                if (!TextUtils.isEmpty(string)) {
                    viewHolder.itemView.announceForAccessibility(string);
                }
            }

            //用户拖拽城市卡片重新排序
            EventTracker.reportName("012|002|172|100");
        }
        CityPersistence.saveCityList(context,CityUtils.joinStrings(result));

        if(dragStateListener!=null){
            // The blur-refresh flag, which onMove may clear, is turned back on and a layout is
            // requested, but only when dragStateListener is set.
            if (layoutCoordinator != null && !layoutCoordinator.isRefreshTopViewBlurAlpha()) {
                LogUtils.logDebug("AddedCityTouchHelperCallback", " setRefreshTopViewBlurAlpha true");
                layoutCoordinator.setRefreshTopViewBlurAlpha(true);
                layoutCoordinator.requestLayout();
            }
            dragStateListener.updateCities(orderAfterDrag);
        }

        if(sortListener!=null){
            sortListener.clearView(viewHolder.itemView);
        }

    }

    public void setLayoutCoordinator(VCommonLayoutCoordinator layoutCoordinator) {
        this.layoutCoordinator = layoutCoordinator;
    }

    public void setMaxCityCount(int maxCityCount) {
        this.maxCityCount = maxCityCount;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        rtlSwipe = DeviceUtils.isFoldDeviceLargeScreen() && DisplayModeUtils.isTwoColumnLayout(maxCityCount);
        int dragFlags = rtlSwipe
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder start, RecyclerView.ViewHolder end) {
        // Blur refresh is turned off during a move only when spacing is at least 1.0.
        if(dragStateListener!=null){
            if (layoutCoordinator != null && layoutCoordinator.isRefreshTopViewBlurAlpha() && dragStateListener.getSpacing() >= 1.0) {
                LogUtils.logDebug("AddedCityTouchHelperCallback", " setRefreshTopViewBlurAlpha false");
                layoutCoordinator.setRefreshTopViewBlurAlpha(false);
            }

        }
        int from = start.getAdapterPosition();
        int to = end.getAdapterPosition();
        List<AdapterItem> items = adapter.getItems();
        if (items != null) {
            // Keeps the backing list in step with the notified move, so clearView later reads the
            // dropped order.
            items.add(to, items.remove(from));
            adapter.notifyItemMoved(from, to);
        }

        //按住城市卡片，上下方城市卡片切换位置
        String string = null;

        // Moving down: names the item now just above the moved one; moving up or staying: names
        // the item just below, when it is a CityItem.
        if (to > from) {
            if (to >= 1) {
                AdapterItem beforeObj = items.get(to - 1);
                if (beforeObj instanceof CityItem) {
                    CityItem beforeItem = (CityItem) beforeObj;
                    string = String.format(context.getString(R.string.a11y_talkback_swap_up), ((CityObject) beforeItem.data).getCityName());
                }
            }
        } else {
            if ((to+1) < items.size()) {
                AdapterItem afterObj = items.get(to + 1);
                if (afterObj instanceof CityItem) {
                    CityItem afterItem = (CityItem) afterObj;
                    string = String.format(context.getString(R.string.a11y_talkback_swap_down), ((CityObject) afterItem.data).getCityName());
                }
            }
        }
        if (!TextUtils.isEmpty(string)) {
            start.itemView.announceForAccessibility(string);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The snapshot is taken only when a gesture begins; on return to idle the old snapshot
        // stays for clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            List<AdapterItem> items = adapter.getItems();
            int size = items.size();
            AdapterItem item = null;
            Object base = null;
            CityObject data = null;
            orderBeforeDrag.clear();
            for (int i = 0; i < size; i++) {
                item = items.get(i);
                base = item.data;
                if (base instanceof CityObject) {
                    data = (CityObject) base;
                    orderBeforeDrag.add(data);
                }
            }
        }
        if(sortListener!=null) {
            sortListener.onSelectedChanged(viewHolder,actionState);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float finalDY = dY;
        int position = viewHolder.getAdapterPosition();
        // An upward offset is cut to 0 for the first row, or for the first two rows in two-column
        // mode, so the top row cannot be dragged above the list. Drawing is left to sortListener;
        // super is not called here.
        if (((rtlSwipe && position <= 1) || position == 0) && finalDY < 0) {
            finalDY = 0;
        }
        if(sortListener!=null){
            sortListener.onChildDraw(canvas, recyclerView, viewHolder.itemView, dX, finalDY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
