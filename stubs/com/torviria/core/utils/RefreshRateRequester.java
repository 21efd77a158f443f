// Stand-in for the phone maker's UI core library helper RefreshRateRequester: asks the maker's display service for
// a higher refresh rate during an animation. That service isn't present here, so no request is made
// (token 0) and releasing does nothing.
package com.torviria.core.utils;

public class RefreshRateRequester {
    public static long acquire(String type, String reason, int a, int b, int duration, int c, int d, int e,
                               int f, int rate, int pid, int g, int h, int i) {
        return 0;
    }

    public static void release(long token) {
    }
}
