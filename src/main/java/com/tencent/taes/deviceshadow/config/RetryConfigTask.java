/*
 * Runnable scheduled after an empty fetch; it grows the retry delay, then reloads.
 */
package com.tencent.taes.deviceshadow.config;

public class RetryConfigTask implements Runnable {

  public final ConfigManager2 manager;

  public RetryConfigTask(ConfigManager2 manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    // Starting from 10 s, the delay goes 20, 40, 80 and 160 s. 320 s is rejected, so it stays at
    // 160 s.
    long interval = manager.retryIntervalMs * 2;
    // 重试间隔翻倍，不超过 5 分钟
    if (interval < 1000 * 60 * 5) {
      manager.retryIntervalMs = interval;
    }
    ConfigManager2.loadConfig(manager);
  }
}
