/*
 * Passes state changes to registered listeners and drops any update whose state equals the last
 * one sent. Updates, registration and removal share the instance lock, so listeners run while it
 * is held.
 */
package com.tencent.wecarflow.manager;

import java.util.ArrayList;
import java.util.List;

public class StateNotifier {

  public interface StateListener {

    void onStateChanged(int state, String info);
  }

  private final List<StateListener> listeners = new ArrayList<>();
  /**
   * Starts at -1, so the first update with any other state is always delivered.
   */
  private int lastCode = -1;

  private synchronized void notifyListeners(int state, String info) {
    for (StateListener listener : listeners) {
      listener.onStateChanged(state, info);
    }
  }

  public synchronized void addListener(StateListener listener) {
    if (listener == null) {
      return;
    }
    // No duplicate check: a listener added twice is called twice per update.
    listeners.add(listener);
  }

  public synchronized void removeListener(StateListener listener) {
    if (listener == null) {
      return;
    }
    listeners.remove(listener);
  }

  public synchronized void updateState(int state, String info) {
    // Only the state is compared; a new info text with the same state is dropped.
    if (lastCode == state) {
      return;
    }
    lastCode = state;
    notifyListeners(state, info);
  }

  public static StateNotifier getInstance() {
    return InstanceHolder.instance;
  }

  private StateNotifier() {
  }

  private static class InstanceHolder {

    private static final StateNotifier instance = new StateNotifier();
  }
}
