// Stand-in for the phone maker's UI library part DateSelector.
package com.torviria.widget.datepicker;

public class DateSelector {
}
