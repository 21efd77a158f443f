// Stand-in for the phone maker's UI library part ToastThumb.
package com.vivo.alphaindex;

import java.util.List;

public class ToastThumb {
    public void getAlphabet() {
    }

    public void setAlphabet(List p0) {
    }

    public void setVisibility(int p0) {
    }
}
