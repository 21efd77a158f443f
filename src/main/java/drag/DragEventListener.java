/*
 * Delegates row drawing to ItemTouchHelper's default UI util, the stock translate-and-elevate
 * behaviour, and adds only a haptic tick on pick-up. The helper passed to the constructor is not
 * stored.
 */
package drag;

import android.graphics.Canvas;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a row of the broadcast content list while it is dragged: it follows the finger, lifted
 * above the others, and settles back when dropped. A row picked up gives a haptic tick.
 */
public class DragEventListener {

    /**
     * @param itemTouchHelper the helper whose drags this listener draws
     */
    public DragEventListener(ItemTouchHelper itemTouchHelper) {
    }

    public void onChildDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }

    public void clearView(View view) {
        // Resets the translation and elevation the default util applied while dragging, so a
        // recycled view does not keep the offset.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(view);
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper reports the end of a drag with a null holder and the idle state, so that
        // case and swipes skip both the lift and the tick.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(viewHolder.itemView);
            viewHolder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }
}
