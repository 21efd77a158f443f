// Stand-in for the phone maker's data-bus server base: an app answers other apps' requests for its
// schema in process(). No data bus is present here to register with, so register() reports false.
package com.vivo.vipc.databus.request;

public abstract class Server {
    public abstract String getSchema();

    public abstract String getStorage();

    public abstract Response process(Param param);

    public void onError(int code, String msg) {
    }

    public boolean register() {
        return false;
    }

    public void unRegister() {
    }
}
