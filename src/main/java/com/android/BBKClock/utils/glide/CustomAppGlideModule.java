package com.android.BBKClock.utils.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

import app.util2.LogUtils;

import n3.f_2;
import n3.h_2;
import n3.j_2;

import y3.a;

public final class CustomAppGlideModule extends a {
    @Override
    public boolean c() { return false; }
    @Override
    public void b(Context context, GlideBuilder builder) {
        // 内存缓存大小按 1 屏计算
        j_2 calculator = new j_2.a(context).b(1).a();

        // Logs the same value that is then passed to the builder, so the log shows what is
        // actually applied.
        LogUtils.logDebug("CustomAppGlideModule", calculator.d());

        int cacheSize = calculator.d();

        builder.c(new h_2(cacheSize));

        // 磁盘缓存目录 "news_image"，最大 20MB
        builder.b(new f_2(context, "news_image", 20 * 1024 * 1024));

    }

}
