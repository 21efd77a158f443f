// Stand-in for the phone maker's menu item of its older linear menu: icon, title and position.
package v5;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LinearMenuItem {
    private final Drawable iconDrawable;
    private final String titleText;
    private final int position;
    private LinearLayout button;
    private ImageButton icon;
    private TextView title;

    public LinearMenuItem(Drawable icon, String title, int position) {
        this.iconDrawable = icon;
        this.titleText = title;
        this.position = position;
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    public String getTitle() {
        return titleText;
    }

    public int getPosition() {
        return position;
    }

    /** The views showing the item (any may be null). */
    public void setViews(LinearLayout button, ImageButton icon, TextView title) {
        this.button = button;
        this.icon = icon;
        this.title = title;
    }
}
