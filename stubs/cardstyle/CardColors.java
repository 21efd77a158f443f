// Stand-in for the phone maker's CardColors, an internal part of its UI library used by TipsCard: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package cardstyle;

import android.content.Context;

public class CardColors {
    public static int getBackgroundColor(Context p0, int p1) {
        return 0;
    }
}
