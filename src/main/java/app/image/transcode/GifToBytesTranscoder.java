/*
 * Copies the GIF drawable's buffer into a byte array and wraps it in a ByteArrayFetcher, so the
 * output is the GIF's encoded data rather than re-encoded frames.
 */
package app.image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.buffer.ByteArrayFetcher;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * 把GifDrawable转成bytes
 */
public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable,byte[]>{
    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {

        GifDrawable gifData = toTranscode.get();
        ByteBuffer buf = gifData.getBuffer();
        return new ByteArrayFetcher(ByteBufferUtil.toBytes(buf));
    }

}
