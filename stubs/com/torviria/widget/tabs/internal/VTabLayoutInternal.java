// Stand-in for the phone maker's UI library part VTabLayoutInternal.
package com.torviria.widget.tabs.internal;

public class VTabLayoutInternal {
}
