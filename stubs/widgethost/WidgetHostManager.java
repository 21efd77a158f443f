// Stand-in for the phone maker's WidgetHostManager, an internal part of its UI library used by FullScreenActivity: holds the
// widget host, the platform's AppWidgetManager and a main-thread handler, binds widget ids and runs work once connected;
// the activity lifecycle reports are for the maker's launcher and do nothing here.
package widgethost;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.VivoWidgetApplication;
import java.util.ArrayList;
import java.util.List;

public class WidgetHostManager {
    private static final WidgetHostManager INSTANCE = new WidgetHostManager();
    private static final int HOST_ID = 1024;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private Context context;
    private ComponentWidgetHost host;
    private boolean connected;

    public static WidgetHostManager getInstance() {
        return INSTANCE;
    }

    public boolean bindWidget(int p0, ComponentName p1, int p2, ComponentName p3) {
        return getAppWidgetManager() != null && getAppWidgetManager().bindAppWidgetIdIfAllowed(p2, p3);
    }

    public void connect() {
        if (context == null) {
            return;
        }
        connected = true;
        for (Runnable r : new ArrayList<>(pending)) {
            handler.post(r);
        }
        pending.clear();
    }

    public ComponentWidgetHost getAppWidgetHost() {
        if (host == null && context != null) {
            host = new ComponentWidgetHost(context, HOST_ID);
        }
        return host;
    }

    public AppWidgetManager getAppWidgetManager() {
        return context == null ? null : AppWidgetManager.getInstance(context);
    }

    public Handler getHandler() {
        return handler;
    }

    public void init(Object p0) {
        if (p0 instanceof Context && context == null) {
            context = ((Context) p0).getApplicationContext() != null ? ((Context) p0).getApplicationContext() : (Context) p0;
        }
    }

    public void init(VivoWidgetApplication p0) {
        init((Object) p0);
    }

    public boolean isConnected() {
        return connected;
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
        if (connected) {
            handler.post(p0);
        } else {
            pending.add(p0);
        }
    }
}
