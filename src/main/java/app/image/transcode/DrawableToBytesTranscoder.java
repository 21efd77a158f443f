/*
 * Turns a Drawable resource into bytes by checking its runtime type. Bitmap drawables are wrapped
 * as a pooled BitmapResource and passed to the bitmap transcoder, GIF drawables go to the GIF
 * transcoder, and any other drawable gives null.
 */
package app.image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 把Drawable转成bytes
 */
public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    /**
     * Despite its name, this is a BitmapPool, used only to wrap the drawable's bitmap in a
     * BitmapResource.
     */
    private final BitmapPool bitmapTranscoder;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapResourceTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableToBytesTranscoder(@NonNull BitmapPool bitmapTranscoder, @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapResourceTranscoder, @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder){
        this.bitmapTranscoder=bitmapTranscoder;
        this.bitmapResourceTranscoder=bitmapResourceTranscoder;
        this.gifTranscoder=gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // Only the bitmap inside the drawable is encoded, so the output holds its pixels and
            // nothing the drawable draws beyond them.
            return bitmapResourceTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapTranscoder), options);
        } else if (drawable instanceof GifDrawable) {
            return gifTranscoder.transcode(toGifResource(toTranscode), options);
        } else {
            // We can only handle BitmapDrawables and GifDrawables.
            return null;
        }
    }

    /**
     * Reinterprets the resource through a raw type. This holds only because transcode calls it
     * after confirming the drawable is a GifDrawable.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    private static Resource<GifDrawable> toGifResource(@NonNull Resource<Drawable> toConvert) {
        return (Resource<GifDrawable>) (Resource) toConvert;
    }
}
