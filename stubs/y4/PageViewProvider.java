// Stand-in for the phone maker's PageViewProvider, an internal part of its UI library used by VViewpagerSwitchBlurMananger:
// a pager adapter or page item that hands out the view of a page.
package y4;

import android.view.View;

public interface PageViewProvider {
    View getPageView(int position);
}
