/*
 * Builds the license page address with fixed and device-derived query parameters, and opens any
 * web address in a browser activity.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {
    public static final String getLicenseUrl(Context context) {
        Uri.Builder builder;
        // The domestic endpoint is used unless the device is both in overseas mode and passes the
        // brand check.
        if (!OverseasChecker.getInstance().isOverseas() || !DeviceUtils.isJoviBrand()) {
            builder = Uri.parse("https://ospo.example/outer/license/v2/detail").buildUpon();
        } else {
            builder = Uri.parse("https://ospo-intl.example/outer/license/v2/detail").buildUpon();
        }

        // appendQueryParameter encodes each value, so the locale and version strings need no
        // escaping here.
        builder.appendQueryParameter("name", "com.android.BBKClock");
        builder.appendQueryParameter("version", AppIdUtils.getAppId(context));
        builder.appendQueryParameter("platform", "phone");
        builder.appendQueryParameter("type", "inner");
        builder.appendQueryParameter("language", LockScreenUtils.getLocaleName());

        return builder.build().toString();

    }

    public static void openUrl(Context context, String url) {
        // A null context or empty url is logged and ignored. Parse or launch failures, such as no
        // activity to handle the intent, are caught and logged.
        if (context != null && !TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the intent start from a non-Activity context such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A specific browser is pinned only when it is installed; otherwise the system
                // picks the handler.
                if (AppIdUtils.isAppInstalled(context, "com.vivo.browser")) {
                    intent.setPackage("com.vivo.browser");
                }
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.logErrorTagged("UrlUtils", "openUrl error:" + e);
            }
        } else {
            LogUtils.logErrorTagged("UrlUtils", "openUrl error,so return");
        }
    }

}
