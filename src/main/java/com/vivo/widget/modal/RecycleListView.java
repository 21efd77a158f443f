/*
 * A ListView subclass that only sets three fields at construction (scroll offset and selection to
 * 0, scrolling enabled) and otherwise behaves as a plain ListView.
 */
package com.vivo.widget.modal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

@Deprecated
public class RecycleListView extends ListView {
    private final int initialScrollOffset;
    private final int initialSelection;
    boolean scrollingEnabled;

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialScrollOffset = 0;
        initialSelection = 0;
        scrollingEnabled = true;
    }
}
