/*
 * Receives a Glide result sized to the requested width and height, reports the load, and passes
 * decoding to the loader's shared timer thread. GIFs go to GifDecodeTask and plain bitmaps go to
 * BitmapDecodeTask, and each later notifies the Hippy callback on the main thread. A failed load
 * goes to the loader's scheduleRetry, which carries the original URL, callback and extra so that
 * the whole request can be rebuilt.
 */
package com.tencent.wecarflow.hippy;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.wecarflow.utils.LogUtils;

class DrawableTarget extends CustomTarget<Drawable> {
    final WecarFlowImageLoader loader;
    final String cdnUrl;
    final long startTime;
    final HippyImageLoader.Callback callback;
    final String originalUrl;
    final Object extra;

    DrawableTarget(WecarFlowImageLoader imageLoader, int widthPx, int heightPx, String url, long ts,
                   HippyImageLoader.Callback cb, String imageUrl, Object value) {
        super(widthPx, heightPx);
        loader = imageLoader;
        cdnUrl = url;
        startTime = ts;
        callback = cb;
        originalUrl = imageUrl;
        extra = value;
    }

    @Override
    public void onResourceReady(@NonNull final Drawable resource,
                                @Nullable Transition<? super Drawable> transition) {
        // Without the shared timer there is no thread to decode on, so the result is dropped and
        // not reported.
        if (WecarFlowImageLoader.retryTimer == null) {
            return;
        }
        loader.reportImageLoad(cdnUrl, "WecarFlowHippyImageLoader onResourceReady", startTime,
                System.currentTimeMillis(), true, 200);
        try {
            final HippyDrawable hippyDrawable = new HippyDrawable();
            // A drawable of any other type matches neither branch, so the callback is never called
            // for it.
            if (resource instanceof GifDrawable) {// 处理gif
                WecarFlowImageLoader.retryTimer.schedule(new GifDecodeTask(this, hippyDrawable, resource), 0);
            } else if (resource instanceof BitmapDrawable) {// 处理普通bitmap
                WecarFlowImageLoader.retryTimer.schedule(new BitmapDecodeTask(this, hippyDrawable, resource), 0);
            }
        } catch (Throwable e) {
            LogUtils.error("WecarFlowHippyImageLoader", e.getMessage());
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    /**
     * The retry uses originalUrl, not cdnUrl, so the retried fetch builds the CDN URL again and
     * checks the skin and hot-bundle sources again.
     */
    @Override
    public void onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        loader.scheduleRetry("WecarFlowHippyImageLoader onLoadFailed: intoview", cdnUrl, startTime,
                originalUrl, callback, extra);
    }

}
