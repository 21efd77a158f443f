// Stand-in for the phone maker's UI library part BackgroundAttrInfo.
package com.torviria.widget.edittext;

public class BackgroundAttrInfo {
}
