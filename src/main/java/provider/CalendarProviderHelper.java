/*
 * Static, non-instantiable helper that picks the content URI of whichever config provider resolves
 * on the device. It also builds the four selection arguments sent with that URI.
 */
package provider;

import android.content.Context;
import android.net.Uri;

/**
 * Where holiday files are read when the calendar's holiday provider is missing: the unified
 * config provider, asked for one module's file. The "projection" is the provider's selection
 * arguments: module, type, version and identifier.
 */
public final class CalendarProviderHelper {
    private CalendarProviderHelper() {
    }

    public static Uri getUri(Context context) {
        // The newer config service answers when installed; otherwise the daemon service does.
        if (context.getPackageManager().resolveContentProvider("com.vivo.abe.unifiedconfig.provider", 0) != null) {
            return Uri.parse("content://com.vivo.abe.unifiedconfig.provider/configs");
        }
        return Uri.parse("content://com.vivo.daemonservice.unifiedconfigprovider/configs");
    }

    /**
     * The first three arguments are the same for every request; only the fourth, the identifier,
     * changes from file to file.
     */
    public static String[] getProjection(String identifier) {
        return new String[]{"Calendar", "1", "10.0", identifier};
    }
}
