/*
 * Runs on the loader's shared timer thread and sets a GIF's first frame as the HippyDrawable's
 * bitmap. It then posts a GifSuccessNotifier to the loader's main handler.
 */
package com.tencent.wecarflow.hippy;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.tencent.mtt.hippy.adapter.image.HippyDrawable;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.TimerTask;

class GifDecodeTask extends TimerTask {
    final DrawableTarget target;
    final HippyDrawable hippyDrawable;
    final Drawable drawable;

    GifDecodeTask(DrawableTarget target_, HippyDrawable hippyDrawable_, Drawable resource_) {
        super();
        target = target_;
        hippyDrawable = hippyDrawable_;
        drawable = resource_;
    }

    @Override
    public void run() {
        if (target.loader.mainHandler == null) {
            return;
        }
        // A failed frame read is only logged. The notifier is still posted, so the callback
        // receives a HippyDrawable that may carry no bitmap.
        try {
            hippyDrawable.setData(((GifDrawable) drawable).getFirstFrame());
        } catch (Throwable e) {
            LogUtils.error("WecarFlowHippyImageLoader", e.getMessage());
        }

        target.loader.mainHandler.post(new GifSuccessNotifier(this));
    }
}
