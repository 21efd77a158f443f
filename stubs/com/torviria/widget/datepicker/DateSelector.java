// Stand-in for the phone maker's DateSelector, an internal part of its UI library used by VDatePicker: only the members
// its callers use; its drawing and tuning are looks only, so they keep values or do nothing.
package com.torviria.widget.datepicker;

public class DateSelector {
}
