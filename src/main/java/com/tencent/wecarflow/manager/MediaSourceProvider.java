package com.tencent.wecarflow.manager;

import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.media.bean.MediaBean;

/**
 * 当前媒体信息提供者
 */
public class MediaSourceProvider {

  public interface Provider {

    MediaBean getCurrentMedia();

    VideoBean getCurrentVideo();
  }

  private static class InstanceHolder {

    private static MediaSourceProvider instance = new MediaSourceProvider();
  }

  public static MediaSourceProvider getInstance() {
    return InstanceHolder.instance;
  }

  private MediaSourceProvider() {
  }

  private Provider provider;

  /**
   * May return null until setProvider has been called.
   */
  public Provider getProvider() {
    return provider;
  }

  public void setProvider(Provider provider) {
    this.provider = provider;
  }
}
