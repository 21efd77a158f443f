// Stand-in for the phone maker's data-bus LiveData: one answer from another app's data table.
package com.vivo.vipc.livedata;

public class LiveData {
    /** Error code for a data source that isn't installed or doesn't answer. */
    public static final int ERROR_NO_PROVIDER = -1;

    private final int errorCode;
    private final String data;

    public LiveData(int errorCode, String data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDataAsString() {
        return data;
    }

    public interface GetListener {
        void onGet(boolean success, LiveData liveData);
    }

    public interface ChangedListener {
        void onChanged(int type, LiveData liveData);
    }
}
