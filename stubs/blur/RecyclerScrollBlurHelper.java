// Stand-in for the phone maker's RecyclerScrollBlurHelper: bar alphas from the scroll position of a RecyclerView (blur of the title bar).
package blur;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScrollBlurHelper extends ScrollViewHelper {
    @Override
    protected int scrollOffset(View target) {
        if (target instanceof RecyclerView) {
            return ((RecyclerView) target).computeVerticalScrollOffset();
        }
        return super.scrollOffset(target);
    }
}
