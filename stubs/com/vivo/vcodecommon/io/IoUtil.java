// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here: closes a stream, ignoring errors.
package com.vivo.vcodecommon.io;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
