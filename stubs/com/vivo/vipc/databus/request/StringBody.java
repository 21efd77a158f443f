// Stand-in for the phone maker's data-bus request body holding a string.
package com.vivo.vipc.databus.request;

public class StringBody {
    private final String content;

    private StringBody(String content) {
        this.content = content;
    }

    public static StringBody create(String content) {
        return new StringBody(content);
    }

    public String getContent() {
        return content;
    }
}
