/*
 * Wraps one non-null object as a Glide Resource whose reported size is always 1 and whose recycle
 * frees nothing, so the object's lifetime stays with whoever supplied it.
 */
package r3;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * 持有单个对象的资源，回收时不做任何处理
 */
public class b_2<T> implements Resource<T> {

    protected final T a;

    public b_2(@NonNull T value) {
        // A null value throws here, so get never yields null.
        this.a = Preconditions.checkNotNull(value);
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        return (Class<T>) a.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return a;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
