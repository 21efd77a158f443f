package drag;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a list row while its touch helper drags it: the row follows the finger, raised above its
 * neighbours, and is put back in place when the drag ends.
 */
public class DragEventListener {
    private final ItemTouchUIUtil uiUtil = ItemTouchHelper.Callback.getDefaultUIUtil();

    public DragEventListener(ItemTouchHelper itemTouchHelper) {
    }

    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        uiUtil.onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            uiUtil.onSelected(viewHolder.itemView);
        }
    }

    public void clearView(View view) {
        uiUtil.clearView(view);
    }
}
