// Stand-in for the phone maker's UI library part ResponsiveUtils.
package responsive.grid;

import android.app.Activity;
import android.content.Context;

public class ResponsiveUtils {
    public ResponsiveState getResponsiveState(Activity p0) {
        return null;
    }

    public ResponsiveState getState(Context p0) {
        return null;
    }

    public int getWindowMode(int p0) {
        return 0;
    }

    public boolean isMultiWindowState(int p0) {
        return false;
    }
}
