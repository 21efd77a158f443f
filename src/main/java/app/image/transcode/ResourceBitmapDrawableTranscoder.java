/*
 * Wraps a Bitmap resource as a BitmapDrawable resource built with the given Resources.
 * LazyBitmapDrawableResource puts off creating the drawable until the resource is read.
 */
package app.image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

/**
 * 把Bitmap转成BitmapDrawable
 */
public class ResourceBitmapDrawableTranscoder
        implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public ResourceBitmapDrawableTranscoder(@NonNull Resources resources) {
        // A null Resources fails here at construction with a NullPointerException, not later on
        // the first transcode.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
        return LazyBitmapDrawableResource.obtain(resources, resource);
    }

}
