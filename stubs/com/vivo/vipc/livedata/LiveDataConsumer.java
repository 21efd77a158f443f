// Stand-in for the phone maker's data-bus consumer, which reads data tables other apps publish.
// No publishing app or data bus is present here, so a fetch answers as a missing source does and
// change listeners are never called.
package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;

public class LiveDataConsumer {
    private final String producerPackage;

    private LiveDataConsumer(String producerPackage) {
        this.producerPackage = producerPackage;
    }

    public static LiveDataConsumer create(Context context, String producerPackage) {
        return new LiveDataConsumer(producerPackage);
    }

    public void fetchData(String table, int transactionId, ContentValues values, LiveData.GetListener listener) {
        if (listener != null) {
            listener.onGet(false, new LiveData(LiveData.ERROR_NO_PROVIDER, null));
        }
    }

    public void addChangeListener(String table, LiveData.ChangedListener listener) {
    }

    public void dispose() {
    }
}
