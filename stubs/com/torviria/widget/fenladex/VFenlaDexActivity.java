// Stand-in for the phone maker's UI library part VFenlaDexActivity.
package com.torviria.widget.fenladex;

public class VFenlaDexActivity {
}
