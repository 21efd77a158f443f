// Stand-in for the phone maker's UI library part HeaderScrollListener.
package blur;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.android.BBKClock.base.BaseSpaceFragment;

public class HeaderScrollListener {
    public void applyScrollOffset(View p0, int p1, int p2, View p3, View p4, float p5, BaseSpaceFragment p6) {
    }

    public void applyScrollTarget(RecyclerView p0, int p1, int p2, View p3, View p4, BaseSpaceFragment p5) {
    }

    public void applyScrollTarget(View p0, int p1, int p2, View p3, View p4, BaseSpaceFragment p5) {
    }

    public void applyScrollTarget(View p0, int p1, int p2, View p3, View p4, HeaderCallback p5) {
    }
}
