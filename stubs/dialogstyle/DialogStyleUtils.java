// Stand-in for the phone maker's UI library part DialogStyleUtils.
package dialogstyle;

import android.content.Context;

public class DialogStyleUtils {
    public boolean isVosStyle(Context p0) {
        return false;
    }

    public boolean useTimeChooserStyle() {
        return false;
    }
}
