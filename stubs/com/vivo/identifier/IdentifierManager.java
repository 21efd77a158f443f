// Stand-in for the phone maker's device-identifier service client. The identifier service of the
// maker's system isn't present here, so there is no VAID (null, as the service gives when it is off).
package com.vivo.identifier;

import android.content.Context;

public class IdentifierManager {
    public static String getVAID(Context context) {
        return null;
    }
}
