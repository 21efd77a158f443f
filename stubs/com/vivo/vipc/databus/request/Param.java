// Stand-in for the phone maker's data-bus request parameter: the body another app sent.
package com.vivo.vipc.databus.request;

public class Param {
    private final String stringData;

    public Param(String stringData) {
        this.stringData = stringData;
    }

    public String getStringData() {
        return stringData;
    }
}
