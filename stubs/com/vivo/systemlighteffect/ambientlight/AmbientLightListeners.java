// Stand-in for the phone maker's system light-effect library: the ambient light effect's listener holder.
package com.vivo.systemlighteffect.ambientlight;

public class AmbientLightListeners {
    /** Told when an ambient light animation ends. */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
