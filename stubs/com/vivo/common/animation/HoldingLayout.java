// Stand-in for the phone maker's UI library part HoldingLayout.
package com.vivo.common.animation;

public class HoldingLayout {
    public static int Logger;

    public void setInterceptEnabled(boolean p0) {
    }
}
