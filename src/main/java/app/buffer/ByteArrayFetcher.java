/*
 * Wraps a byte array as a Glide Resource that reports the array length as its size and returns the
 * same array; recycle does nothing, so the array stays usable.
 */
package app.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayFetcher implements Resource<byte[]> {

    private final byte[] data;

    public ByteArrayFetcher(byte[] bytes) {
        // Fails at construction on a null array, so getSize and get never see null.
        data = Preconditions.checkNotNull(bytes);
    }


    @Override
    public int getSize() {
        return data.length;
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public void recycle() {
    }
}
