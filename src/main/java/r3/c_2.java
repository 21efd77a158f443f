package r3;

import android.content.Context;

import androidx.annotation.NonNull;

import j3.h_2;

import java.security.MessageDigest;

/**
 * 原样返回资源的转换
 */
public final class c_2<T> implements h_2<T> {

    /**
     * One shared instance serves every type argument, since the transform holds no state and
     * returns its input unchanged.
     */
    private static final h_2<?> b = new c_2<>();

    private c_2() {}

    @NonNull
    public static <T> c_2<T> c() {
        return (c_2<T>) b;
    }

    @NonNull
    @Override
    public l3.c_2<T> b(@NonNull Context context, @NonNull l3.c_2<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
