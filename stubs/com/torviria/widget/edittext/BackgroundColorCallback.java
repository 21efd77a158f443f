// Stand-in for the phone maker's UI library part BackgroundColorCallback.
package com.torviria.widget.edittext;

public class BackgroundColorCallback {
}
