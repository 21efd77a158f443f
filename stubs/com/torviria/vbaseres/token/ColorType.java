// Stand-in for the phone maker's design-token colour roles of icons.
package com.torviria.vbaseres.token;

public enum ColorType {
    ICON_G2,
    ICON_G6
}
