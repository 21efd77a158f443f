/*
 * Lazily created singleton exposing one shared MutableLiveData of BoundsHolder, which every
 * getParams call returns and logs when debug logging is on.
 */
package app.fenladex;

import androidx.lifecycle.MutableLiveData;

import com.torviria.core.utils.VLogUtils;

public class FenlaDexParams {
    private MutableLiveData<BoundsHolder> liveData;

    public static FenlaDexParams getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FenlaDexParams() {
        // 私有构造函数
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates INSTANCE
     * once without explicit locking.
     */
    private static class SingletonHolder {
        private static final FenlaDexParams INSTANCE = new FenlaDexParams();
    }

    public MutableLiveData<BoundsHolder> getParams() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("FenlaDexParamsLiveData", "getParams: " + liveData);
        }
        return liveData;
    }
}
