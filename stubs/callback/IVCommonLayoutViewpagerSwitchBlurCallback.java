// Stand-in for the phone maker's IVCommonLayoutViewpagerSwitchBlurCallback, an internal part of its UI library used by
// VCoordinatorLayout: a pager adapter that hands out the view of a page, so the blur can follow the current page.
package callback;

import android.view.View;

public interface IVCommonLayoutViewpagerSwitchBlurCallback {
    View getItemView(int position);
}
