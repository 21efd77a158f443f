// Stand-in for the phone maker's UI library part ButtomLineTextTab.
package com.vivo.vivowidget;

public class ButtomLineTextTab {
    public void setLineOffsetY(int p0) {
    }

    public void setLineStrokeWidth(int p0) {
    }

    public void setNormalSize(int p0) {
    }

    public void setSelectSize(int p0) {
    }

    public void setText(String p0) {
    }
}
