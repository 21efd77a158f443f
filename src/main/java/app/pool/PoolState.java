/*
 * Holds one volatile flag, so a write on one thread is visible to other threads.
 */
package app.pool;

/**
 * Whether a pooled object is in the pool (released) or in use; FactoryPools sets it on acquire and
 * release.
 */
public final class PoolState {
    private volatile boolean released;

    public void setReleased(boolean isReleased) {
        released = isReleased;
    }
}
