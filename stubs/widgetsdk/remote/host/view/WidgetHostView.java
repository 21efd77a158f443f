// Stand-in for the phone maker's WidgetHostView, an internal part of its UI library used by VivoComponentActivity: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package widgetsdk.remote.host.view;

import java.util.List;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;

public class WidgetHostView {
    public int getChildCount() {
        return 0;
    }

    public List<String> getDeepShortcutData() {
        return null;
    }

    public void initialize() {
    }

    public void notifyShown() {
    }

    public void onColorChanged(String p0, Bundle p1) {
    }

    public void onFrozenChanged(boolean p0) {
    }

    public void onHostDestroy() {
    }

    public void onHostPause() {
    }

    public void onHostRestart() {
    }

    public void onHostResume() {
    }

    public void onHostStop() {
    }

    public void sendCommand(int p0, Bundle p1) {
    }

    public void sendCommand(int p0, Object p1) {
    }

    public void setActive(boolean p0, int p1, int p2) {
    }

    public void setAppWidget(int p0, AppWidgetProviderInfo p1) {
    }

    public void setFrozen(boolean p0) {
    }

    public void setOldNewWidgetIdMap(Bundle p0) {
    }

    public void setPadding(int p0, int p1, int p2, int p3) {
    }
}
