/*
 * Keeps a static reference to the application and starts WidgetHostManager while the base context
 * attaches, which is before any activity exists. The manager is initialized, connected and, when
 * it provides a host, set listening. The remaining hooks are empty.
 */
package com.evmerel.widget.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import widgethost.ComponentWidgetHost;
import widgethost.WidgetHostManager;

public class VivoWidgetApplication extends Application {
    public static VivoWidgetApplication instance;

    public void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before init, so the manager receives the same instance that the static field
        // exposes.
        instance = this;
        WidgetHostManager.getInstance().init(instance);
        WidgetHostManager.getInstance().connect();
        ComponentWidgetHost appWidgetHost = WidgetHostManager.getInstance().getAppWidgetHost();
        // Listening starts only when the manager provides a host at this point; the activity's
        // onStart starts it again.
        if (appWidgetHost != null) {
            appWidgetHost.startListening();
        }

    }

    public void onBindView(ViewGroup viewGroup, Bundle bundle) {

    }

    public void onSaveState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
