/*
 * Runnable that runs the poll loop after loadConfig accepts a config.
 */
package com.tencent.taes.deviceshadow.config;

public class RefreshConfigTask implements Runnable {

  public final ConfigManager2 manager;

  public RefreshConfigTask(ConfigManager2 manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.pollConfig();
  }
}
