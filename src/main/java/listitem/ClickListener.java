/*
 * Single-method callback for taps on morning broadcast cards.
 */
package listitem;

import android.view.View;

/**
 * Handles a tap on a card of the morning broadcast.
 */
public interface ClickListener {
    void handleClick(View view);
}
