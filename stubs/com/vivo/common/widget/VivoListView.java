// Stand-in for the phone maker's VivoListView: a plain ListView.
package com.vivo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class VivoListView extends ListView {
    public VivoListView(Context context) {
        super(context);
    }

    public VivoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VivoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
