/*
 * Keeps one mutable SourceInfo describing the current source (type, text and sub type) and pushes
 * it to listeners whenever setSourceInfo runs. Type 1 counts as playing; type 0 is inactive and
 * carries no extra info. getNavigationState returns a snapshot of the same three values.
 * getCurrentInfo and the listeners get the live object, which the next update changes.
 */
package com.tencent.wecarflow.manager;

import java.util.LinkedList;
import java.util.List;

public class SourceInfoManager {

  public interface SourceInfoListener {

    void onSourceInfoChanged(SourceInfo sourceInfo);
  }

  public static class SourceInfo {

    private int type = 0;
    private int subType = 0;
    private String infoText = "";

    public int getSubType() {
      return subType;
    }

    public String getInfoText() {
      return infoText;
    }

    public int getType() {
      return type;
    }

    public boolean isPlaying() {
      return type == 1;
    }

    public void setSubType(int subType) {
      this.subType = subType;
    }

    public void setInfoText(String infoText) {
      this.infoText = infoText;
    }

    public void setType(int type) {
      this.type = type;
    }
  }

  public static SourceInfoManager getInstance() {
    return InstanceHolder.instance;
  }

  private SourceInfo currentInfo = new SourceInfo();
  private List<SourceInfoListener> listeners = new LinkedList<>();

  private void notifyListeners() {
    // Iteration holds the list's own lock, so code locking the list the same way cannot change it
    // mid-loop.
    synchronized (listeners) {
      for (SourceInfoListener listener : listeners) {
        listener.onSourceInfoChanged(currentInfo);
      }
    }
  }

  private SourceInfoManager() {
  }

  public SourceInfo getCurrentInfo() {
    return currentInfo;
  }

  public boolean isActive() {
    return currentInfo.isPlaying();
  }

  /**
   * Listeners are notified on every call, even if nothing changed.
   */
  public void setSourceInfo(int type, String infoText, int subType) {
    // 类型为0时清空附加信息
    if (type == 0) {
      currentInfo.setType(type);
      currentInfo.setInfoText("");
      currentInfo.setSubType(0);
    } else {
      currentInfo.setType(type);
      currentInfo.setInfoText(infoText);
      currentInfo.setSubType(subType);
    }
    notifyListeners();
  }

  /** The navigation as the speech side sees it: the source info's type, text and sub type. */
  public static class NavigationState {

    private final int status;
    private final String name;
    private final int code;

    NavigationState(int status, String name, int code) {
      this.status = status;
      this.name = name;
      this.code = code;
    }

    public int getStatus() {
      return status;
    }

    public String getName() {
      return name;
    }

    public int getCode() {
      return code;
    }
  }

  public NavigationState getNavigationState() {
    // Copies the values now, so the result does not follow later setSourceInfo calls.
    return new NavigationState(currentInfo.getType(), currentInfo.getInfoText(), currentInfo.getSubType());
  }

  private static class InstanceHolder {

    private static final SourceInfoManager instance = new SourceInfoManager();
  }
}
