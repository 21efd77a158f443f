// Stand-in for the phone maker's UI library part ColorStateUtils.
package com.torviria.widget.listitem;

public class ColorStateUtils {
}
