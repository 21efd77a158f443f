/*
 * Callback from a list row's drag handle to the list that runs the drag, passing the touch event
 * and the row's view.
 */
package listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told when a finger goes down on a list row's handle, so the list can start dragging that row.
 * The id is the row's item id.
 */
public interface DragListener {
    boolean onItemTouch(int id, View view, MotionEvent event);
}
