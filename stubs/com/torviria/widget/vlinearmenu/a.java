// Stand-in for the phone maker's UI library part a.
package com.torviria.widget.vlinearmenu;

public class a {
}
