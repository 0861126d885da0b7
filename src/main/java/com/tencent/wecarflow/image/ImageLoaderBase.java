/*
 * Holds the load settings and callback types shared with ImageLoader: a size multiplier, an
 * optional palette listener, and the interfaces through which a load returns a bitmap or a
 * failure.
 */
package com.tencent.wecarflow.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

/**
 * 图片加载抽象接口汇总，包括
 * 1. 加载成功回调接口
 * 2. 图片加载成功，后的Palette回调
 *
 */
public abstract class ImageLoaderBase {

    /**
     * ImageLoader passes this to sizeMultiplier on each request; 1.0 keeps the full target size.
     */
    protected float sizeMultiplier = 1.0f;

    protected PaletteCallback paletteCallback;

    protected void notifyPalette(Palette palette){
        // Palettes are dropped when no callback is set.
        if(paletteCallback != null) {
            paletteCallback.onPaletteReady(palette);
        }
    }

    /**
     * Gives onLoadFailed an empty body, so callers only implement onBitmapReady.
     */
    public abstract static class SimpleLoadCallback implements LoadCallback{
        @Override
        public void onLoadFailed(@Nullable Drawable drawable){

        }
    }

    public interface LoadCallback{

        void onBitmapReady(Bitmap bitmap);

        void onLoadFailed(@Nullable Drawable drawable);
    }

    /** The name the newer cards use for the same load callback. */
    public interface ImageLoadCallback extends LoadCallback {
    }

    public interface PaletteCallback{

        void onPaletteReady(Palette palette);

    }

}
