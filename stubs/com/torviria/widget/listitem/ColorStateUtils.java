// Stand-in for the phone maker's list item card helper; VListBase only declares a field of this type.
package com.torviria.widget.listitem;

public class ColorStateUtils {
}
