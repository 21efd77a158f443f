/*
 * A process-wide singleton that holds the device's fold base state and lazily created LiveData
 * holders for callers to observe. The two support flags come from DeviceUtils once, in the
 * constructor. Every state query needs one of those flags together with particular baseState
 * values (0, 1, 104 or 105). registerCallback reaches the device state service's register and
 * unregister methods by reflection. With a null callback it installs a one-shot listener that
 * stores the first base-state report and then unregisters itself. baseState can also be set
 * directly, and nothing here posts values into the LiveData holders.
 */
package gartario;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.BBKClock.TimerApplication;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import app.util2.DeviceUtils;
import app.util2.LogUtils;

public final class FoldDeviceStateManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile FoldDeviceStateManager instance;

    private MutableLiveData<Integer> screenLiveData;
    private MutableLiveData<Integer> baseStateLiveData;
    private boolean foldSupported = false;
    private boolean hingeSupported = false;
    private MutableLiveData<Integer> modeLiveData;
    private MutableLiveData<Integer> statusLiveData;
    /**
     * Defaults to 1. Until a report arrives, isHingeFlat holds on hinge devices and every folded
     * query is false.
     */
    private int baseState = 1;
    private MutableLiveData<Integer> stateLiveData;

    private FoldDeviceStateManager() {
        this.foldSupported = DeviceUtils.isFlipDevice();
        this.hingeSupported = DeviceUtils.isFoldDevice();
    }

    public static FoldDeviceStateManager getInstance() {
        if (instance == null) {
            synchronized (FoldDeviceStateManager.class) {
                if (instance == null) {
                    instance = new FoldDeviceStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The next getter call creates a new holder, so anyone still observing the old one receives
     * nothing posted to the new one. The other reset methods work the same way.
     */
    public void resetScreenLiveData() {
        this.screenLiveData = null;
    }

    public void resetModeLiveData() {
        this.modeLiveData = null;
    }

    public void resetStateLiveData() {
        this.stateLiveData = null;
    }

    @SuppressLint("SecDev_Quality_DR_34")
    public void registerCallback(DeviceStateManager.DeviceStateCallback callback, boolean register) {
        // Devices with neither fold nor hinge support skip registration entirely.
        if (foldSupported || hingeSupported) {
            try {
                Context applicationContext = TimerApplication.getInstance().getApplicationContext();
                Method method;
                Method method2;
                Object systemService = 
                        applicationContext.getSystemService(android.hardware.devicestate.DeviceStateManager.class);
                // Both methods are looked up on the service's runtime class. If a lookup fails,
                // the exception is caught below and only logged.
                method = systemService.getClass().getMethod("registerCallback", 
                        Executor.class, DeviceStateManager.DeviceStateCallback.class);
                method2 = systemService.getClass().getMethod("unregisterCallback", 
                        DeviceStateManager.DeviceStateCallback.class);
                // A null callback asks for a one-shot base-state read. The register flag only
                // matters when a real callback is given: true registers it and false unregisters
                // it.
                if (callback == null) {
                    // One-shot callback: records the base state, then unregisters itself
                    DeviceStateManager.DeviceStateCallback callbackWrapper = new DeviceStateManager.DeviceStateCallback() {
                        @SuppressLint("SecDev_Quality_DR_34")
                        public void onBaseStateChanged(int state) {
                            LogUtils.logDebug("FoldDeviceState", "onBaseStateChanged = "+state);
                            baseState = state;
                            try {
                                // Unregistering from inside the callback keeps only the first
                                // base-state report. Later changes then reach baseState only
                                // through setBaseState.
                                method2.invoke(systemService, this);
                            } catch (Exception e) {
                                LogUtils.logErrorTagged("FoldDeviceState", e.toString());
                            }
                        }

                        @Override
                        public void onDeviceStateChanged(@NonNull DeviceState state) {
                            LogUtils.logDebug("FoldDeviceState", "onDeviceStateChanged = "+state.getIdentifier());

                        }

                        public void onStateChanged(int state) {
                            LogUtils.logDebug("FoldDeviceState", "onStateChanged = "+state);
                        }
                    };
                    // The main executor delivers the callbacks on the main thread, so baseState is
                    // written there.
                    method.invoke(systemService, applicationContext.getMainExecutor(), callbackWrapper);
                } else if (register) {
                    method.invoke(systemService, applicationContext.getMainExecutor(), callback);
                } else {
                    method2.invoke(systemService, callback);
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged("FoldDeviceState", e.toString());
            }
        }
    }

    public MutableLiveData<Integer> getScreenLiveData() {
        if (this.screenLiveData == null) {
            this.screenLiveData = new MutableLiveData<>();
        }
        return this.screenLiveData;
    }

    public MutableLiveData<Integer> getBaseStateLiveData() {
        if (this.baseStateLiveData == null) {
            this.baseStateLiveData = new MutableLiveData<>();
        }
        return this.baseStateLiveData;
    }

    public String getGartaRioCode() {
        // "1" when isFolded holds, otherwise "0".
        return isFolded() ? "1" : "0";
    }

    /**
     * Returns "2" when isGartaRioActive holds, otherwise "1".
     */
    public String getStateCode() {
        return isGartaRioActive() ? "2" : "1";
    }

    public int getBaseState() {
        return this.baseState;
    }

    public MutableLiveData<Integer> getModeLiveData() {
        if (this.modeLiveData == null) {
            this.modeLiveData = new MutableLiveData<>();
        }
        return this.modeLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        if (this.statusLiveData == null) {
            this.statusLiveData = new MutableLiveData<>();
        }
        return this.statusLiveData;
    }

    public MutableLiveData<Integer> getStateLiveData() {
        if (this.stateLiveData == null) {
            this.stateLiveData = new MutableLiveData<>();
        }
        return this.stateLiveData;
    }

    public boolean isFolded() {
        // 104 and 105 count as folded for either kind of device. The 0 state is not included here.
        return (this.foldSupported || this.hingeSupported) && (this.baseState == 104 || this.baseState == 105);
    }

    public boolean isFoldSupported() {
        return this.foldSupported;
    }

    public boolean isInFoldableState() {
        // Requires fold support only and also accepts state 0. isGartaRioActive checks the same
        // states but also accepts a hinge device.
        return this.foldSupported && (this.baseState == 0 || this.baseState == 104 || this.baseState == 105);
    }

    public boolean isHalfFoldedHinge() {
        // On a hinge device, 104 is half folded and 105 is fully folded (see isHingeFullyFolded).
        return this.hingeSupported && this.baseState == 104;
    }

    public boolean isHingeSupported() {
        return this.hingeSupported;
    }

    public boolean isHingeFolded() {
        return this.hingeSupported && (this.baseState == 104 || this.baseState == 105);
    }

    public boolean isHingeFlat() {
        if (!this.hingeSupported || this.baseState != 1) {
            return false;
        }
        return true;
    }

    public boolean isHingeFullyFolded() {
        return this.hingeSupported && this.baseState == 105;
    }

    public boolean isGartaRioActive() {
        // Same state set as isInFoldableState, but either support flag qualifies.
        return (this.foldSupported || this.hingeSupported) && (this.baseState == 0 || this.baseState == 104 || this.baseState == 105);
    }

    /**
     * Stores the value without checking support. The query methods still gate on the support
     * flags.
     */
    public void setBaseState(int i) {
        this.baseState = i;
    }
}
