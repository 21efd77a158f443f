// Stand-in for the phone maker's UI library part ResponsiveConfig.
package responsive.grid;

import android.content.Context;
import com.android.BBKClock.Timer;
import com.android.BBKClock.worldclock.WorldTimeConverterActivity;

public class ResponsiveConfig {
    public boolean isCompactWidth(WorldTimeConverterActivity p0) {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isFullColumnMode(Context p0) {
        return false;
    }

    public boolean isLargeLayout(Timer p0) {
        return false;
    }

    public boolean isReverseLayout(Context p0) {
        return false;
    }

    public boolean isSplitScreen(Context p0) {
        return false;
    }
}
