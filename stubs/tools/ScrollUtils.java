// Stand-in for the phone maker's ScrollUtils, an internal part of its UI library used by VivoComponentActivity: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package tools;

import com.evmerel.widget.common.VivoComponentActivity;

public class ScrollUtils {
    public static void init(VivoComponentActivity p0) {
    }
}
