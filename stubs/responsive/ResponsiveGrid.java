// Stand-in for the phone maker's ResponsiveGrid: the column count of the window's grid.
package responsive;

public class ResponsiveGrid {
    private int columnCount = 4;

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }
}
