/*
 * Caches, once per process, whether the device runs an overseas build. The lazily created
 * singleton reads the flag from VReflectionUtils in its constructor and never rereads it.
 */
package app.util2;

import com.torviria.core.utils.VReflectionUtils;

public final class OverseasChecker {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OverseasChecker instance;
    private final boolean overseas;

    private OverseasChecker() {
        overseas = VReflectionUtils.isOverSeas();
    }

    public static OverseasChecker getInstance() {
        if (instance == null) {
            synchronized (OverseasChecker.class) {
                if (instance == null) {
                    instance = new OverseasChecker();
                }
            }
        }
        return instance;
    }

    public boolean isOverseas() {
        return overseas;
    }
}
