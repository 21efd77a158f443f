// Stand-in for the phone maker's PopupOffset, an internal part of its UI library used by VLinearMenuView: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package offset;

import android.content.Context;

public class PopupOffset {
    public int[] getOffsetRes(Context p0, float p1, int p2) {
        return null;
    }
}
