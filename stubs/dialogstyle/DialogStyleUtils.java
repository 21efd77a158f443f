// Stand-in for the phone maker's UI library part DialogStyleUtils.
package dialogstyle;

import android.content.Context;

public class DialogStyleUtils {
    public static boolean isVosStyle(Context p0) {
        return false;
    }

    public static boolean useTimeChooserStyle() {
        return false;
    }
}
