// Stand-in for the phone maker's VBottomSheetBehavior, an internal part of its UI library used by VBottomSheet: material's
// BottomSheetBehavior with the maker's callback (state, slide with the sheet's top and bottom, start of a dismissal, drag
// bar and divider visibility), the state and collapsed offset as fields, and a sheet visibility. Drag modes, responsive
// state and system corner radius are looks only.
package com.torviria.widget.sheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import responsive.grid.ResponsiveState;

import java.util.ArrayList;
import java.util.List;

public class VBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /** Told what the sheet does. */
    public abstract static class BottomSheetCallback {
        public void onDividerVisibilityChanged(boolean show) {
        }

        public void onDragBarVisibilityChanged(@NonNull View sheetView, boolean isShowDragView) {
        }

        public void onSlide(@NonNull View sheetView, float slideOffset, int top, int bottom) {
        }

        public void onDismissStart() {
        }

        public void onStateChanged(@NonNull View sheetView, int state) {
        }
    }

    public int state = STATE_COLLAPSED;
    public int collapsedOffset;
    private View sheet;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();

    public static <V extends View> VBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        if (!(lp.getBehavior() instanceof VBottomSheetBehavior)) {
            // A behavior of another type is replaced here by a new VBottomSheetBehavior, unlike
            // material's BottomSheetBehavior.from, which throws IllegalArgumentException when the
            // view's behavior is not a BottomSheetBehavior.
            lp.setBehavior(new VBottomSheetBehavior<V>());
        }
        @SuppressWarnings("unchecked")
        VBottomSheetBehavior<V> behavior = (VBottomSheetBehavior<V>) lp.getBehavior();
        behavior.sheet = view;
        return behavior;
    }

    public VBottomSheetBehavior() {
        super.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                state = newState;
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        collapsedOffset = Math.max(getExpandedOffset(), parent.getHeight() - Math.max(getPeekHeight(), 0));
        return handled;
    }

    public void addBottomSheetCallback(final BottomSheetCallback callback) {
        callbacks.add(callback);
        super.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, newState);
                callback.onDragBarVisibilityChanged(bottomSheet, newState != STATE_HIDDEN);
                callback.onDividerVisibilityChanged(newState == STATE_EXPANDED && bottomSheet.canScrollVertically(-1));
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset, bottomSheet.getTop(), bottomSheet.getBottom());
            }
        });
    }

    @Override
    public void setState(int newState) {
        if (newState == STATE_HIDDEN) {
            // The dismissal starts now; onStateChanged reports its end.
            for (BottomSheetCallback c : callbacks) {
                c.onDismissStart();
            }
        }
        super.setState(newState);
    }

    public boolean isInteractionLocked() {
        return !isDraggable();
    }

    public void setSheetVisibility(int visibility) {
        if (sheet != null) {
            sheet.setVisibility(visibility);
        }
    }

    public void setResponsiveState(ResponsiveState state) {
    }

    public void setDragMode(int mode) {
    }

    public void setFollowSystemRadius(boolean follow) {
    }
}
