/*
 * Runs on the loader's shared timer thread and copies a BitmapDrawable's bitmap into a
 * HippyDrawable. It then posts a BitmapSuccessNotifier to the loader's main handler, so the Hippy
 * callback fires on the main thread.
 */
package com.tencent.wecarflow.hippy;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.hippy.adapter.image.HippyDrawable;

import java.util.TimerTask;

class BitmapDecodeTask extends TimerTask {
    final DrawableTarget target;
    final HippyDrawable hippyDrawable;
    final Drawable drawable;

    BitmapDecodeTask(DrawableTarget target_, HippyDrawable hippyDrawable_, Drawable resource_) {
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
        // The cast holds because DrawableTarget schedules this task only for BitmapDrawable
        // resources.
        hippyDrawable.setData(((BitmapDrawable) drawable).getBitmap());
        target.loader.mainHandler.post(new BitmapSuccessNotifier(this));
    }
}
