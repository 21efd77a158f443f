// Stand-in for the phone maker's DialogStyleUtils, an internal part of its UI library used by TimePickerUtils: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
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
