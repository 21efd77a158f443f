// Stand-in for the phone maker's UI library part ComponentWidgetHost.
package widgethost;

public class ComponentWidgetHost {
    public int allocateAppWidgetId() {
        return 0;
    }

    public void startListening() {
    }
}
