// Stand-in for the phone maker's camera-provider service client (camera light effects). The service
// isn't present here: getService gives null, which the callers check.
package com.vivo.vif.client;

public abstract class IVivoCameraProvider {
    public static IVivoCameraProvider getService() {
        return null;
    }

    public abstract void setparam(int key, int value);
}
