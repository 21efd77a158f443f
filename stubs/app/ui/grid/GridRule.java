// Stand-in for the phone maker's UI library part GridRule.
package app.ui.grid;

import app.ui.breakpoint.GridOp;
import java.util.List;

public class GridRule {
    public int getColumnCount() {
        return 0;
    }

    public List<GridOp> getGridOps() {
        return null;
    }

    public int getId() {
        return 0;
    }

    public int getMargin() {
        return 0;
    }

    public int getTopMargin() {
        return 0;
    }

    public void setColumnCount(int p0) {
    }

    public void setId(int p0) {
    }

    public void setMargin(int p0) {
    }

    public void setTopMargin(int p0) {
    }
}
