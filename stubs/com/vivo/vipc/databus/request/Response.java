// Stand-in for the phone maker's data-bus response: the answer to one request.
package com.vivo.vipc.databus.request;

public class Response {
    private final int code;
    private final String data;

    private Response(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public static Response obtainData(String data) {
        return new Response(0, data);
    }

    public static Response obtainError(int code) {
        return new Response(code, null);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
