/*
 * Holds an int mode that starts at 2, which isDefaultMode treats as the default, and tells
 * registered listeners each time setMode is called. All methods touching the mode or the list
 * share the instance lock, so listeners run while it is held.
 */
package com.tencent.wecarflow.manager;

import java.util.ArrayList;
import java.util.List;

public class ModeManager {

  private final List<ModeListener> listeners = new ArrayList<>();
  private int mode = 2;

  public static ModeManager getInstance() {
    return InstanceHolder.instance;
  }

  public synchronized void addListener(ModeListener listener) {
    if (listeners.contains(listener)) {
      return;
    }
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public synchronized boolean isDefaultMode() {
    return mode == 2;
  }

  public synchronized void setMode(int m) {
    // Listeners are notified even when m equals the current mode.
    mode = m;
    for (ModeListener listener : listeners) {
      listener.onModeChanged(mode);
    }
  }

  private ModeManager() {
  }

  public interface ModeListener {

    void onModeChanged(int mode);
  }

  private static class InstanceHolder {

    private static final ModeManager instance = new ModeManager();
  }
}
