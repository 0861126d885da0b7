/*
 * Non-instantiable holder for a callback interface.
 */
package com.tencent.wecarflow.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Holds the load callback in the form the app widget uses: the loaded bitmap arrives in
 * onLoadSuccess.
 */
public final class ImageLoaderImpl {

    private ImageLoaderImpl() {
    }

    public interface LoadCallback extends ImageLoaderBase.LoadCallback {

        void onLoadSuccess(@Nullable Bitmap bitmap);

        @Override
        default void onBitmapReady(Bitmap bitmap) {
            onLoadSuccess(bitmap);
        }
    }
}
