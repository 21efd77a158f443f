// Stand-in for the phone maker's UI library part f_2.
package com.torviria.widget.vclickdrawable;

import android.view.View;
import android.widget.ImageView;
import com.android.BBKClock.view.timeview.CountdownCircleView;

public class f_2 {
    public void i(CountdownCircleView p0) {
    }

    public void i(ImageView p0) {
    }

    public void i(View p0) {
    }
}
