// Stand-in for the phone maker's device-mode queries: this host has no simple (large-print) home mode,
// no locked remind-way setting and no hidden theme-store entry, so all report off.
package util;

public class DeviceUtil {
    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean isRemindWayLocked() {
        return false;
    }

    public static boolean isThemeEntryHidden() {
        return false;
    }
}
