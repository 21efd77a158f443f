// Stand-in for the phone maker's security-key SDK (keys kept in the device's secure hardware). That
// hardware service isn't present here: getInstance gives null, which the callers check.
package com.vivo.seckeysdk;

import android.content.Context;

import com.vivo.seckeysdk.utils.SecurityKeyException;

public abstract class SecurityKeyCipher {
    public static SecurityKeyCipher getInstance(Context context, String token, boolean a, boolean b) {
        return null;
    }

    public abstract byte[] aesEncryptByFixed(byte[] data) throws SecurityKeyException;

    public abstract byte[] aesDecryptByFixed(byte[] data) throws SecurityKeyException;

    public abstract byte[] aesRandomKeyEncrypt(byte[] data) throws SecurityKeyException;
}
