// Stand-in for the phone maker's UI library part HoverFragmentActivity.
package com.vivo.widget.hover.app;

public class HoverFragmentActivity {
}
