// Stand-in for the phone maker's UI library part VClickDrawableConstants.
package com.torviria.widget.vclickdrawable;

public class VClickDrawableConstants {
    public static int GRAY_THRESHOLD;
}
