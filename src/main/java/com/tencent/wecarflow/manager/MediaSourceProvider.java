/*
 * Holds one process-wide Provider2 that other code sets and reads to learn which media and video
 * are current. It is null until setProvider is called, and each call replaces the previous
 * provider.
 */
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

  /**
   * The provider as the player and the report code take it.
   */
  public interface Provider2 extends Provider {
  }

  private static class InstanceHolder {

    private static MediaSourceProvider instance = new MediaSourceProvider();
  }

  public static MediaSourceProvider getInstance() {
    return InstanceHolder.instance;
  }

  private MediaSourceProvider() {
  }

  /**
   * Callers of getProvider must handle null, since nothing sets this until setProvider runs.
   */
  private Provider2 provider;

  public Provider2 getProvider() {
    return provider;
  }

  public void setProvider(Provider2 provider) {
    this.provider = provider;
  }
}
