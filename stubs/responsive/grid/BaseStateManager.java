// Stand-in for the phone maker's BaseStateManager: binds one ConfigChangeListener, tells it its
// ResponsiveState at once and again after every configuration change.
package responsive.grid;

import android.app.Activity;
import android.content.res.Configuration;

public class BaseStateManager {
    private ConfigChangeListener listener;
    private ResponsiveState state;

    public void register(ConfigChangeListener listener) {
        this.listener = listener;
        Activity activity = listener.getResponsiveSubject();
        if (activity != null) {
            state = ResponsiveUtils.getResponsiveState(activity);
            listener.onBindResponsive(state);
            listener.applyResponsiveState(state);
            listener.setResponsiveState(state);
            listener.onResponsiveStateChanged(state);
        }
    }

    public void bind(ConfigChangeListener listener) {
        register(listener);
    }

    /** Re-reads the state of the listener's activity and re-binds it. */
    public void refreshIndent(ConfigChangeListener listener) {
        register(listener);
    }

    public void updateConfiguration(Configuration configuration) {
        onConfigurationChanged(configuration);
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (listener == null) {
            return;
        }
        Activity activity = listener.getResponsiveSubject();
        ResponsiveState newState = activity != null ? ResponsiveUtils.getResponsiveState(activity)
            : new ResponsiveState(configuration, false);
        boolean changed = state == null || state.type != newState.type || state.windowStatus != newState.windowStatus;
        state = newState;
        listener.onResponsiveStateChanged(newState);
        listener.onResponsiveLayout(configuration, newState, changed);
        listener.onResponsiveChanged(configuration, newState, changed);
        listener.onResponsiveConfigurationChanged(configuration, newState, changed);
    }

    public ResponsiveState getState() {
        return state;
    }
}
