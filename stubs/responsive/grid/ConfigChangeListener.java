// Stand-in for the phone maker's ConfigChangeListener: a view or activity told its ResponsiveState when it is
// bound and when the configuration changes. The maker's widgets name the callbacks differently; each has a
// default so an implementer overrides the ones it uses.
package responsive.grid;

import android.app.Activity;
import android.content.res.Configuration;

public interface ConfigChangeListener {
    Activity getResponsiveSubject();

    default void onBindResponsive(ResponsiveState state) {
    }

    default void applyResponsiveState(ResponsiveState state) {
    }

    default void setResponsiveState(ResponsiveState state) {
    }

    default void onResponsiveStateChanged(ResponsiveState state) {
    }

    default void onResponsiveLayout(Configuration configuration, ResponsiveState state, boolean changed) {
    }

    default void onResponsiveChanged(Configuration configuration, ResponsiveState state, boolean changed) {
    }

    default void onResponsiveConfigurationChanged(Configuration configuration, ResponsiveState state, boolean changed) {
    }
}
