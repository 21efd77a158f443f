// Stand-in for the phone maker's UI library part NestedScrollRefreshLoadMoreLayout.
package com.vivo.springkit.nestedScroll.nestedrefresh;

import com.android.BBKClock.base.BaseSpaceFragment;

public class NestedScrollRefreshLoadMoreLayout {
    public void h(BaseSpaceFragment p0) {
    }
}
