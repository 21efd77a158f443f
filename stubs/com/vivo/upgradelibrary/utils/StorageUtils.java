// Stand-in for the phone maker's in-app upgrade SDK part: whether the app may write to shared storage.
package com.vivo.upgradelibrary.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class StorageUtils {
    public static boolean hasStoragePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
