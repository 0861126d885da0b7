/*
 * Runnable that re-runs ConfigManager2.loadConfig; it is scheduled when a fetched config is
 * invalid.
 */
package com.tencent.taes.deviceshadow.config;

public class LoadConfigTask implements Runnable {

  public final ConfigManager2 manager;

  public LoadConfigTask(ConfigManager2 manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    ConfigManager2.loadConfig(manager);
  }
}
