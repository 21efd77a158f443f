// Stand-in for the phone maker's ComponentWidgetHost, an internal part of its UI library used by VivoComponentActivity:
// the platform's AppWidgetHost, whose views are WidgetHostViews.
package widgethost;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import widgetsdk.remote.host.view.WidgetHostView;

public class ComponentWidgetHost extends AppWidgetHost {
    public ComponentWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new WidgetHostView(context);
    }
}
