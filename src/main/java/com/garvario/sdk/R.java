package com.garvario.sdk;

public final class R {
    private R() {
        // Empty
    }
}
