/*
 * Small view helpers: enlarging a view's touch target, tinting a switch, and scrolling a dialog so
 * a chosen list row is visible. The touch and scroll helpers post their work to a view's message
 * queue so they measure after layout.
 */
package app.util2;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Switch;

import com.torviria.widget.dialog.VDialog;

public class ViewUtils {

    /**
     * Expects the view's parent to be a View and to be attached. The work is posted so the hit
     * rect is measured after layout.
     */
    public static void expandTouchArea(final View view, final int expandPx) {
        final View parent = (View) view.getParent();
        parent.post(() -> applyTouchDelegate(view, expandPx, parent));
    }

    /**
     * Grows the hit rect by expandPx on each side, e.g. (10,10,50,50) with 8 becomes (2,2,58,58).
     * A parent holds one TouchDelegate, so expanding a second child of the same parent replaces
     * the first.
     */
    private static void applyTouchDelegate(View view, int expandPx, View parent) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.top -= expandPx;
        rect.bottom += expandPx;
        rect.left -= expandPx;
        rect.right += expandPx;
        parent.setTouchDelegate(new TouchDelegate(rect, view));
    }

    /**
     * Colours a switch: the thumb and track lists; null entries keep the current ones. The border,
     * loading and disabled lists have no part of their own on a plain switch.
     */
    public static void setSwitchColors(Switch switchView, ColorStateList thumbBorder, ColorStateList thumb,
            ColorStateList trackBorder, ColorStateList track, ColorStateList loading, ColorStateList disabled) {
        if (thumb != null) {
            switchView.setThumbTintList(thumb);
        }
        if (track != null) {
            switchView.setTrackTintList(track);
        }
    }

    public static void scrollToBottomItem(final VDialog dialog, final int positionInList) {
        if (dialog == null) {
            return;
        }
        final ScrollView scrollView = dialog.getMessageScrollView();
        if (scrollView == null) {
            return;
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    View childAt = dialog.getListView().getChildAt(0);
                    if (childAt != null) {
                        int childViewHeight = childAt.getHeight();
                        // Assumes every row is as tall as the first child and that the message
                        // view sits above the list. With row height 100, message height 200 and
                        // position 4, the row ends at 700.
                        int heightToScroll = (positionInList + 1) * childViewHeight + dialog.getMessageView().getHeight();
                        if (heightToScroll > scrollView.getHeight()) {
                            // Scrolls only when that row would end below the visible height. It
                            // scrolls to the row's top (700 - 100 = 600), putting the row at the
                            // top of the view.
                            scrollView.scrollTo(0, (heightToScroll - childViewHeight));
                        }
                    }
                }
            }
        });
    }
}
