package app.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

import j3.h_2;

/**
 * Each override only calls super and narrows the return type, so a chain of calls keeps this type.
 * Every cast relies on super returning this object or a GlideRequestOptions copy. New chaining
 * methods added to the parent need the same override here, or a chain falls back to the parent
 * type partway through.
 */
public final   class  GlideRequestOptions extends a4.d_2 implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions Z(boolean flag) {
        return (GlideRequestOptions) super.Z(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b0(@NonNull h_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.b0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f0(boolean flag) {
        return (GlideRequestOptions) super.f0(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull BaseRequestOptions<?> options) {
        // Merging other options still returns this type. GlideRequests relies on this when it
        // wraps plain options in a new instance.
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        // The copy must stay a GlideRequestOptions so GlideRequests can store it without wrapping
        // it again.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions d(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.d(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions e(@NonNull l3.a strategy) {
        return (GlideRequestOptions) super.e(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.f(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions g(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.g(resourceId);
    }

    @Override
    @NonNull
    public GlideRequestOptions K() {
        return (GlideRequestOptions) super.K();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions L() {
        return (GlideRequestOptions) super.L();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions Q(int width, int height) {
        return (GlideRequestOptions) super.Q(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions R(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.R(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions S(@NonNull Priority priority) {
        return (GlideRequestOptions) super.S(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions W(@NonNull j3.d_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.W(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions X(@NonNull  j3.b_2 transformation) {
        return (GlideRequestOptions) super.X(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions Y(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The multiplier must lie in 0..1.
        return (GlideRequestOptions) super.Y(sizeMultiplier);
    }
}
