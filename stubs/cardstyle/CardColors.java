// Stand-in for the phone maker's UI library part CardColors.
package cardstyle;

import android.content.Context;

public class CardColors {
    public static int getBackgroundColor(Context p0, int p1) {
        return 0;
    }
}
