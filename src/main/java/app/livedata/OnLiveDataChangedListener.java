/*
 * Listener told of a changed LiveData together with an int type tag.
 */
package app.livedata;

import com.vivo.vipc.livedata.LiveData;

public interface OnLiveDataChangedListener {
    void onChanged(int type, LiveData liveData);
}
