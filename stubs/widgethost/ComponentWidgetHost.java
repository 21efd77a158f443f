// Stand-in for the phone maker's ComponentWidgetHost, an internal part of its UI library used by VivoComponentActivity: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package widgethost;

public class ComponentWidgetHost {
    public int allocateAppWidgetId() {
        return 0;
    }

    public void startListening() {
    }
}
