// Stand-in for the phone maker's ItemBackgroundDrawable, the list row background of its UI library: clear at rest,
// a light grey while the row is pressed.
package drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class ItemBackgroundDrawable extends StateListDrawable {
    public ItemBackgroundDrawable(Context context) {
        addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(0x33, 0x80, 0x80, 0x80)));
        addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
    }
}
