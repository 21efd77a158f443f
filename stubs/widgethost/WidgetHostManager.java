// Stand-in for the phone maker's WidgetHostManager, an internal part of its UI library used by FullScreenActivity: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package widgethost;

import android.content.ComponentName;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.VivoWidgetApplication;

public class WidgetHostManager {
    private static final WidgetHostManager INSTANCE = new WidgetHostManager();

    public static WidgetHostManager getInstance() {
        return INSTANCE;
    }

    public void bindWidget(int p0, ComponentName p1, int p2, ComponentName p3) {
    }

    public void connect() {
    }

    public void getAppWidgetHost() {
    }

    public void getAppWidgetManager() {
    }

    public void getHandler() {
    }

    public void init(Object p0) {
    }

    public void init(VivoWidgetApplication p0) {
    }

    public boolean isConnected() {
        return false;
    }

    public void onActivityCreated(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void onActivityDestroyed(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void onActivityNewIntent(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void onActivityPaused(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void onActivityResumed(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void onActivityStarted(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void onActivityStopped(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void onFullScreenAttached(FullScreenActivity p0, FrameLayout p1, Bundle p2) {
    }

    public void onFullScreenDestroyed(FullScreenActivity p0, Bundle p1) {
    }

    public void onWidgetViewCreated(VivoComponentActivity p0, int p1, ComponentName p2) {
    }

    public void runWhenConnected(Runnable p0) {
    }
}
