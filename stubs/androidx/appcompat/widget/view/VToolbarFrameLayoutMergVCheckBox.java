// Stand-in for the phone maker's UI library part VToolbarFrameLayoutMergVCheckBox.
package androidx.appcompat.widget.view;

public class VToolbarFrameLayoutMergVCheckBox {
    public void setOnClickListener(Object p0) {
    }

    public void setVCheckBoxSelectType(int p0, Object p1) {
    }

    public void setViewGroupUIMode(int p0) {
    }
}
