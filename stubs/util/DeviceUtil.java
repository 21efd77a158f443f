// Stand-in for the phone maker's device-mode queries: this host has no simple (large-print) home mode
// and no locked remind-way setting, so both report off.
package util;

public class DeviceUtil {
    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean isRemindWayLocked() {
        return false;
    }
}
