// Stand-in for the phone maker's list item colour helper; VListBase only declares a field of this type.
package com.torviria.widget.listitem;

public class AlarmDbHelper {
}
