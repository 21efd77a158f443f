// Stand-in for the phone maker's HoverFragmentActivity: a FragmentActivity (hover effects are looks only).
package com.vivo.widget.hover.app;

import androidx.fragment.app.FragmentActivity;

public class HoverFragmentActivity extends FragmentActivity {
}
