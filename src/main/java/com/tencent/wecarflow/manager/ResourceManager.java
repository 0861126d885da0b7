/*
 * Looks up string resources through the context held by ContextHolder, so code without a Context
 * of its own can read them. getStringWithArgs fills the resource's format placeholders with the
 * given arguments.
 */
package com.tencent.wecarflow.manager;

import com.tencent.wecarflow.utils.ContextHolder;

public class ResourceManager {

  public static ResourceManager getInstance() {
    return InstanceHolder.instance;
  }

  public String getString(int resId) {
    return ContextHolder.getInstance().getContext().getResources().getString(resId);
  }

  public String getStringWithArgs(int resId, Object... formatAry) {
    return ContextHolder.getInstance().getContext().getResources().getString(resId, formatAry);
  }

  private static class InstanceHolder {

    private static ResourceManager instance = new ResourceManager();
  }

  private ResourceManager() {
  }
}
