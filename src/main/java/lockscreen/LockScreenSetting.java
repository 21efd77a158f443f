/*
 * Holds one lock-screen display flag, set only in the constructor, with a toString for logging.
 */
package lockscreen;

import androidx.annotation.NonNull;

public class LockScreenSetting {
    private boolean showOnLockScreen;

    public LockScreenSetting(boolean showOnLockScreen) {
        this.showOnLockScreen = showOnLockScreen;
    }

    public boolean isShowOnLockScreen() {
        return showOnLockScreen;
    }

    @NonNull
    @Override
    public String toString() {
        return "showOnLockScreen:" + showOnLockScreen;
    }

}
