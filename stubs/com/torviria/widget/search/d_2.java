// Stand-in for the phone maker's UI library part d_2.
package com.torviria.widget.search;

public class d_2 {
}
