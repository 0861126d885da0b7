/*
 * Turns ExoPlayer listener events into PlayerCallback2 calls. Errors are sorted by the type of
 * their cause into HTTP status codes or numeric error codes, and some causes are first handed to
 * the owning FlowExoPlayerImpl for recovery. Playback-state changes become buffering, play and
 * completion callbacks. The controller is fixed at construction, while the callback arrives later
 * through setCallback and must be set before the player raises any event, because it is used
 * without a null check. Most other listener methods only defer to the Player.Listener defaults.
 */
package com.tencent.wecarflow.media.player.cache;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

public class ExoPlayerListener implements Player.Listener {
  /**
   * Owning player, consulted for 404 retry, behind-live-window recovery and stuck-playlist
   * handling before or instead of an error report.
   */
  private FlowExoPlayerImpl controller;
  /**
   * Receives every client-visible event; null until setCallback runs.
   */
  private PlayerCallback2 callback;

  public ExoPlayerListener(FlowExoPlayerImpl controller) {
    this.controller = controller;
  }

  public void setCallback(PlayerCallback2 callback) {
    this.callback = callback;
  }

  @Override
  public void onPlayerError(PlaybackException error) {
    // Every player error is logged and reported here before it is classified, so an error later
    // absorbed by a successful 404 retry still shows up in the report.
    LogUtils.info("ExoPlayerListener", "onPlayerError: ");
    error.printStackTrace();
    LogUtils.report("ExoPlayerListener", "onPlayerError: " + error.errorCode + ", msg: "
            + error.getMessage(), "WeCarFlow_Play", LogUtils.eventTag("exoPlayer_error"));
    handlePlayerError(error);
  }

  /**
   * Picks one callback outcome by the type of the error's cause; branches that return early skip
   * the generic 15001 report at the end. The order of the checks matters: in ExoPlayer,
   * InvalidResponseCodeException extends HttpDataSourceException, so it must be tested first or
   * every HTTP status would fall into the network branch.
   */
  private void handlePlayerError(PlaybackException error) {
    Throwable tr = error.getCause();
    if (tr instanceof HttpDataSource.InvalidResponseCodeException) {
      int code = ((HttpDataSource.InvalidResponseCodeException) tr).responseCode;
      // Only 404 and 403 get their own handling; any other status breaks out of the switch and
      // ends at the generic report, so a 500 response gives onError(15001, ...).
      switch (code) {
        case HttpURLConnection.HTTP_NOT_FOUND:
          // A true result means the controller has taken over the 404, which its log line calls a
          // retry, so nothing reaches the callback; false reports the 404 unchanged.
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

        default:
          break;
      }
    } else if (tr instanceof HttpDataSource.HttpDataSourceException) {
      // Connectivity failures (unknown host, socket errors) map to 15001; any other data-source
      // failure maps to 15002.
      if (tr.getCause() instanceof UnknownHostException
          || tr.getCause() instanceof SocketException) {
        callback.onError(15001, error.getMessage());
      } else {
        callback.onError(15002, error.getMessage());
      }
      return;
    } else if (tr instanceof BehindLiveWindowException) {
      // Recovery is left entirely to the controller, and no error reaches the callback.
      controller.handleBehindLiveWindow();
      return;
    } else if (tr instanceof HlsPlaylistTracker.PlaylistStuckException) {
      // This branch does not return, so after the controller handles the stuck playlist, the
      // generic 15001 error is still reported.
      controller.handlePlaylistStuck();
    } else if (tr instanceof UnrecognizedInputFormatException) {
      // Unrecognized media formats share 15002 with non-connectivity data-source failures.
      callback.onError(15002, error.getMessage());
      return;
    }
    // Fallback for any cause not matched above, a null cause included.
    callback.onError(15001, error.getMessage());
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    LogUtils.info("ExoPlayerListener", "onLoadingChanged isLoading: " + isLoading);
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    LogUtils.info("ExoPlayerListener", "onPlayerStateChanged playWhenReady: " + playWhenReady + ", playbackState: " + playbackState);

    switch (playbackState) {
      case 1:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_IDLE");
        break;

      case 2:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_BUFFERING");
        // Entering buffering is reported as onBufferingStart; callers that rely on that callback
        // will also see it on every rebuffer.
        callback.onBufferingStart();
        break;

      case 3:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_READY playWhenReady:" + playWhenReady);
        // onBufferingEnd fires on every entry to ready, not only the first, and onPlay follows
        // only while playWhenReady is true.
        callback.onBufferingEnd();
        if (playWhenReady) {
          callback.onPlay();
        }
        break;

      case 4:
        LogUtils.info("ExoPlayerListener", "onPlayerStateChanged STATE_ENDED");
        // onCompletion fires on every move into the ended state, whatever playWhenReady holds.
        callback.onCompletion();
        break;

    }

  }

  /**
   * The Player.Listener defaults called from here down do nothing, so these overrides behave as if
   * the methods were not overridden at all.
   */
  @Override
  public void onAvailableCommandsChanged(Player.Commands availableCommands) {
    Player.Listener.super.onAvailableCommandsChanged(availableCommands);
  }

  @Override
  public void onPlaybackStateChanged(int playbackState) {
    Player.Listener.super.onPlaybackStateChanged(playbackState);
  }

  @Override
  public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
  }

  @Override
  public void onDeviceVolumeChanged(int volume, boolean muted) {
    Player.Listener.super.onDeviceVolumeChanged(volume, muted);
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
  }

  @Override
  public void onEvents(Player player, Player.Events events) {
    Player.Listener.super.onEvents(player, events);
  }

  @Override
  public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    Player.Listener.super.onAudioAttributesChanged(audioAttributes);
  }

  @Override
  public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
  }

  @Override
  public void onPlayWhenReadyChanged(boolean playWhenReady,
      int reason) {
    Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
  }

  @Override
  public void onMetadata(Metadata metadata) {
    Player.Listener.super.onMetadata(metadata);
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onCues(List cues) {
    Player.Listener.super.onCues(cues);
  }

  @Override
  public void onVideoSizeChanged(VideoSize videoSize) {
    Player.Listener.super.onVideoSizeChanged(videoSize);
  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    Player.Listener.super.onIsPlayingChanged(isPlaying);
  }

  /**
   * Left empty rather than calling the default; since the default does nothing, the effect is the
   * same as in the neighbouring methods.
   */
  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
  }

  @Override
  public void onVolumeChanged(float volume) {
    Player.Listener.super.onVolumeChanged(volume);
  }

  @Override
  public void onCues(CueGroup cueGroup) {
    Player.Listener.super.onCues(cueGroup);
  }

  @Override
  public void onPositionDiscontinuity(
      Player.PositionInfo oldPosition,
      Player.PositionInfo newPosition,
      int reason) {
    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
  }

  @Override
  public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
  }



  @Override
  public void onPlayerErrorChanged(PlaybackException error) {
    Player.Listener.super.onPlayerErrorChanged(error);
  }

  @Override
  public void onTracksChanged(Tracks tracks) {
    Player.Listener.super.onTracksChanged(tracks);
  }

  @Override
  public void onTimelineChanged(Timeline timeline, int reason) {
    Player.Listener.super.onTimelineChanged(timeline, reason);
  }

  @Override
  public void onRenderedFirstFrame() {
    Player.Listener.super.onRenderedFirstFrame();
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
  }

  @Override
  public void onSurfaceSizeChanged(int width, int height) {
    Player.Listener.super.onSurfaceSizeChanged(width, height);
  }

  @Override
  public void onIsLoadingChanged(boolean isLoading) {
    Player.Listener.super.onIsLoadingChanged(isLoading);
  }

  /** The player no longer reports seeks processed (removed from Player.Listener). */
  public void onSeekProcessed() {
  }

  @Override
  public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    Player.Listener.super.onDeviceInfoChanged(deviceInfo);
  }
}
