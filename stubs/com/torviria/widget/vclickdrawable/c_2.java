// Stand-in for the phone maker's UI library part c_2.
package com.torviria.widget.vclickdrawable;

import android.content.Context;

public class c_2 {
    public c_2(Context p0) {
    }
}
