// Stand-in for the phone maker's UI library part AlarmDbHelper.
package com.torviria.widget.listitem;

public class AlarmDbHelper {
}
