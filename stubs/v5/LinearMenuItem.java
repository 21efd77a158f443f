// Stand-in for the phone maker's LinearMenuItem, an internal part of its UI library used by LinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package v5;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearMenuItem {
    public LinearMenuItem(Drawable p0, String p1, int p2) {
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

    public void setViews(LinearLayout p0, ImageButton p1, TextView p2) {
    }

    public void setViews(Object p0, ImageButton p1, Object p2) {
    }
}
