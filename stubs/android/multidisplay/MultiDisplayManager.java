// Stand-in for the phone maker's framework multi-display manager (not in AOSP), a system service of
// devices with a second screen. Such devices have no such service here, so getSystemService gives null;
// the class is kept for the type.
package android.multidisplay;

public abstract class MultiDisplayManager {
    public interface FocusDisplayListener {
        void onFocusDisplayChanged(int displayId);
    }

    public abstract int getFocusedDisplayId();

    public abstract void registerFocusDisplayListener(FocusDisplayListener listener);

    public abstract void unregisterFocusDisplayListener(FocusDisplayListener listener);
}
