// Stand-in for the phone maker's WidgetHostView, an internal part of its UI library used by VivoComponentActivity: the platform's
// AppWidgetHostView with the host's lifecycle calls; the commands and states it passes to the widget are looks only here.
package widgetsdk.remote.host.view;

import java.util.ArrayList;
import java.util.List;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Bundle;

public class WidgetHostView extends AppWidgetHostView {
    public WidgetHostView(Context context) {
        super(context);
    }

    public List<String> getDeepShortcutData() {
        return new ArrayList<>();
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

    public void setFrozen(boolean p0) {
    }

    public void setOldNewWidgetIdMap(Bundle p0) {
    }
}
