// Stand-in for the phone maker's system light-effect library smear view; only its effect types are
// used here.
package com.vivo.systemlighteffect.smear;

public class SmearView {
    public enum SmearType {
        DEFAULT,
        CIRCLE_SEARCH
    }
}
