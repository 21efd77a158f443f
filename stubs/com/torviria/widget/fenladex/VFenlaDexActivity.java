// Stand-in for the phone maker's VFenlaDexActivity: the activity its pop-up (dialog-like) screens run in, a
// plain FragmentActivity here.
package com.torviria.widget.fenladex;

import com.vivo.widget.hover.app.HoverFragmentActivity;

public class VFenlaDexActivity extends HoverFragmentActivity {
}
