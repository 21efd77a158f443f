// Stand-in for the phone maker's search view listener holder.
package com.torviria.widget.search;

public class d_2 {
    /** Told whether searching may start (a), when search mode starts or ends (b), the typed text (d), and when the result area shows (e). */
    public interface a {
        boolean a();

        void b(boolean searching);

        void d(String text);

        void e(boolean visible);
    }
}
