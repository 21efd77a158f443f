package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * A request manager whose builders are GlideRequestBuilder instances.
 */
public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide,
                         @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context
    ) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> k(
            @NonNull Class<ResourceType> resourceClass) {
        // The casts in l, m and loadUrl hold only if the parent builds its requests through this
        // method.
        return new GlideRequestBuilder<>(a_4, this, resourceClass, b);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> l() {
        return (GlideRequestBuilder<Bitmap>) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> m() {
        return (GlideRequestBuilder<Drawable>) super.m();
    }

    @Override
    protected void w(@NonNull a4.d_2 options) {
        // Stored options are always GlideRequestOptions. Plain options are merged into a fresh
        // instance rather than stored as they are.
        if (options instanceof GlideRequestOptions) {
            super.w(options);
        } else {
            super.w(new GlideRequestOptions().a(options));
        }
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> loadUrl(@Nullable String str) {
        // A null url is accepted.
        return (GlideRequestBuilder<Drawable>) super.r(str);
    }
}
