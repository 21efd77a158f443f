// Stand-in for the phone maker's MenuItem2, an internal part of its UI library used by LinearMenuViewEx: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package menu;

import android.graphics.drawable.Drawable;

public class MenuItem2 {
    public MenuItem2(Drawable p0, String p1, int p2) {
    }

    public android.graphics.drawable.Drawable getIcon() {
        return null;
    }

    public int getPosition() {
        return 0;
    }

    public CharSequence getTitle() {
        return null;
    }
}
