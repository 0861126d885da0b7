package com.tencent.wecarflow.media.player.cache;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.audio.q;
import com.google.android.exoplayer2.b2;
import com.google.android.exoplayer2.l3;
import com.google.android.exoplayer2.m2;
import com.google.android.exoplayer2.m3;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.n2;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.text.e_2;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.v2;
import com.google.android.exoplayer2.video.y;
import com.google.android.exoplayer2.w2;
import com.google.android.exoplayer2.x2;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Receives player events and turns errors and state changes into PlayerCallback2 calls; a callback
 * must be set before any event arrives, since no method checks it for null.
 */
public class ExoPlayerListener implements w2.d_2 {
  private FlowExoPlayerImpl controller;
  private PlayerCallback2 callback;

  public ExoPlayerListener(FlowExoPlayerImpl controller) {
    this.controller = controller;
  }

  public void setCallback(PlayerCallback2 callback) {
    this.callback = callback;
  }

  @Override
  public void Y(PlaybackException error) {
    LogUtils.info("ExoPlayerListener", "onPlayerError: ");
    error.printStackTrace();
    LogUtils.infoWithReport("ExoPlayerListener", "onPlayerError: " + error.errorCode + ", msg: "
            + error.getMessage(), "WeCarFlow_Play", LogUtils.buildReportTag("exoPlayer_error"));
    handlePlayerError(error);
  }

  /**
   * Maps the cause of a playback error to a callback code: 404 and 403 pass through as HTTP codes,
   * network lookup or socket failures give 15001, other data source and unrecognized format
   * failures give 15002, and anything else falls through to 15001.
   */
  private void handlePlayerError(PlaybackException error) {
    Throwable tr = error.getCause();
    if (tr instanceof HttpDataSource.InvalidResponseCodeException) {
      int code = ((HttpDataSource.InvalidResponseCodeException) tr).responseCode;
      switch (code) {
        case HttpURLConnection.HTTP_NOT_FOUND:
          // When the controller handles the 404 itself, no error is reported, so the retry can
          // proceed without the UI seeing a failure.
          if (controller.handlePlay404()) {
            LogUtils.info("ExoPlayerListener", "dealSourceError retried, no play error report");
            return;
          } else{
            callback.onError(404, error.getMessage());
          }
          return;

        case HttpURLConnection.HTTP_FORBIDDEN:
          callback.onError(HttpURLConnection.HTTP_FORBIDDEN, error.getMessage());
          return;

        // Other HTTP status codes leave the switch and are reported as 15001 at the end.
        default:
          break;
      }
    } else if (tr instanceof HttpDataSource.HttpDataSourceException) {
      // Only the direct cause of the data source exception is checked, so a host or socket failure
      // wrapped one level deeper is reported as 15002.
      if (tr.getCause() instanceof UnknownHostException
          || tr.getCause() instanceof SocketException) {
        callback.onError(15001, error.getMessage());
      } else {
        callback.onError(15002, error.getMessage());
      }
      return;
    } else if (tr instanceof BehindLiveWindowException) {
      // The controller handles a position behind the live window, and no error is reported.
      controller.handleBehindLiveWindow();
      return;
    } else if (tr instanceof HlsPlaylistTracker.PlaylistStuckException) {
      // There is no return here, so after the controller handles the stuck playlist, 15001 is
      // still reported below.
      controller.handlePlaylistStuck();
    } else if (tr instanceof UnrecognizedInputFormatException) {
      callback.onError(15002, error.getMessage());
      return;
    }
    callback.onError(15001, error.getMessage());
  }

  @Override
  public void A(boolean isLoading) {
    LogUtils.info("ExoPlayerListener", "onLoadingChanged isLoading: " + isLoading);
  }

  @Override
  public void c0(boolean playWhenReady, int playbackState) {
    LogUtils.info("ExoPlayerListener", "onPlayerStateChanged playWhenReady: " + playWhenReady + ", playbackState: " + playbackState);

    // The case values 1 to 4 are the player states idle, buffering, ready and ended, as the log
    // text shows.
    switch (playbackState) {
      case 1:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_IDLE");
        break;

      case 2:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_BUFFERING");
        // Entering buffering is reported as onCompletion; callers that rely on that callback will
        // also see it on every rebuffer.
        callback.onCompletion();
        break;

      case 3:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_READY playWhenReady:" + playWhenReady);
        // onPrepared fires on every entry to ready, not only the first, and onSeekComplete follows
        // only while playWhenReady is true.
        callback.onPrepared();
        if (playWhenReady) {
          callback.onSeekComplete();
        }
        break;

      case 4:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_ENDED");
        callback.onStop();
        break;

    }

  }

  /**
   * The remaining overrides forward to the interface's default handlers, except the few with empty
   * bodies, which drop their event.
   */
  @Override
  public void D(w2.b_2 events) {
    x2.b(this, events);
  }

  @Override
  public void G(int reason) {
    x2.n(this, reason);
  }

  @Override
  public void K(n2 playbackParameters) {
    x2.k(this, playbackParameters);
  }

  @Override
  public void M(int playWhenReady, boolean reason) {
    x2.f(this, playWhenReady, reason);
  }

  @Override
  public void a(boolean isLoading) {
    x2.s(this, isLoading);
  }

  @Override
  public void a0(w2 player, com.google.android.exoplayer2.w2.c_2 events) {
    x2.g(this, player, events);
  }

  @Override
  public void d0(q audioAttributes) {
    x2.a(this, audioAttributes);
  }

  @Override
  public void e0(m2 mediaItem, int reason) {
    x2.j(this, mediaItem, reason);
  }

  @Override
  public void g0(boolean playWhenReady,
      int reason) {
    x2.m(this, playWhenReady, reason);
  }

  @Override
  public void h(Metadata metadata) {
    x2.l(this, metadata);
  }

  @Override
  public void i(List cues) {
    x2.d(this, cues);
  }

  @Override
  public void m(y videoSize) {
    x2.w(this, videoSize);
  }

  @Override
  public void m0(boolean shuffleModeEnabled) {
    x2.i(this, shuffleModeEnabled);
  }

  @Override
  public void o(v2 error) {
  }

  @Override
  public void onVolumeChanged(float volume) {
    x2.x(this, volume);
  }

  @Override
  public void q(e_2 cueGroup) {
    x2.c(this, cueGroup);
  }

  @Override
  public void y(
      w2.e_2 oldPosition,
      w2.e_2 newPosition,
      int reason) {
    x2.q(this, oldPosition, newPosition, reason);
  }

  @Override
  public void z(int repeatMode) {
    x2.o(this, repeatMode);
  }



  @Override
  public void S(PlaybackException error) {
    x2.p(this, error);
  }

  @Override
  public void U(m3 error) {
    x2.v(this, error);
  }

  @Override
  public void E(l3 error, int reason) {
    x2.u(this, error, reason);
  }

  @Override
  public void O() {
    x2.r(this);
  }

  @Override
  public void T(int error) {
  }

  @Override
  public void R(int error, int reason) {
    x2.t(this, error, reason);
  }

  @Override
  public void V(boolean shuffleModeEnabled) {
    x2.h(this, shuffleModeEnabled);
  }

  @Override
  public void X() {
  }

  @Override
  public void I(b2 mediaMetadata) {
    x2.e(this, mediaMetadata);
  }
}
