/*
 * Supplies a Glide Transformation that returns the input resource unchanged, ignoring the target
 * width and height, and shares one instance across all type parameters through c().
 */
package r3;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * 原样返回资源的转换
 */
public final class c_2<T> implements Transformation<T> {

    private static final Transformation<?> b = new c_2<>();

    private c_2() {}

    @NonNull
    public static <T> c_2<T> c() {
        // The unchecked cast is sound because the shared instance holds no state of type T.
        return (c_2<T>) b;
    }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Writing nothing into the digest means this transformation adds nothing to disk cache keys.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
