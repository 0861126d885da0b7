/*
 * Process-wide holder for CDN settings: each setter logs the new value and stores it, and each
 * getter returns it as is. Nothing sets defaults, so before any setter the flag is false, the
 * counts and interval are 0, and the strings and list are null.
 */
package com.tencent.wecarflow;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class CdnConfigManager {

  private boolean unicomCdnEnable;

  private String unicomCdnHost;

  private long unicomCdnRecheckInterval;

  private String unicomCheckUrl;

  private long unicomCdnMaxCheckRetryCount;

  private long unicomCdnMaxErrorCount;

  private List<String> whiteList;

  /**
   * Loaded only when getInstance first touches it, so the single instance is built lazily and
   * once, with class initialization making that thread-safe.
   */
  private static class InstanceHolder {

    private static final CdnConfigManager INSTANCE = new CdnConfigManager();
  }

  public static CdnConfigManager getInstance() {
    return CdnConfigManager.InstanceHolder.INSTANCE;
  }

  public String getUnicomCdnHost() {
    return unicomCdnHost;
  }

  public String getUnicomCheckUrl() {
    return unicomCheckUrl;
  }

  public long getUnicomCdnMaxCheckRetryCount() {
    return unicomCdnMaxCheckRetryCount;
  }

  public long getUnicomCdnMaxErrorCount() {
    return unicomCdnMaxErrorCount;
  }

  public long getUnicomCdnRecheckInterval() {
    return unicomCdnRecheckInterval;
  }

  /**
   * Returns the stored list itself, so later changes to that list object show up here.
   */
  public List<String> getWhiteList() {
    return whiteList;
  }

  public boolean isUnicomCdnEnable() {
    return unicomCdnEnable;
  }

  public void setUnicomCdnEnable(boolean unicomCdnEnable) {
    LogUtils.info("CDNConfigManager", "setIsUnicomCdnEnable=" + unicomCdnEnable);
    this.unicomCdnEnable = unicomCdnEnable;
  }

  public void setUnicomCdnHost(String unicomCdnHost) {
    LogUtils.info("CDNConfigManager", "setUnicomCdnHost=" + unicomCdnHost);
    this.unicomCdnHost = unicomCdnHost;
  }

  public void setUnicomCdnMaxCheckRetryCount(long maxCheckRetryCount) {
    LogUtils.info("CDNConfigManager", "setUnicomCdnMaxCheckRetryCount=" + maxCheckRetryCount);
    this.unicomCdnMaxCheckRetryCount = maxCheckRetryCount;
  }

  public void setUnicomCdnMaxErrorCount(long maxErrorCount) {
    LogUtils.info("CDNConfigManager", "setUnicomCdnMaxErrorCount=" + maxErrorCount);
    this.unicomCdnMaxErrorCount = maxErrorCount;
  }

  public void setUnicomCdnRecheckInterval(long unicomCdnRecheckInterval) {
    LogUtils.info("CDNConfigManager", "setUnicomCdnRecheckInterval=" + unicomCdnRecheckInterval);
    this.unicomCdnRecheckInterval = unicomCdnRecheckInterval;
  }

  public void setUnicomCheckUrl(String unicomCheckUrl) {
    LogUtils.info("CDNConfigManager", "setUnicomCheckUrl=" + unicomCheckUrl);
    this.unicomCheckUrl = unicomCheckUrl;
  }

  /**
   * Logs the list through its toString, then keeps the same reference.
   */
  public void setWhiteList(List<String> whiteList) {
    LogUtils.info("CDNConfigManager", "setWhiteList=" + whiteList);
    this.whiteList = whiteList;
  }
}
