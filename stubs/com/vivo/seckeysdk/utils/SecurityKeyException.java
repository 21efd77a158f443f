// Stand-in for the phone maker's security-key SDK error.
package com.vivo.seckeysdk.utils;

public class SecurityKeyException extends Exception {
    public SecurityKeyException(String message) {
        super(message);
    }
}
