// Stand-in for the phone maker's UI library part b_2.
package com.torviria.widget.vcoordinatorlayout;

public class b_2 {
    public static int j_2;
}
