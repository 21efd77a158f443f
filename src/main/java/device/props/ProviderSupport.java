/*
 * Checks for the holiday provider by resolving its content authority. resolveContentProvider gives
 * null when no installed app declares it, and that yields false.
 */
package device.props;

import android.content.Context;

/**
 * Whether the calendar's holiday provider is installed on this device.
 */
public final class ProviderSupport {
    private ProviderSupport() {
    }

    public static boolean isProviderSupported(Context context) {
        return context.getPackageManager().resolveContentProvider("com.vivo.calendar.holiday", 0) != null;
    }
}
