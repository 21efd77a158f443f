// Stand-in for the phone maker's UI library part OnSelectionChangedListener.
package com.torviria.widget.datepicker;

public class OnSelectionChangedListener {
}
