// Stand-in for the phone maker's event-tracking (vcode) SDK part; tracking keeps nothing here, so failures aren't counted.
package com.vivo.vcodeimpl.event.quality;

public class QualityManager {
    private static final QualityManager INSTANCE = new QualityManager();

    public static QualityManager getInstance() {
        return INSTANCE;
    }

    public void onCryptFailed(String from, int code) {
    }
}
