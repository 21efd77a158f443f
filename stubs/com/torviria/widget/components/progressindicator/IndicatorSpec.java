// Stand-in for the phone maker's UI library part IndicatorSpec.
package com.torviria.widget.components.progressindicator;

public class IndicatorSpec {
}
