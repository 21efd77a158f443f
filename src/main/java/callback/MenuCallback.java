/*
 * Callbacks a menu host receives: an updated voice item list, animation start, visibility change
 * and dismissal.
 */
package callback;

import java.util.Vector;

import voice.VoiceItem;

public interface MenuCallback {
    void onMenuItemsUpdated(Vector<VoiceItem> itemArray, int zOneItemCount);
    void onAnimationStart();
    void onVisibilityChanged(boolean visible);
    void onDismiss();
}
