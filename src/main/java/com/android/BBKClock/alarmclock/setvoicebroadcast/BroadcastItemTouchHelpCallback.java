/*
 * Drives drag-to-reorder for the voice rows of an ItemAdapter. Rows 0 and 1 hold the header and
 * add rows, so voice i sits at adapter row i + 2. onMove swaps the string list and the adapter
 * rows step by step. canDropOver and onChildDraw keep drags inside rows 2 to items.size() + 1, and
 * getMovementFlags allows only vertical moves. When FunctionUtils.isContinueWithUnlockOs() is
 * true, rounded backgrounds are reshaped while a row moves and restyled after each swap; otherwise
 * the dragged row gets a plain white background that clearView removes. A DragEventListener, if
 * set, receives the draw, selection and clear events.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemAdapter;
import com.torviria.core.utils.VRoundedCornerDrawable;

import java.util.ArrayList;
import java.util.Collections;

import app.util2.FunctionUtils;
import app.util2.ViewThemeUtils;

public class BroadcastItemTouchHelpCallback extends ItemTouchHelper.Callback {
    private final ItemAdapter adapter;
    private final Context context;
    private drag.DragEventListener listener;
    /**
     * Voice labels in adapter order, offset by two rows. onMove reorders this list in place
     * together with the adapter's items.
     */
    private ArrayList<String> items;
    /**
     * Full corner radius in pixels; corners shrink from it or grow back to it while a row is
     * dragged.
     */
    private int cornerRadius;
    /**
     * Chooses between rounded-corner handling and the plain white drag background. It is read from
     * FunctionUtils at construction and again in setListener.
     */
    private boolean cornerEnabled;

    public BroadcastItemTouchHelpCallback(Context ctx, ItemAdapter adapter1, ArrayList<String> items) {
        adapter = adapter1;
        context = ctx;
        this.items = items;

        cornerRadius = ctx.getResources().getDimensionPixelSize(R.dimen.torviria_corner_radius_rom15);
        cornerEnabled = FunctionUtils.isContinueWithUnlockOs();
    }

    /**
     * Restyles a row for the adapter row it now occupies, passed as type. Row 2 gets style 2, or 1
     * when there is a single voice; the last voice row, items.size() + 1, gets 3; rows between get
     * 4. These match the corner types BroadcastLoader assigns. The extra view is hidden on the
     * last or only row and shown on the others.
     */
    private void updateCorners(RecyclerView.ViewHolder viewHolder, int type) {
        if (!(viewHolder instanceof BroadcastContentItemViewHolder)) {
            return;
        }
        // With one voice, row 2 is also the last row. This branch is tested first, so the single
        // row gets style 1.
        if (type == 2) {
            ViewThemeUtils.applyCornerStyleWithRadius(
                    viewHolder.itemView,
                    items.size() == 1 ? 1 : 2,
                    true,
                    true
            );
            ((BroadcastContentItemViewHolder) viewHolder).setExtraViewVisibility(items.size() == 1 ? View.GONE : View.VISIBLE);
        } else if (type == items.size() + 1) {
            ViewThemeUtils.applyCornerStyleWithRadius(
                    viewHolder.itemView,
                    3,
                    true,
                    true
            );
            ((BroadcastContentItemViewHolder) viewHolder).setExtraViewVisibility(View.GONE);

        } else {
            ViewThemeUtils.applyCornerStyleWithRadius(
                    viewHolder.itemView,
                    4,
                    true,
                    true
            );
            ((BroadcastContentItemViewHolder) viewHolder).setExtraViewVisibility(View.VISIBLE);
        }
    }

    /**
     * Rounds the corners of rows at the ends of the voice block in proportion to the vertical
     * offset dy, so a row leaving or entering an edge gains or loses its rounding gradually. It
     * acts only on a VRoundedCornerDrawable background and does nothing with fewer than two
     * voices.
     */
    private void updateCornerRadius(RecyclerView.ViewHolder viewHolder, View view, float dy) {
        int position = viewHolder.getAdapterPosition();
        int height = view.getMeasuredHeight();
        if (items.size() > 2) {
            if (position == 2) {
                // First row: the radius falls as the row moves down. For example, cornerRadius 24,
                // height 100 and dy 25 give round(24 × 0.75) = 18. dy is never negative here
                // because onChildDraw clamps upward drags of row 2.
                int radius = Math.round(cornerRadius * (1 - dy / height));
                Drawable background = view.getBackground();
                if (background instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable rcd = (VRoundedCornerDrawable) background;
                    rcd.setRadius(radius);
                    rcd.setCorner(true, true, false, false);
                }
            }

            if (position == 3) {
                // The second row gains top rounding only when it is dragged upward toward the
                // first slot, reaching the full radius at one row height.
                if (dy < 0) {
                    float fraction = Math.abs(dy) / height;
                    int radius = Math.round(cornerRadius * fraction);
                    Drawable background = view.getBackground();
                    if (background instanceof VRoundedCornerDrawable) {
                        VRoundedCornerDrawable rcd = (VRoundedCornerDrawable) background;
                        rcd.setRadius(radius);
                        rcd.setCorner(true, true, false, false);
                    }
                }
            }

            if (position == items.size()) {
                // The second-to-last row gains bottom rounding as it moves down into the last
                // slot.
                if (dy > 0) {
                    float fraction = Math.abs(dy) / height;
                    int radius = Math.round(cornerRadius * fraction);
                    Drawable background = view.getBackground();
                    if (background instanceof VRoundedCornerDrawable) {
                        VRoundedCornerDrawable rcd = (VRoundedCornerDrawable) background;
                        rcd.setRadius(radius);
                        rcd.setCorner(false, false, true, true);
                    }
                }
            }

            if (position == items.size() + 1) {
                // The last row loses rounding in proportion to how far it moves. onChildDraw has
                // already clamped its dy to zero or less.
                float fraction = Math.abs(dy) / height;
                int radius = Math.round(cornerRadius * (1 - fraction));
                Drawable background = view.getBackground();
                if (background instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable rcd = (VRoundedCornerDrawable) background;
                    rcd.setRadius(radius);
                    rcd.setCorner(false, false, true, true);
                }
            }
        } else if (items.size() == 2) {
            Drawable background = view.getBackground();
            if (position == 2) {
                // With two voices the fraction is measured against half a row height. Up to half a
                // row the top radius shrinks; past that the bottom radius grows. For example,
                // radius 24, height 100 and dy 75 give fraction 1.5, top 0 and bottom round(24 ×
                // 0.5) = 12.
                float fraction = dy / (height / 2f);
                int topRadius = 0;
                int bottomRadius = 0;
                if (fraction > 1) {
                    bottomRadius = Math.round(cornerRadius * (fraction - 1));
                } else {
                    topRadius = Math.round(cornerRadius * (1 - fraction));
                }
                if (background instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable rcd = (VRoundedCornerDrawable) background;
                    rcd.setCornerRadii(topRadius, topRadius, bottomRadius, bottomRadius);
                }
            } else if (position == 3) {
                // Mirror of the first-row case for the second row, which can only move up: its
                // bottom radius shrinks first, then its top radius grows.
                float fraction = Math.abs(dy) / (height / 2f);
                int topRadius = 0;
                int bottomRadius = 0;
                if (fraction > 1) {
                    topRadius = Math.round(cornerRadius * (fraction - 1));
                } else {
                    bottomRadius = Math.round(cornerRadius * (1 - fraction));
                }
                if (background instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable rcd = (VRoundedCornerDrawable) background;
                    rcd.setCornerRadii(topRadius, topRadius, bottomRadius, bottomRadius);
                }
            }
        }
    }

    /**
     * Reads the corner flag again each time a listener is attached, so a change since construction
     * takes effect.
     */
    public void setListener(drag.DragEventListener listener1) {
        this.listener = listener1;
        cornerEnabled = FunctionUtils.isContinueWithUnlockOs();
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // Rows 0 and 1, and every row from items.size() + 2 on, are never drop targets, which
        // keeps a drag inside the voice block.
        if (target.getAdapterPosition() < 2)
            return false;
        if (target.getAdapterPosition() >= items.size() + 2)
            return false;
        return super.canDropOver(recyclerView, current, target);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Without rounded corners, this removes the white background that onSelectedChanged set
        // once the row settles.
        if (!cornerEnabled) {
            viewHolder.itemView.setBackground(null);
        }
        if (listener != null) {
            listener.clearView(viewHolder.itemView);
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only content rows can be dragged, and only vertically; swipe flags are always 0. With
        // four voices every row may move both ways, with one voice nothing moves, and otherwise
        // the last voice row (items.size() + 1) may only move up. Upward moves from row 2 are
        // still stopped by canDropOver and onChildDraw.
        int pos = viewHolder.getAdapterPosition();
        int movements = 0;

        if (viewHolder instanceof BroadcastContentItemViewHolder) {
            if (items.size() == 4) {
                movements = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
            } else if (items.size() != 1) {
                if (pos != items.size() + 1) {
                    movements = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
                } else {
                    movements = ItemTouchHelper.UP;
                }
            } else {
                movements = 0;
            }
        }

        return ItemTouchHelper.Callback.makeMovementFlags(movements, 0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags never start from a long press; each one needs an explicit
        // ItemTouchHelper.startDrag call.
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float checkDy = dY;
        // Clamps the offset so the first voice row never draws above its slot and the last never
        // draws below it. The clamped value feeds both the listener and the corner update.
        if (pos <= 2 && checkDy < 0) {
            checkDy = 0;
        }
        if (viewHolder.getAdapterPosition() >= items.size() + 1 && checkDy > 0) {
            checkDy = 0;
        }

        if (listener != null) {
            listener.onChildDraw(c, recyclerView, viewHolder.itemView, dX, checkDy, actionState, isCurrentlyActive);
        }
        if (cornerEnabled) {
            updateCornerRadius(viewHolder, viewHolder.itemView, checkDy);
        }
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromIndex = source.getAdapterPosition();
        int toIndex = target.getAdapterPosition();
        // Same bounds as canDropOver, so the header, the add row and rows past the voice block are
        // never reached.
        if (toIndex < 2 || toIndex >= items.size() + 2)
            return false;

        // Moves one step at a time toward the target so the rows in between keep their order. For
        // example, from 4 to 2 dir is -1: idx 4 swaps items 2 and 1 and adapter rows 4 and 3, then
        // idx 3 swaps items 1 and 0 and rows 3 and 2.
        int dir = fromIndex - toIndex > 0 ? -1 : 1;

        // The first two adapter rows are not part of the voice list.
        for (int idx = fromIndex; (idx) != (toIndex); idx += dir) {
            Collections.swap(items, idx - 2, idx + dir - 2);
            Collections.swap(adapter.getItems(), idx, idx + dir);
        }

        // One move notification covers the whole range because the swaps shift each row in between
        // by one place.
        adapter.notifyItemMoved(fromIndex, toIndex);
        if (fromIndex != toIndex) {
            // The position is read after notifyItemMoved, so it reflects the new row; subtracting
            // 1 turns row 2 into spoken position 1.
            source.itemView.announceForAccessibility(
                    context.getResources().getString(R.string.set_broadcast_move, source.getAdapterPosition() - 1));
        }
        if (cornerEnabled) {
            // source now sits at toIndex and target at fromIndex, so each is restyled for its new
            // row.
            updateCorners(source, toIndex);
            updateCorners(target, fromIndex);
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Without rounded corners, a row leaving the idle state gets an opaque white background
        // while it is dragged; clearView removes it.
        if (!cornerEnabled && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.os_white));
        }

        if (listener != null) {
            listener.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }
}
