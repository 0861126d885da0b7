/*
 * Contract between the video player and the view that supplies its drawing surface: the player
 * registers one listener for surface events, reads the current surface, and checks readiness
 * before drawing.
 */
package com.tencent.wecarflow.media.player.thumbplayer.renderview;

import android.view.Surface;

/**
 * A view the video player draws into: it hands out its surface and tells when the surface comes
 * and goes.
 */
public interface PlayerRenderView {

    /**
     * The surface arrives typed as Object; TPPlayerVideoView passes its android.view.Surface here.
     */
    interface SurfaceStateListener {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface);

        void onSurfaceDestroyed(Object surface);
    }

    void setSurfaceStateListener(SurfaceStateListener listener);

    /** The surface to draw into, or null while there is none. */
    Surface getViewSurface();

    boolean isSurfaceReady();
}
