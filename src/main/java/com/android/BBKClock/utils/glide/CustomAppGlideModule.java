/*
 * Configures Glide for the app with manifest module parsing turned off. The memory cache is an LRU
 * cache sized by Glide's calculator for one screen's worth of images. The disk cache lives in the
 * app's internal cache directory, capped at 20 MB.
 */
package com.android.BBKClock.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import app.util2.LogUtils;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.module.AppGlideModule;

public final class CustomAppGlideModule extends AppGlideModule {
    /**
     * Returning false stops Glide from scanning the manifest for modules, so only the options set
     * here apply.
     */
    @Override
    public boolean isManifestParsingEnabled() { return false; }
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 内存缓存大小按 1 屏计算
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(1).build();

        LogUtils.logDebug("CustomAppGlideModule", calculator.getMemoryCacheSize());

        int cacheSize = calculator.getMemoryCacheSize();

        builder.setMemoryCache(new LruResourceCache(cacheSize));

        // 磁盘缓存目录 "news_image"，最大 20MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "news_image", 20 * 1024 * 1024));

    }

}
