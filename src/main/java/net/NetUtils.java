/*
 * Static network helpers: reduce a URL to its scheme and host root, fetch a URL body as text with
 * a plain GET over HttpURLConnection, and report whether an active network is available.
 */
package net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util2.LogUtils;

public class NetUtils {
    /**
     * Keeps only scheme and host plus a trailing slash, so path, query and port are dropped;
     * returns null for empty input or a URI that fails to parse.
     */
    public static final String getBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String baseUrl = null;
        try {
            URI uri = new URI(url);
            baseUrl = uri.getScheme() + "://" + uri.getHost() + "/";
        } catch (Exception e) {
            LogUtils.logErrorTagged("NetUtils", "getBaseUrl:" + e);
        }
        return baseUrl;
    }

    /**
     * Returns null on any status other than 200 and on any exception. Redirects are not followed,
     * so a redirect status also yields null. Lines are joined without their line breaks, and a
     * null stream yields an empty string.
     */
    public static String getRemoteData(String remoteUrl) {
        StringBuilder data = new StringBuilder();
        String remote_data = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            LogUtils.logDebug("NetUtils", "getRemoteData = " + connection.getResponseCode());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
            }
            remote_data = data.toString();
        } catch (Exception e) {
            data.delete(0, data.length());
            LogUtils.logErrorTagged("NetUtils", "fail to get remote data exception " + e);
        } finally {
            // Each close has its own try, so a failure closing the reader still lets the stream
            // close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtils.logErrorTagged("NetUtils", "fail to close file exception");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogUtils.logErrorTagged("NetUtils", "fail to close inputStream exception");
                }
            }
        }
        return remote_data;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns the
     * active network's isAvailable result.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null) {
                LogUtils.logDebug("NetUtils", "network available");
                return info.isAvailable();
            }
        }
        LogUtils.logDebug("NetUtils", "network unavailable");
        return false;
    }

}
