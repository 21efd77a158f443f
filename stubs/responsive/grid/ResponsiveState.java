// Stand-in for the phone maker's UI library part ResponsiveState.
package responsive.grid;

import responsive.ResponsiveGrid;

public class ResponsiveState {
    public static int deviceType;

    public int getAlignType() {
        return 0;
    }

    public int getColumnType() {
        return 0;
    }

    public int getDeviceMode() {
        return 0;
    }

    public ResponsiveGrid getGrid() {
        return null;
    }

    public android.view.View getGridLayout() {
        return null;
    }

    public int getMode() {
        return 0;
    }

    public int getScreenSize() {
        return 0;
    }

    public int getStatus() {
        return 0;
    }

    public int getWindowMode() {
        return 0;
    }

    public static int layoutFlags;

    public int matchesType(int p0) {
        return 0;
    }

    public static int mode;

    public static int screenType;

    public static int type;

    public static int windowFlags;

    public static int windowHeight;

    public static int windowInfo;

    public static int windowState;

    public static int windowStatus;
}
