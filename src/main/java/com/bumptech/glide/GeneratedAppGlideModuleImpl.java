/*
 * Forwards Glide's module hooks to one CustomAppGlideModule created with the wrapper, so options,
 * component registration and manifest parsing all come from it. No library modules are excluded,
 * and every RequestManager Glide builds is a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.BBKClock.utils.glide.CustomAppGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import app.glide.GlideRequests;

/**
 * The class Glide's annotation processor writes for the app's module: Glide loads it by this name,
 * applies CustomAppGlideModule's options and builds GlideRequests, which GlideApp.with casts to.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CustomAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new CustomAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no discovered LibraryGlideModule is skipped during registration.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference serves as the factory's build method and takes the same glide,
        // lifecycle, tree node and context arguments.
        return GlideRequests::new;
    }
}
