/*
 * Checks who is calling over Binder and reads package metadata. checkCallingValid accepts the
 * system uid directly; for any other uid it requires the caller's package name to equal one
 * expected name and the SHA-256 of its signing certificates, as uppercase hex from
 * getPackageSignHex, to equal a stored value. Every failure path logs and returns false or an
 * empty string instead of throwing.
 */
package com.garvario.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.util.Log;

import java.security.MessageDigest;

public class PackageUtils {
    private static final String TAG = "PackageUtils";
    private static final String VIVO_DAEMON_SERVICE_PKG_NAME = "com.vivo.daemonService";
    private static final String VIVO_DAEMON_SERVICE_SIGN = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";

    /**
     * Must run on the Binder thread handling the incoming call, because only there does
     * Binder.getCallingUid report the caller; elsewhere it returns this process's own uid.
     */
    public static boolean checkCallingValid(Context context) {
        if (context == null) {
            Log.e(TAG, "checkCallingValid context is null");
            return false;
        }
        try {
            int callingUid = Binder.getCallingUid();
            // 1000 is Android's system uid, which passes without any package or signature check.
            if (callingUid == 1000) {
                Log.i(TAG, "checkCallingValid callingUid: " + callingUid + " is system");
                return true;
            }
            PackageManager pm = context.getPackageManager();
            // getNameForUid returns a shared-user name instead of a package name for shared uids,
            // and null for an unknown uid; both fail the equality test below.
            String callingPkgName = pm.getNameForUid(callingUid);
            Log.d(TAG, "checkCallingValid callingUid: " + callingUid + ", callingPkgName: " + callingPkgName);
            if (!VIVO_DAEMON_SERVICE_PKG_NAME.equals(callingPkgName)) {
                Log.e(TAG, "checkCallingValid expected pkg is " + VIVO_DAEMON_SERVICE_PKG_NAME + " but not " + callingPkgName);
                return false;
            }
            String sign = getPackageSignHex(context, callingPkgName);
            // The comparison is exact and case-sensitive, which is why byte2Hex uppercases; the
            // empty string returned after a failed lookup never matches.
            return VIVO_DAEMON_SERVICE_SIGN.equals(sign);
        } catch (Exception e) {
            Log.e(TAG, "checkCallingValid exception: " + e);
            return false;
        }
    }

    private static byte[] getPackageSignDigest(Context context, String pkgName) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            PackageManager pm = context.getPackageManager();
            int flag = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, flag);
            if (packageInfo == null) {
                return null;
            }
            Signature[] signatures = packageInfo.signatures;
            // All signatures feed one digest in the order returned, so the result matches the
            // stored value only for the same certificates in the same order.
            for (Signature signature : signatures) {
                messageDigest.update(signature.toByteArray());
            }
            return messageDigest.digest();
        } catch (Exception e) {
            Log.e(TAG, "getPackageSignDigest exception: " + pkgName);
            return null;
        }
    }

    public static String getPackageSignHex(Context context, String pkgName) {
        byte[] packageSignDigest = getPackageSignDigest(context, pkgName);
        return byte2Hex(packageSignDigest);
    }

    private static String byte2Hex(byte[] byteArray) {
        if (byteArray == null) {
            return "";
        }
        String hex;
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            // Masking with 0xFF avoids sign extension, and a single-digit result is padded, so
            // byte 0x0A gives "0a" and then "0A" after uppercasing.
            hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
                sb.append(hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String getVersionName(Context context, String packageName) {
        if (context == null) {
            Log.e(TAG, "getVersionName context is null");
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // A missing package throws NameNotFoundException, which is caught below to return an
            // empty string; versionName itself may still be null.
            return packageInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, "getVersionName for " + packageName + " exception: " + e);
        }
        return "";
    }
}
