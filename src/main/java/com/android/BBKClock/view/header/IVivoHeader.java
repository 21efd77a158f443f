/*
 * Header states used by the celling layouts: NONE while partly open, RESET when fully closed, MAX
 * when fully open.
 */
package com.android.BBKClock.View.header;

public interface IVivoHeader {

    enum State {
        NONE,
        RESET,
        MAX
    }
}
