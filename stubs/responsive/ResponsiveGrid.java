// Stand-in for the phone maker's UI library part ResponsiveGrid.
package responsive;

public class ResponsiveGrid {
    public int getColumnCount() {
        return 0;
    }
}
