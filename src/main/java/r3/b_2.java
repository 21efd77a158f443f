package r3;

import androidx.annotation.NonNull;

import e4.j_2;

/**
 * 持有单个对象的资源，回收时不做任何处理
 */
public class b_2<T> implements l3.c_2<T> {

    protected final T a;

    public b_2(@NonNull T value) {
        this.a = j_2.d(value);
    }

    @NonNull
    @Override
    public Class<T> b() {
        // Uses the runtime class of the held value, so a subclass instance reports itself rather
        // than T.
        return (Class<T>) a.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return a;
    }

    @Override
    public final int a() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
