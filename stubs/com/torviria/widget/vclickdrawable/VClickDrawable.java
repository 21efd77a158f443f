// Stand-in for the phone maker's UI library part VClickDrawable.
package com.torviria.widget.vclickdrawable;

public class VClickDrawable {
}
