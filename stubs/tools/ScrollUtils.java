// Stand-in for the phone maker's UI library part ScrollUtils.
package tools;

import com.evmerel.widget.common.VivoComponentActivity;

public class ScrollUtils {
    public static void init(VivoComponentActivity p0) {
    }
}
