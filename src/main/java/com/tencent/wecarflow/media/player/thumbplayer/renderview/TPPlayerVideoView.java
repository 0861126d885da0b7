/*
 * Backs the player's surface with a TextureView. The constructor registers the view as its own
 * texture listener, so Android's texture callbacks create a Surface around the texture, report
 * size changes, and release it, forwarding each event to the single listener set through
 * setSurfaceStateListener. The surface field is the only shared state: it is null before the
 * texture exists and again after it is destroyed.
 */
package com.tencent.wecarflow.media.player.thumbplayer.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * The video player's render view, a TextureView whose texture becomes the player's surface.
 */
public class TPPlayerVideoView extends TextureView implements PlayerRenderView,
        TextureView.SurfaceTextureListener {
    private SurfaceStateListener stateListener;
    private Surface surface;

    public TPPlayerVideoView(Context context, boolean opaque) {
        super(context);
        setOpaque(opaque);
        // Without this registration none of the texture callbacks below run, and surface stays
        // null forever.
        setSurfaceTextureListener(this);
    }

    @Override
    public void setSurfaceStateListener(SurfaceStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public Surface getViewSurface() {
        return surface;
    }

    @Override
    public boolean isSurfaceReady() {
        return surface != null && surface.isValid();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (stateListener != null) {
            stateListener.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (stateListener != null) {
            stateListener.onSurfaceChanged(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Surface old = surface;
        // The field is cleared before the listener is told, so a listener that calls
        // isSurfaceReady or getViewSurface inside onSurfaceDestroyed already sees no surface; the
        // old one is released only after the listener returns.
        surface = null;
        if (stateListener != null) {
            stateListener.onSurfaceDestroyed(old);
        }
        if (old != null) {
            old.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
