// Stand-in for the phone maker's UI library part WidgetHostManager.
package widgethost;

public class WidgetHostManager {
    public void getInstance() {
    }
}
