// Stand-in for the phone maker's UI library part MarkupView.
package com.vivo.common;

import android.widget.Button;

public class MarkupView {
    public Button getLeftButton() {
        return null;
    }

    public void initDeleteLayout() {
    }

    public void setVisibility(int p0) {
    }
}
