// Stand-in for the phone maker's ResponsiveState: the window's size class worked out from the configuration.
// screenType and type are 2 (small, under 480dp), 4 (medium, under 920dp) or 8 (large); deviceType 0 is a
// phone; mode and windowStatus are 1 normally, 16 in landscape and 256 in multi-window.
package responsive.grid;

import responsive.ResponsiveGrid;

import android.content.res.Configuration;

public class ResponsiveState {
    public int deviceType;
    public int type;
    public int screenType;
    public int mode;
    public int windowStatus;
    public int windowState;
    public int windowInfo;
    public int windowFlags;
    public int layoutFlags;
    public int windowHeight;
    private final ResponsiveGrid grid = new ResponsiveGrid();
    private final GridLayout gridLayout = new GridLayout();

    public ResponsiveState() {
    }

    public ResponsiveState(Configuration configuration, boolean multiWindow) {
        int width = configuration.screenWidthDp;
        type = width < 480 ? 2 : width < 920 ? 4 : 8;
        screenType = type;
        windowStatus = multiWindow ? 256 : configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 16 : 1;
        mode = windowStatus;
        windowState = windowStatus;
        windowInfo = multiWindow ? 1 : 0;
        windowHeight = configuration.screenHeightDp;
        grid.setColumnCount(type == 2 ? 4 : type == 4 ? 8 : 12);
        gridLayout.setType(type);
        gridLayout.setWindowWidth(Math.round(width * configuration.densityDpi / 160f));
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return windowStatus;
    }

    public int getWindowMode() {
        return windowInfo;
    }

    public int getDeviceMode() {
        return deviceType;
    }

    public int getScreenSize() {
        return screenType;
    }

    public int getColumnType() {
        return type;
    }

    public int getAlignType() {
        return 0;
    }

    public GridLayout getGridLayout() {
        return gridLayout;
    }

    public ResponsiveGrid getGrid() {
        return grid;
    }

    /** Whether the size class is the given one. */
    public boolean matchesType(int wanted) {
        return type == wanted;
    }
}
