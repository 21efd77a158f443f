// Stand-in for the phone maker's click drawable constants.
package com.torviria.widget.vclickdrawable;

public class VClickDrawableConstants {
    /** Grey level (0..255) above which a text colour counts as light. */
    public static final int GRAY_THRESHOLD = 128;
}
