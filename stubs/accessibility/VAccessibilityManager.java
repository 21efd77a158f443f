// Stand-in for the phone maker's VAccessibilityManager: asks the platform whether accessibility is on.
package accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class VAccessibilityManager {
    private static final VAccessibilityManager INSTANCE = new VAccessibilityManager();

    public static VAccessibilityManager getInstance() {
        return INSTANCE;
    }

    public boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
