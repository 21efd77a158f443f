/*
 * Callback that receives either a LiveData update or a plain text message.
 */
package app.livedata;

import com.vivo.vipc.livedata.LiveData;

public interface LiveDataCallback {
    void onLiveData(LiveData liveData);

    void onMessage(String msg);
}
