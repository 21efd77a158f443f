/*
 * Switches between a blank placeholder view and a content view, showing one and hiding the other.
 * setVisible records the requested state and then either shows the blank view at once or after a
 * 350 ms delay. The delayed path checks the state again, so a hide made in the meantime cancels
 * that show. The blank view is rebuilt through its Builder only on the first show, and the
 * listener is called after every show.
 */
package app.alarm.ui;

import android.os.Handler;
import android.view.View;

import com.android.BBKClock.Timer;
import com.torviria.widget.blank.VBlankView;

import app.util2.FeatureFlags;
import app.util2.ReflectUtils;

public final class BlankViewController {

    public interface ShowListener {
        void onShown();
    }

    private boolean inflated = false;
    private VBlankView blankView;
    private final View contentView;
    private ShowListener listener;
    private boolean visible;

    public BlankViewController(VBlankView blankView, View contentView) {
        this.blankView = blankView;
        this.contentView = contentView;
    }

    private void showDelayed(int viewId) {
        if (!visible) {
            return;
        }
        show(viewId);
    }

    private void show(int viewId) {
        blankView.setVisibility(View.VISIBLE);
        if (FeatureFlags.isColdStartCaptureEnabled()) {
            ReflectUtils.captureActivityTabForColdStart(blankView.getContext(), Timer.class.getName(), 0, viewId);
        }

        if (!inflated) {
            VBlankView.Builder b = new VBlankView.Builder(blankView);
            // The built view replaces the held one, so every later show and hide acts on it.
            blankView = b.build();
            inflated = true;
        }
        blankView.showAnimated();

        contentView.setVisibility(View.GONE);

        if (listener != null) {
            listener.onShown();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible, int viewId, boolean delay) {
        // Returns early when the state has not changed, so a second true call neither posts again
        // nor shows again.
        if (this.visible == visible) {
            return;
        }

        this.visible = visible;

        if (visible) {
            if (delay) {
                new Handler().postDelayed(() -> showDelayed(viewId), 350);
            } else {
                show(viewId);
            }
        } else {
            blankView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ShowListener listener) {
        this.listener = listener;
    }
}
