// Stand-in for the phone maker's UI library part a.
package com.torviria.widget.popup;

public class a {
}
