// Stand-in for the phone maker's UI library part VIndexBarContent.
package com.torviria.widget.components.indexbar;

import java.util.List;

public class VIndexBarContent {
    public VIndexBarContent(String p0, boolean p1) {
    }

    public void a(List p0, boolean p1) {
    }

    public String b() {
        return null;
    }

    public void c() {
    }

    public boolean d() {
        return false;
    }

    public void e(boolean p0) {
    }

    public void f(boolean p0) {
    }

    public void getContent() {
    }
}
