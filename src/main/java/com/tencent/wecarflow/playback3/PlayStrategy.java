/*
 * Base of the playback strategies: subclasses supply player control, while this class keeps the
 * buffered and paused-by-user flags. It reads focus from the AudioFocusGateway singleton and sends
 * pause and resume requests through PlayController. Optional operations default to doing nothing
 * or to fixed answers such as speed 1 and no seeking.
 */
package com.tencent.wecarflow.playback3;

import android.media.AudioManager;

import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.utils.LogUtils;

public abstract class PlayStrategy {

  protected boolean buffered;
  /**
   * Set through setPausedByUser; while true, resume does nothing and MediaPlayStrategy's automatic
   * playByUser(false) refuses to play.
   */
  protected boolean pausedByUser;

  protected void clearPendingState() {

  }

  /**
   * Also true while ducked, since AudioFocusGateway.hasFocus accepts
   * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK.
   */
  protected boolean hasAudioFocus() {
    LogUtils.info(getTag(), "hasAudioFocus query");
    return AudioFocusGateway.getInstance().hasFocus();
  }

  protected boolean isDucked() {
    return AudioFocusGateway.getInstance().getFocusState()
        == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
  }

  public boolean canSeek() {
    return false;
  }

  public void decreaseVolume() {
  }

  public abstract long getDuration();

  public abstract long getPosition();

  public long getUploadPosition() {
    return 0;
  }


  public float getSpeed() {
    return 1;
  }

  public boolean isBuffering() {
    return false;
  }

  public abstract boolean isPaused();

  public abstract boolean isPlaying();

  public abstract void mix();

  public abstract void pauseNow();

  public void pause() {
    LogUtils.info(getTag(), "strategyPause, mBuffered: " + buffered);
    pauseByUser(false);
  }

  public void pauseByUser(boolean byUser) {
    LogUtils.info(getTag(),
            "strategyPause, mBuffered: " + buffered + ", byUser: " + byUser);
    // The pause goes to PlayController only while the strategy reports playing; otherwise the call
    // is just logged.
    if (isPlaying()) {
      PlayController.getInstance().pause(byUser);
    } else {
      LogUtils.info(getTag(), "strategyPause not playing");
    }
  }

  public void resume() {
    LogUtils.info(getTag(),
            "strategyPlay previous: bPauseByUser: " + pausedByUser);
    if (!pausedByUser) {
      PlayController.getInstance().playWithFlag(false);
    }
  }

  public abstract boolean playByUser(boolean byUser);

  /**
   * Goes straight to playNow, without the focus checks that playByUser makes.
   */
  public void play() {
    playNow();
  }

  public abstract void playNow();

  public abstract boolean playUrl(String url, long seekDuration, long callbackDuration);

  public void reloadAudioAttributes() {
  }

  public void release() {
  }

  public void resumeVolume() {
  }

  public void seekTo(long ms) {
  }

  public void setSpeed(float speedRatio) {
  }

  public void setVolume(float ratio) {
  }

  public void stop(boolean byUser) {
  }

  public abstract void stop();

  public abstract void stopInternal(boolean byUser);

  protected abstract String getTag();

  public void setPausedByUser(boolean pausedByUser) {
    LogUtils.info(getTag(),
            "setPauseByUser byUser: " + pausedByUser + ", bPauseByUser: " + this.pausedByUser);
    this.pausedByUser = pausedByUser;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder(super.toString());
    sb.append(getTag());
    sb.append(", mBuffered=").append(buffered);
    sb.append(", bPauseByUser=").append(pausedByUser);
    sb.append("}");
    return sb.toString();
  }
}
