// Stand-in for the phone maker's badge drawable state, an internal part of its UI library used by
// BadgeAccessibilityDelegate: the view the badge is attached to, the badge text and its accessibility hint.
package com.torviria.widget.vbadgedrawable;

import android.view.View;

public class BadgeState {
    private View anchor;
    private CharSequence text;
    private CharSequence hint;

    public View getAnchor() {
        return anchor;
    }

    public CharSequence getText() {
        return text;
    }

    public CharSequence getHint() {
        return hint;
    }
}
