/*
 * Keeps one audio focus request for the app and mirrors the system's focus changes into one shared
 * state value. requestFocus registers the media button receiver and asks AudioFocusManager for
 * focus with focusChangeListener. That listener then overwrites focusState on each change,
 * publishes it to StateNotifier and forwards gain, loss, transient loss and duck to the
 * FocusListener set by setListener. abandonFocus undoes a prior request and resets the state to
 * -1, and playback code polls hasFocus and getFocusState instead of tracking focus itself.
 */
package com.tencent.wecarflow.audiofocus2;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.tencent.wecarflow.media.FlowMediaChannelUtil;
import com.tencent.wecarflow.manager.AudioFocusManager;
import com.tencent.wecarflow.manager.StateNotifier;
import com.tencent.wecarflow.media.service.MediaButtonIntentReceiver;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

public class AudioFocusGateway {

  /**
   * -1 means no request is active; otherwise it holds either a focus-change value from the
   * listener or the raw result code of requestFocus.
   */
  protected int focusState = -1;
  /**
   * Set after any request attempt, even a failed one, so abandonFocus releases only after
   * requestFocus has run since the last abandon.
   */
  protected boolean focusRequested = false;
  /**
   * Lock object for writes to playbackDelayed, which both the system callback and requestFocus
   * change.
   */
  protected byte[] focusLock = new byte[1];
  /**
   * True only after a request came back as delayed; each focus change handled in the switch below
   * leaves it false.
   */
  protected boolean playbackDelayed = false;

  /**
   * Single receiver of focus events; while it is null the events are stored and published but go
   * nowhere else.
   */
  FocusListener listener;

  protected AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {
      boolean supportAudioFocusDelay = FlowMediaChannelUtil.supportsAudioFocusDelay();
      // Inside this anonymous class, this names the listener object, not the gateway.
      LogUtils.info(getLogTag(),
          "onAudioFocusChange : " + focusChange + " mPlaybackDelayed: " + playbackDelayed
              + " supportAudioFocusDelay: " + supportAudioFocusDelay + ", Listener: " + this);
      // Stored before the switch, so values with no case below, such as the transient gain kinds,
      // still update focusState and are published, but reach no listener.
      focusState = focusChange;
      StateNotifier.getInstance().updateState(focusState, null);
      switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
          // 不支持延迟焦点或处于延迟状态时，清除延迟标记
          if (!supportAudioFocusDelay || playbackDelayed) {
            synchronized (focusLock) {
              playbackDelayed = false;
            }
          }

          if (listener != null) {
            listener.onGain();
          }
          break;
        case AudioManager.AUDIOFOCUS_LOSS:
          synchronized (focusLock) {
            playbackDelayed = false;
          }
          if (listener != null) {
            listener.onLoss();
          }
          break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
          synchronized (focusLock) {
            playbackDelayed = false;
          }
          if (listener != null) {
            listener.onTransientLoss();
          }
          break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
          synchronized (focusLock) {
            playbackDelayed = false;
          }
          if (listener != null) {
            listener.onDuck();
          }
          break;
      }
    }
  };

  protected AudioManager audioManager;
  protected ComponentName mediaButtonReceiver;

  /**
   * Turns a focus value into a log label; a value outside the listed constants, such as the idle
   * -1, comes back as AUDIO_FOCUS_UNKNOWN(-1).
   */
  public static String describeFocus(int focus) {
    switch (focus) {
      case AudioManager.AUDIOFOCUS_NONE:
        return "AUDIOFOCUS_NONE";
      case AudioManager.AUDIOFOCUS_GAIN:
        return "AUDIOFOCUS_GAIN";
      case AudioManager.AUDIOFOCUS_LOSS:
        return "AUDIOFOCUS_LOSS";
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        return "AUDIOFOCUS_LOSS_TRANSIENT";
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
        return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
      case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
        return "AUDIOFOCUS_GAIN_TRANSIENT";
      case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
        return "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";
      case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
        return "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
    }
    return "AUDIO_FOCUS_UNKNOWN(" + focus + ")";
  }


  public static AudioFocusGateway getInstance() {
    return Holder.instance;
  }

  /**
   * Holder idiom: the gateway is built on the first getInstance call, so ContextHolder2 must
   * already have a context by then.
   */
  private static class Holder {

    private static AudioFocusGateway instance = new AudioFocusGateway();
  }

  /**
   * Resolves the system AudioManager and the component of MediaButtonIntentReceiver in this app's
   * package once, for the later register and unregister calls.
   */
  private AudioFocusGateway() {
    audioManager = (AudioManager) ContextHolder2.getContext()
        .getSystemService(Context.AUDIO_SERVICE);
    mediaButtonReceiver = new ComponentName(
        ContextHolder2.getContext().getPackageName(),
        MediaButtonIntentReceiver.class.getName());
  }

  /**
   * 放弃音频焦点，bLoss 为 true 时同时注销 media button 监听
   *
   * @param bLoss 焦点丢失状态
   * @param reason 放弃焦点的原因
   */
  public void abandonFocus(boolean bLoss, String reason) {
    LogUtils
        .info(getLogTag(),
            "abandonAudioFocus " + this.focusRequested);
    // Without an earlier requestFocus nothing happens, so a second abandon in a row does nothing.
    if (this.focusRequested) {
      // requestFocus always registers the media button receiver, but it is unregistered only here
      // and only when bLoss is true.
      if (bLoss) {
        this.unregisterMediaButton();
      }
      AudioFocusManager.getInstance().abandonFocus(this.focusChangeListener);
      this.focusRequested = false;
      // Back to the idle value, published with the caller's reason, whereas focus callbacks
      // publish with a null reason.
      this.focusState = -1;
      StateNotifier.getInstance().updateState(this.focusState, reason);
    }
  }

  public int getFocusState() {
    return this.focusState;
  }

  /**
   * Reports the delayed flag only on channels that support delayed focus; elsewhere the answer is
   * always false.
   */
  public boolean isPlaybackDelayed() {
    if (FlowMediaChannelUtil.supportsAudioFocusDelay()) {
      return playbackDelayed;
    } else {
      return false;
    }
  }

  public boolean hasFocus() {
    LogUtils.info(getLogTag(), "hasFocus mCurrent: " + this.focusState + " "
        + describeFocus(this.focusState));
    // Ducking counts as holding focus here, so PlayStrategy.hasAudioFocus is also true while
    // ducked.
    if (this.focusState == AudioManager.AUDIOFOCUS_GAIN
        || this.focusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
      return true;
    }
    return false;
  }

  protected String getLogTag() {
    return "PalAudioFocusGateway";
  }

  protected void registerMediaButton() {
    this.audioManager.registerMediaButtonEventReceiver(this.mediaButtonReceiver);
  }


  /**
   * 申请音频焦点
   *
   * @return 当前的音频焦点状态
   */
  public int requestFocus() {
    LogUtils.info(getLogTag(),
        "requestAudioFocus hasAudioFocus " + hasFocus());
    // While focus or duck is held no new request is made and the current state is returned
    // unchanged.
    if (!hasFocus()) {
      registerMediaButton();
      // The request result code goes straight into focusState: granted is 1, the same value as
      // AUDIOFOCUS_GAIN, so hasFocus turns true; failed is 0 and delayed is 2, and hasFocus
      // accepts neither.
      this.focusState = AudioFocusManager.getInstance().requestFocusWithType(this.focusChangeListener,
              0);
      StateNotifier.getInstance().updateState(this.focusState, null);
      LogUtils.info(getLogTag(),
          "requestAudioFocus result: " + this.focusState + " "
              + describeFocus(this.focusState));
      synchronized (focusLock) {
        if (focusState == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
          synchronized (focusLock) {
            playbackDelayed = false;
          }
        } else if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusState) {
          synchronized (focusLock) {
            playbackDelayed = false;
          }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && AudioManager.AUDIOFOCUS_REQUEST_DELAYED == focusState) {
          synchronized (focusLock) {
            playbackDelayed = true;
          }
        }
      }
      // Set even when the request failed, which still lets abandonFocus release the listener
      // later.
      this.focusRequested = true;
    }
    return this.focusState;
  }

  public void setListener(FocusListener listener) {
    this.listener = listener;
  }

  protected void unregisterMediaButton() {
    this.audioManager.unregisterMediaButtonEventReceiver(this.mediaButtonReceiver);
  }


  /**
   * Each callback runs after focusState has been updated, so getFocusState inside it already
   * returns the new value.
   */
  public interface FocusListener {

    void onGain();

    void onLoss();

    void onTransientLoss();

    void onDuck();
  }
}
