package app.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Every override only calls super and narrows the return type to GlideRequestBuilder, so chained
 * calls keep this type up to the final load into a target. The casts hold only while super returns
 * this builder or a copy of the same class. Any chaining method added to the parent without an
 * override here returns the parent type and ends typed chaining.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private. Instances are made by GlideRequests in this package.
     */
    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  d(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  e(@NonNull l3.a strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.e(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  f(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  g(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.g(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  t0(@Nullable Object model) {
        // The model may be null.
        return (GlideRequestBuilder<TranscodeType>) super.t0(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  u0(@Nullable String model) {
        return (GlideRequestBuilder<TranscodeType>) super.u0(model);
    }

    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType>  K() {
        return (GlideRequestBuilder<TranscodeType>) super.K();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  L() {
        return (GlideRequestBuilder<TranscodeType>) super.L();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  M() {
        return (GlideRequestBuilder<TranscodeType>) super.M();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  N() {
        return (GlideRequestBuilder<TranscodeType>) super.N();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  Q(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.Q(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  R(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.R(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  S(@NonNull Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.S(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestBuilder<TranscodeType>  W(@NonNull j3.d_2<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.W(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  X(@NonNull j3.b_2 transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.X(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  Y(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.Y(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  Z(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  b0(@NonNull j3.h_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(transformation);
    }

    /**
     * Not an override. It is a varargs entry point that forwards to super.e0 and keeps the builder
     * type.
     */
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  transform(@NonNull j3.h_2<Bitmap>... transformations) {
        return (GlideRequestBuilder<TranscodeType>)  super.e0(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  f0(boolean flag) {
        return (GlideRequestBuilder<TranscodeType>)  super.f0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  g0(@Nullable a4.c_2<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.g0(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType>  a(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy keeps this type, so a cloned builder can be chained further.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


}
