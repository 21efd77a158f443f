// Stand-in for the phone maker's data-bus request to another app's server. No data bus is present
// here, so a request reaches no server: a subscriber gets an error response.
package com.vivo.vipc.databus.request;

public class Request {
    /** Error code for a server that isn't there. */
    public static final int ERROR_NO_SERVER = -1;

    private final String server;
    private final String schema;
    private int action;
    private StringBody body;

    private Request(String server, String schema) {
        this.server = server;
        this.schema = schema;
    }

    public static Request obtain(String server, String schema) {
        return new Request(server, schema);
    }

    public Request action(int action) {
        this.action = action;
        return this;
    }

    public Request body(StringBody body) {
        this.body = body;
        return this;
    }

    public Call asyncCall() {
        return new Call();
    }

    public interface Subscriber {
        void onResponse(Response response);
    }

    public static class Call {
        public void onSubscribe(Subscriber subscriber) {
            if (subscriber != null) {
                subscriber.onResponse(Response.obtainError(ERROR_NO_SERVER));
            }
        }
    }
}
