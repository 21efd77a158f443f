// Stand-in for the phone maker's grid rule of a responsive layout: column count, margins and the break point
// operations (GridOp) that adjust it.
package app.ui.grid;

import app.ui.breakpoint.GridOp;

import java.util.ArrayList;
import java.util.List;

public class GridRule {
    private String id;
    private int columnCount;
    private int margin;
    private int topMargin;
    private final List<GridOp> gridOps = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int margin) {
        topMargin = margin;
    }

    public List<GridOp> getGridOps() {
        return gridOps;
    }
}
