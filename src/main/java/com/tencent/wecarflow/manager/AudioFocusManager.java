/*
 * Gives app code one shared entry point for audio focus, the TTS stream type, the platform SDK
 * setup and the device id. Each call is forwarded to the single OpenSdkAdapter this singleton
 * owns. The holder class builds the instance lazily on the first getInstance call. Because
 * everything goes through that one adapter, focus requested here with a listener can be abandoned
 * or checked here with the same listener.
 */
package com.tencent.wecarflow.manager;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;

import com.tencent.wecarflow.audiofocus.OpenSdkAdapter;
import com.tencent.wecarflow.audiofocus.PlaybackControl;

public class AudioFocusManager {

  /**
   * The only adapter instance, so focus state and the SDK listener set through this class all live
   * in it.
   */
  private final OpenSdkAdapter openSdkAdapter = new OpenSdkAdapter();

  public static AudioFocusManager getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * 释放焦点
   */
  public void abandonFocus(AudioManager.OnAudioFocusChangeListener changeListener) {
    openSdkAdapter.abandonAudioFocus(changeListener);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public AudioAttributes getAudioAttributes() {
    return openSdkAdapter.getAudioAttributes(30);
  }

  public int getTtsStreamType() {
    return openSdkAdapter.getTtsStreamType();
  }

  public void initPalSdk() {
    openSdkAdapter.initPalSdk();
  }

  public LiveData<String> getDeviceIdLiveData() {
    return openSdkAdapter.getDeviceIdLiveData();
  }

  /**
   * 请求音频焦点
   */
  public int requestFocusWithType(AudioManager.OnAudioFocusChangeListener changeListener,
      int mode) {
    return openSdkAdapter.requestAudioFocus(changeListener, mode);

  }

  public void setSdkListener(PlaybackControl playbackControl) {
    openSdkAdapter.setSdkListener(playbackControl);
  }

  public boolean isFocused() {
    return openSdkAdapter.hasAudioFocus();
  }

  private static class InstanceHolder {

    /**
     * Created by the class loader the first time getInstance touches InstanceHolder, which gives
     * lazy, once-only creation without explicit locking.
     */
    private static final AudioFocusManager instance = new AudioFocusManager();
  }

  private AudioFocusManager() {
  }
}
