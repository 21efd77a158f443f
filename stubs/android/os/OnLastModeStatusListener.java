// Stand-in for the phone maker's framework power "last mode" listener (not in AOSP), registered on
// PowerManager through reflection: told when the mode turns on or off and how long it keeps.
package android.os;

public interface OnLastModeStatusListener {
    void onLastModeStatusChanged(int lastModeEnabled, int keepTime);
}
