// Stand-in for the phone maker's permission-service answer: the result code of each permission type
// for one app.
package com.vivo.services.security.client;

import android.util.SparseIntArray;

public class VivoPermissionInfo {
    private final SparseIntArray results = new SparseIntArray();

    public void setPermissionResult(int type, int result) {
        results.put(type, result);
    }

    public int getPermissionResult(int type) {
        return results.get(type);
    }
}
