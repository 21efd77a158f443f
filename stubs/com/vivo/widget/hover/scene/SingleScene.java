// Stand-in for the phone maker's SingleScene: the hover scene of a single target.
package com.vivo.widget.hover.scene;

import com.vivo.widget.hover.base.Scene;

public class SingleScene extends Scene {
}
