// Stand-in for the phone maker's framework Context additions: names of the maker's system services.
package com.vivo.content;

public class VivoContext {
    public static final String MULTI_DISPLAY_SERVICE = "multidisplay";
}
