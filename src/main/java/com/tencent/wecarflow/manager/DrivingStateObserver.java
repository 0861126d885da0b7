/*
 * Holds the driving state as an int and pushes each change to registered listeners. State 1 counts
 * as driving; the start value 0 does not. Registration, removal and state updates share the
 * instance lock, so listeners are called while that lock is held.
 */
package com.tencent.wecarflow.manager;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DrivingStateObserver {

  private final List<DrivingStateListener> listeners = new ArrayList<>();
  private int drivingState = 0;

  public static DrivingStateObserver getInstance() {
    return InstanceHolder.instance;
  }

  public synchronized void addListener(DrivingStateListener listener) {
    // A listener already present is skipped, so each one is notified at most once per update, and
    // null is never stored.
    if (listeners.contains(listener)) {
      return;
    }
    if (listener != null) {
      listeners.add(listener);
    }
  }

  public boolean isDriving() {
    LogUtils.info("DrivingSafeDisclaimerChangeObserver", "drivingState " + drivingState);
    return drivingState == 1;
  }

  public synchronized void setDrivingState(int state) {
    drivingState = state;
    // Every call notifies, even when the new state equals the old one.
    for (DrivingStateListener listener : listeners) {
      listener.onDrivingStateChange(drivingState);
    }
  }


  public synchronized void removeListener(DrivingStateListener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  private DrivingStateObserver() {
  }

  public interface DrivingStateListener {

    void onDrivingStateChange(int state);
  }

  private static class InstanceHolder {

    private static final DrivingStateObserver instance = new DrivingStateObserver();
  }

}
