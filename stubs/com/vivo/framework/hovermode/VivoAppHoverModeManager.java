// Stand-in for the phone maker's framework hover-mode manager (half-folded phones). Devices without
// a hinge have no such manager: getInstance gives null, which every caller checks.
package com.vivo.framework.hovermode;

import vivo.app.hovermode.HoverModeListener;

public abstract class VivoAppHoverModeManager {
    public static VivoAppHoverModeManager getInstance() {
        return null;
    }

    public abstract boolean isVisible();

    public abstract void registerListener(HoverModeListener listener);

    public abstract void unregisterListener(HoverModeListener listener);
}
