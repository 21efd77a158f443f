// Stand-in for the phone maker's GridContainer: a view that lays itself out on a responsive grid.
package responsive;

import responsive.grid.ResponsiveListener;

public interface GridContainer {
    ResponsiveListener getGridContainer();
}
