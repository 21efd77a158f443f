// Stand-in for the phone maker's UI library part PopupOffset.
package offset;

import android.content.Context;

public class PopupOffset {
    public int[] getOffsetRes(Context p0, float p1, int p2) {
        return null;
    }
}
