// Stand-in for the phone maker's UI library part LinearMenuItem.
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
