// Stand-in for the phone maker's UI library part g_2.
package com.torviria.widget.scrollbar;

import com.torviria.widget.recyclerview.VRecyclerView;

public class g_2 {
    public g_2(VRecyclerView p0) {
    }

    public void d(int p0, int p1, int p2, int p3) {
    }
}
