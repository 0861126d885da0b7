/*
 * Plays media through one of two players: PlayServiceControl when its service is ready at playNow
 * (playerType 1), otherwise FlowMusicPlayer (playerType 0). Every control call checks isNewPlayer
 * to reach the same player. playUrl stores the URL and seek position and loads it through playNow;
 * later playOrResume resumes in place unless needsInit forces a fresh playNow. The callback turns
 * player events into PlayController notifications and advances the play list on completion. Errors
 * and stops reset the player choice and mark a reload, so position queries fall back to the cached
 * seekPosition.
 */
package com.tencent.wecarflow.playback3;

import android.text.TextUtils;

import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.media.player.PlayServiceControl;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.media.player.effect.SoundEffectManager;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.tts.TTSEngineManager;
import com.tencent.wecarflow.utils.LogUtils;

public class MediaPlayStrategy extends SeekablePlayStrategy {


  /**
   * -1 means no player is chosen; set only in playNow and reset by errors and stops, so
   * isNewPlayer stays false until the next load.
   */
  private int playerType = -1;
  /**
   * URL from the last playUrl, loaded again each time playNow runs.
   */
  private String url;
  /**
   * Set by player errors and cleared by playNow; while set, completions are ignored and position
   * and duration skip the player.
   */
  private boolean hasError;
  /**
   * False at start; set after an error, a stop, or a playUrl without focus, and it makes
   * playOrResume reload through playNow instead of resuming.
   */
  private boolean needsInit;
  private boolean buffering;

  private boolean isTtsPlaying() {
    return TTSEngineManager.getInstance().isPlaying();
  }

  private final PlayerCallback2 callback = new PlayerCallback2() {
    @Override
    public void onBufferingEnd() {
      LogUtils.info(getTag(), "onBufferingEnd");
      buffered = true;
      buffering = false;
      PlayController.getInstance().notifyBufferEnd();
    }

    @Override
    public void onBufferingStart() {
      LogUtils.info(getTag(), "onBufferingStart");
      buffered = false;
      buffering = true;
      PlayController.getInstance().notifyBufferStart();
    }

    @Override
    public void onCompletion() {
      MediaBean current = PlayList.getInstance().getCurrentMedia();
      LogUtils.info(getTag(), "onCompletion current" + current);
      // Broadcast items are advanced by BroadcastPlayStrategy from the clock, so the player's own
      // end of stream is dropped.
      if (current != null && "broadcast".equals(current.getItemType())) {
        LogUtils.info(getTag(), "onCompletion broadcast ignore exoplayer complete callback");
        return;
      }
      onPlayComplete();
    }

    @Override
    public void onError(int what, String extra) {
      LogUtils.info(getTag(), "onError code: " + what + ", msg: " + extra);
      // Error 15004 returns before any state changes.
      if (15004 == what) {
        return;
      }
      // Marking a reload with seek means the next playOrResume restarts the URL at the last cached
      // seekPosition.
      hasError = true;
      needsInit = true;
      playerType = -1;
      setNeedSeek(true);
      buffering = false;
      reportError(what, extra);
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onBufferingEvent(int percent) {
      PlayController.getInstance().notifyBufferingEvent(percent);
      // Only a buffering event with percent exactly 1 lowers quality, and only when auto quality
      // is enabled.
      if (percent == 1 && QualityManager.getInstance().isAutoQualityEnabled()) {
        LogUtils.info(getTag(), "onBufferingEvent will autoLowerQuality");
        FlowPlayBridge.getInstance().autoLowerQuality();
      }
    }

    @Override
    public void onPlay() {
      LogUtils.info(getTag(), "onPlay " + isPlaying() + "  mBuffered " + buffered);
      // Focus may have gone while the media loaded; playback is then paused rather than announced.
      if (!hasAudioFocus()) {
        pause();
      } else {
        onMediaPlay();
        buffered = true;
      }
    }

    @Override
    public void onSeekComplete() {
      LogUtils.info(getTag(), "onPrepared");
    }

    @Override
    public void onAudioSessionId(int state) {
      reportAudioSessionId(state);
    }
  };

  private void reportAudioSessionId(int status) {
    PlayController.getInstance().notifyAudioSessionId(status);
  }

  private void reportError(int code, String reason) {
    PlayController.getInstance().notifyError(code, reason);
  }

  /**
   * With no current item the next music track plays; otherwise the next item of the same item
   * type.
   */
  private void playNextItem() {
    LogUtils.warn(getTag(), "playNext ");
    MediaBean current = PlayList.getInstance().getCurrentMedia();
    if (current == null) {
      PlayList.getInstance().playNextMusic();
    } else {
      String midClass = current.getItemType();
      PlayList.getInstance().playNextBy(midClass);
    }
  }

  @Override
  public void mix() {
    LogUtils.warn(getTag(), "strategyMix");
    PlayController.getInstance().decreaseVolume();
  }


  @Override
  public void stop(boolean pauseByUser) {
    LogUtils
        .warn(getTag(), "strategyStop byUser: " + pauseByUser);

    // Unlike stopInternal this neither saves the position nor resets the player; the stop itself
    // is handed to PlayController.
    clearPendingState();
    PlayController.getInstance().stopByUser(pauseByUser);
  }

  protected void onMediaPlay() {
    LogUtils.warn(getTag(),
        "onMediaPlay position: " + PlayController.getInstance().getCurrentPosition() + ", duration: "
            + PlayController.getInstance().getDuration());
    PlayController.getInstance().notifyPlay(true);
  }

  /**
   * Both the player callback and BroadcastPlayStrategy's timer end here; after an error no
   * completion is reported and the list does not advance.
   */
  protected void onPlayComplete() {
    LogUtils.info(getTag(), "onPlayComplete onError: " + hasError);
    if (hasError) {
      return;
    }
    PlayController.getInstance().notifyCompletion();
    playNextItem();
  }

  public void playOrResume() {
    LogUtils.warn(getTag(), "play mShouldInit: " + needsInit);
    if (needsInit) {
      playNow();
    } else {
      if (isNewPlayer()) {
        PlayServiceControl.getInstance().play();
      } else {
        FlowMusicPlayer.getInstance().play();
      }
    }
  }


  /**
   * playerType is fixed at playNow, so a service that becomes ready later is used only from the
   * next load.
   */
  public boolean isNewPlayer() {
    // 播放服务就绪且当前使用的是新播放器
    return (PlayServiceControl.getInstance().isReady()
        && 1 == playerType);
  }

  @Override
  public void decreaseVolume() {
    LogUtils.warn(getTag(), "decreaseVolume");
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().decreaseVolume();
    } else {
      FlowMusicPlayer.getInstance().decreaseVolume();
    }
  }

  @Override
  public long getPosition() {
    // seekPosition is refreshed from the active player whenever one is usable, so it doubles as the
    // resume position saved by stopInternal.
    if (!needsInit && !hasError) {
      if (isNewPlayer()) {
        seekPosition = PlayServiceControl.getInstance().getPosition();
      } else {
        seekPosition = FlowMusicPlayer.getInstance().getCurrentPosition();
      }
    }

    // While needsInit or hasError is set no player is read and the last cached value is returned.
    return seekPosition;
  }

  @Override
  public long getDuration() {
    // A large negative value stands in for the duration while no loaded player is usable.
    if (needsInit || hasError) {
      return -9223372036854775807L;
    }
    if (isNewPlayer()) {
      return (PlayServiceControl.getInstance().getDuration());
    } else {
      return (FlowMusicPlayer.getInstance().getDuration());
    }
  }

  @Override
  public boolean isBuffering() {
    return buffering;
  }

  @Override
  public boolean isPaused() {
    if (isNewPlayer()) {
      return !PlayServiceControl.getInstance().isPlaying();
    } else {
      return FlowMusicPlayer.getInstance().isPaused();
    }
  }

  @Override
  public boolean isPlaying() {
    if (isNewPlayer()) {
      return (PlayServiceControl.getInstance().isPlaying());
    } else {
      return FlowMusicPlayer.getInstance().isPlaying();
    }
  }


  @Override
  public float getSpeed() {
    if (isNewPlayer()) {
      return (PlayServiceControl.getInstance().getPlaySpeedRatio());
    } else {
      return FlowMusicPlayer.getInstance().getPlaySpeedRatio();
    }
  }

  @Override
  public void pauseNow() {
    LogUtils.warn(getTag(), "pause");
    PlayController.getInstance().notifyPlay(false);
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().pause();
    } else {
      FlowMusicPlayer.getInstance().pause();
    }
  }

  @Override
  public boolean playUrl(String url, long duration, long position) {
    this.url = url;
    // The position becomes the start point that playNow seeks to.
    setSeekInfo(position);
    buffered = false;
    boolean focus = hasAudioFocus();
    LogUtils.info(getTag(), "play audioFocus : " + focus);
    if (focus) {
      play();
      return true;
    }
    // 仅有 duck 焦点时以混音方式播放
    if (isDucked()) {
      play();
      mix();
      return true;
    }
    // Without focus or duck the URL is kept and a reload is marked, so a later playOrResume loads
    // it fresh through playNow.
    needsInit = true;
    pauseNow();
    LogUtils.warn(getTag(), "cannot not gain audio focus");
    return false;
  }

  /**
   * With user true it needs focus or duck; with user false it also refuses while pausedByUser is
   * set. It returns true only when playOrResume was called.
   */
  @Override
  public boolean playByUser(boolean user) {
    LogUtils.warn(getTag(),
        "play byUser: " + user + "  onError " + hasError);
    if (user) {
      boolean focus = hasAudioFocus();
      LogUtils.info(getTag(), "play byUser: audioFocus: " + focus);
      if (focus) {
        playOrResume();
      } else {
        if (isDucked()) {
          playOrResume();
          mix();
        } else {
          LogUtils.warn(getTag(), "cannot not gain audio focus");
          return false;
        }
      }
    } else {
      if (!pausedByUser) {
        if (hasAudioFocus() || isDucked()) {
          playOrResume();
        } else {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  @Override
  public void playNow() {
    LogUtils.warn(getTag(), "playNow mUrl: " + url + ", mSeekPosition:"
            + seekPosition + ", isPlayInProcess:"
            + PlayServiceControl.getInstance().isPlayInProcess() + ", isServiceConnected:"
            + PlayServiceControl.getInstance().isMessageBound());
    hasError = false;
    needsInit = false;
    // Defaults to music when PlayController has no current item; the type goes to whichever player
    // loads the URL.
    String type = "music";
    MediaBean bean = PlayController.getInstance().getCurrentBean();
    if (bean != null) {
      type = bean.getItemType();
    }

    // The player is chosen from the service's readiness at this moment and kept in playerType
    // until a reset.
    if (PlayServiceControl.getInstance().isReady()) {
      playerType = 1;
      // With needSeek the load starts at seekPosition; otherwise -1 goes to the new player and the
      // old player uses its plain play call.
      if (needSeek) {
        PlayServiceControl.getInstance().play(callback, url, seekPosition, type);
      } else {
        PlayServiceControl.getInstance().play(callback, url, -1, type);
      }
    } else {
      // 新版播放器不走这个逻辑
      SoundEffectManager.getInstance().setEffectActive(TextUtils.equals(type, "music"));
      playerType = 0;
      if (needSeek) {
        FlowMusicPlayer.getInstance().playWithSeek(url, callback, seekPosition, type);
      } else {
        FlowMusicPlayer.getInstance().play(url, callback, type);
      }
    }

    // If TTS is already speaking when loading starts, the volume is lowered right away.
    if (isTtsPlaying()) {
      PlayController.getInstance().decreaseVolume();
    }
  }

  @Override
  public String getTag() {
    return "MediaPlayStrategy";
  }

  @Override
  public void reloadAudioAttributes() {
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().reloadAudioAttributes();
    } else {
      FlowMusicPlayer.getInstance().setAudioAttributes();
    }
  }

  @Override
  public void resumeVolume() {
    LogUtils.info(getTag(), "resumeVolume ");
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().resumeVolume();
    } else {
      FlowMusicPlayer.getInstance().resumeVolume();
    }
  }

  @Override
  public void seekTo(long ms) {
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().seekTo(ms, true);
    } else {
      FlowMusicPlayer.getInstance().seekTo(ms);
    }
  }

  @Override
  public void setSpeed(float speedRatio) {
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().setPlaySpeedRatio(speedRatio);
    } else {
      FlowMusicPlayer.getInstance().setPlaySpeedRatio(speedRatio);
    }
  }

  @Override
  public void setVolume(float ratio) {
    LogUtils.info(getTag(), "resumeVolume ");
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().setVolume(ratio);
    } else {
      FlowMusicPlayer.getInstance().setVolume(ratio);
    }
  }

  @Override
  public void stop() {
    stopInternal(false);
  }

  @Override
  public void stopInternal(boolean userStop) {
    setPausedByUser(userStop);
    clearPendingState();
    // Runs before the player stops and playerType resets, so seekPosition takes the live position
    // to resume from.
    getPosition();
    LogUtils
        .warn(getTag(), "stop mSeekPosition: " + seekPosition);
    if (isNewPlayer()) {
      PlayServiceControl.getInstance().stop();
      PlayServiceControl.getInstance().setPosition(0);
      PlayServiceControl.getInstance().setDuration(0);
    } else {
      FlowMusicPlayer.getInstance().stopAndRelease();
    }
    // The next playNow reloads the URL and seeks to the saved position.
    setNeedSeek(true);
    needsInit = true;
    playerType = -1;

  }

  @Override
  public boolean canSeek() {
    return true;
  }
}
