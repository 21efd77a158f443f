/*
 * Compresses a Bitmap resource into a byte array in the chosen format and quality. It recycles the
 * source resource and returns the bytes wrapped in a ByteArrayFetcher.
 */
package app.image.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.buffer.ByteArrayFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

import java.io.ByteArrayOutputStream;

/**
 * 把Bitmap转成bytes
 */
public class BitmapToBytesTranscoder
        implements app.image.transcode.ResourceTranscoder<Bitmap, byte[]> {

    private final Bitmap.CompressFormat format;

    private final int quality;

    /**
     * Defaults to JPEG at quality 100, the highest setting.
     */
    public BitmapToBytesTranscoder(){
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapToBytesTranscoder(@NonNull Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<Bitmap> resource, @NonNull Options options) {
        Bitmap bitmap = resource.get();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, stream);
        // The source is recycled only after compression has copied its pixels into the stream, so
        // it must not be used after transcode returns.
        resource.recycle();
        return new ByteArrayFetcher(stream.toByteArray());
    }

}
