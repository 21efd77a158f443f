package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps androidx pools so that an empty pool makes new objects through a Factory, and a Resetter
 * clears each object before it goes back.
 */
public final class FactoryPools {
    /**
     * One shared instance serves every type, because it never touches the object.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
        }
    };

    /**
     * Interface for the object to be pooled. Its state is marked as released
     * when it is returned to the pool and as not released when it is acquired.
     *
     * @see PoolState
     */
    public interface Poolable {
        @NonNull PoolState getState();
    }

    /**
     * Interface for resetting an instance before it is returned to the pool.
     *
     * @param <T> The type of the object being reset.
     */
    public interface Resetter<T> {
        /**
         * Reset the instance to be released to the pool.
         *
         * @param object the instance to reset
         */
        void reset(@NonNull T object);
    }

    /**
     * Interface for creating new instances of the pooled object when there are
     * no more available objects in the pool with which to satisfy the
     * {@link Pools.Pool#acquire()} call.
     *
     * @param <T> The type of the object being created.
     */
    public interface Factory<T> {
        /**
         * Create a new instance of the object being pooled.
         *
         * @return the new instance.
         */
        T create();
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> withDefaultResetter(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return wrapPool(pool, factory, FactoryPools.<T>getNoOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> getNoOpResetter() {
        // The unchecked cast is harmless because reset ignores its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Creates a new {@link Pools.Pool} that uses the specified {@link Factory} to create new objects when
     * the pool is empty and does not reset objects before they are returned to the pool.
     *
     * @param size     The desired size of the pool.
     * @param factory  The factory to use to create new instances.
     * @param <T>      The type of object the pool will hold.
     * @return the new pool.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createPool(int size, @NonNull Factory<T> factory) {
        // SynchronizedPool makes acquire and release thread-safe. androidx rejects a size of 0 or
        // less.
        final Pools.Pool<T> pool = new Pools.SynchronizedPool<T>(size);
        return withDefaultResetter(pool, factory);
    }

    /**
     * Returns a new pool for {@link List}s with a size of 20.
     *
     * @param <T> The type of object in the listPool.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        final int DEFAULT_POOL_SIZE = 20;
        return createListPool(DEFAULT_POOL_SIZE);
    }

    /**
     * Returns a new pool for {@link List}s with the given pool size. Lists are cleared
     * before they are returned to the pool.
     *
     * @param size The size of the pool.
     * @param <T>  The type of object in the listPool.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        // Released lists are cleared, so an acquired list always starts empty.
        final Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<List<T>>(size);
        return wrapPool(pool, new Factory<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> list) {
                list.clear();
            }
        });
    }

    /**
     * Decorator that never returns null from acquire and keeps the Poolable state in step with
     * where the object is.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null result means the pool is empty, so a fresh instance is created instead.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The guard avoids building the log string unless verbose logging is on for this
                // tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Marked as in use whether it came from the pool or from the factory.
            if (result instanceof Poolable) {
                ((Poolable) result).getState().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // Marked released and reset before it goes into the pool, so another thread can never
            // acquire an object that is not yet reset.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getState().setReleased(true /*isReleased*/);
            }
            resetter.reset(instance);
            // Returns false when the pool is full. The object is still reset and marked released,
            // and is then left to the garbage collector. Releasing an instance that is already in
            // the pool makes androidx throw IllegalStateException.
            return pool.release(instance);
        }
    }
}
