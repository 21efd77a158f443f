// Stand-in for the phone maker's upgrade SDK device identifier: the app supplies the vaid by overriding getVaid.
package com.vivo.upgradelibrary.common.bean;

public class Identifier {
    public String getVaid() {
        return null;
    }
}
