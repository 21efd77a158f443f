// Stand-in for the phone maker's UI library part GridLayout.
package responsive.grid;

public class GridLayout {
    public int getGridType() {
        return 0;
    }

    public void getGutter() {
    }

    public float getGutterDp() {
        return 0f;
    }

    public void getMargin() {
    }

    public float getMarginDp() {
        return 0f;
    }

    public int getSpanCount() {
        return 0;
    }

    public int getType() {
        return 0;
    }

    public int getWindowWidth() {
        return 0;
    }

    public void setCardStyle(boolean p0) {
    }

    public void setGutterDp(int p0) {
    }

    public void setMarginDp(int p0) {
    }

    public void setType(int p0) {
    }

    public void setWidth(int p0) {
    }

    public void setWindowWidth(int p0) {
    }

    public int getColumnWidth(int p0) {
        return 0;
    }

    public int getSpanWidth(int p0) {
        return 0;
    }
}
