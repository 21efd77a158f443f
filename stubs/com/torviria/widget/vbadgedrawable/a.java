// Stand-in for the phone maker's badge drawable state (a), an internal part of its UI library used by
// BadgeAccessibilityDelegate: the view the badge is attached to (f), the badge text (j) and its accessibility hint (k).
package com.torviria.widget.vbadgedrawable;

import android.view.View;

public class a {
    private View anchor;
    private CharSequence text;
    private CharSequence hint;

    public View f() {
        return anchor;
    }

    public CharSequence j() {
        return text;
    }

    public CharSequence k() {
        return hint;
    }
}
