/*
 * Stores transcoders keyed by source and target class and finds one for a requested pair. If the
 * target is the source or one of its supertypes, the identity transcoder is used and nothing is
 * looked up. Otherwise the first entry whose source class accepts the request and whose output
 * fits the target wins, so registration order decides between overlapping entries. All access is
 * synchronized on the registry.
 */
package app.image.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 转码器注册类
 */
@SuppressWarnings("unused")
public class TranscoderRegistry {
    /**
     * Entries kept in registration order, which is also the order get searches them.
     */
    private final List<TranscoderEntry<?, ?>> entries = new ArrayList<>();
    public TranscoderRegistry(){}

    /**
     * For example, a request for Bitmap to Object returns the identity transcoder, and a request
     * for BitmapDrawable to byte[] returns an entry registered for Drawable to byte[]. A request
     * that nothing matches throws IllegalArgumentException.
     */
    @NonNull
    @SuppressWarnings("unchecked, WeakerAccess")
    public synchronized <Z, R> ResourceTranscoder<Z, R> get(@NonNull Class<Z> dataClass, @NonNull Class<R> transcodedClass) {
        if (transcodedClass.isAssignableFrom(dataClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.getInstance();
        }
        for (TranscoderEntry<?, ?> entry : entries) {
            if (entry.matches(dataClass, transcodedClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + dataClass + " to " + transcodedClass);

    }

    /**
     * Lists each distinct output class that the requested source can reach. The identity case
     * returns only resourceClass, and no match gives an empty list instead of an exception.
     */
    @NonNull
    @SuppressWarnings("unchecked, WeakerAccess")
    public synchronized <Z, R>  List<Class< R>> getTranscodeClasses(@NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass){
        List<Class<R>> result = new ArrayList<>();
        if (resourceClass.isAssignableFrom(dataClass))  {
            result.add(resourceClass);
            return  result;
        }
        for (TranscoderEntry<?, ?> entry : entries) {
            if (entry.matches(dataClass, resourceClass) && !result.contains(entry.transcodedClass)) {
                result.add((Class<R>) entry.transcodedClass);
            }
        }
        return result;
    }

    public synchronized <Z, R> void register(@NonNull Class<Z> dataClass, @NonNull Class<R> transcodedClass, @NonNull ResourceTranscoder<Z, R> transcoder){
        entries.add(new TranscoderEntry<>(dataClass, transcodedClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        @NonNull
        private final Class<Z> dataClass;

        @NonNull
        final Class<R> transcodedClass;

        @NonNull
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(@NonNull Class<Z> dataClass, @NonNull Class<R> transcodedClass, @NonNull ResourceTranscoder<Z, R> transcoder){
            this.dataClass=dataClass;
            this.transcodedClass=transcodedClass;
            this.transcoder=transcoder;
        }
        /**
         * True when this entry's source class is the requested one or a supertype of it, and its
         * output class is the requested type or a subtype of it.
         */
        public boolean matches(@NonNull Class<?> dataClass,@NonNull Class<?> resourceClass){
            return this.dataClass.isAssignableFrom(dataClass)&&resourceClass.isAssignableFrom(transcodedClass);
        }
    }

}
