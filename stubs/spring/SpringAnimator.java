// Stand-in for the phone maker's UI library part SpringAnimator.
package spring;

import android.view.View;
import springforce.SpringConfig;

public class SpringAnimator {
    public void start() {
    }

    public SpringAnimator(View p0, int p1, float p2, float p3, float p4, SpringConfig p5) {
    }
}
