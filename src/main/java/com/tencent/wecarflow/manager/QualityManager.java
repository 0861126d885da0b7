/*
 * Tracks the user's playback quality, stored in the "settings" preferences, plus an in-memory
 * auto-quality level used while the auto_quality flag is on. getQualityText maps the values as 0
 * standard, 1 hq, 2 sq and 3 fluent; -1 means not yet set. getCurrentQuality returns the auto
 * level or the stored quality depending on the flag. setQuality turns auto mode off and notifies
 * listeners when the manual quality changes.
 */
package com.tencent.wecarflow.manager;

import android.content.Context;
import android.content.SharedPreferences;

import taes.manager.TaesManager;

import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.utils.ContextHolder;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class QualityManager {

  /**
   * Cached stored quality; -1 until getQuality loads it from preferences or setQuality writes it.
   */
  private int quality = -1;
  /**
   * Kept in memory only, so it is -1 on each process start until setAutoQualityLevel sets it.
   */
  private int autoQualityLevel = -1;

  public interface QualityListener {

    void onQualityChanged(String scene, int quality);
  }

  private final List<QualityListener> listeners = new ArrayList<>();

  private void notifyQualityChanged(String scene, int quality) {
    for (QualityListener listener : listeners) {
      listener.onQualityChanged(scene, quality);
    }
  }

  public void addListener(QualityListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public static QualityManager getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Steps the auto level down one rung: 2 becomes 1 and 1 becomes 0, each returning true. At 0, -1
   * or 3 nothing changes and it returns false. It also returns false whenever auto quality is off.
   */
  public boolean switchAutoQuality() {
    // 判断是否开启了自动音质
    if (!isAutoQualityEnabled()) {
      return false;
    }

    if (autoQualityLevel == 2 || autoQualityLevel == 1) {
      if (this.autoQualityLevel == 2) {
        autoQualityLevel = 1;
      } else {
        autoQualityLevel = 0;
      }
      return true;
    } else {
      return false;
    }
  }

  public boolean isAutoQualityEnabled() {
    final SharedPreferences prefs = ContextHolder.getInstance().getContext()
        .getSharedPreferences("settings", Context.MODE_PRIVATE);
    return prefs.getBoolean("auto_quality", false);
  }


  public int getQuality() {
    if (quality == -1) {
      final SharedPreferences prefs = ContextHolder.getInstance().getContext()
          .getSharedPreferences("settings", Context.MODE_PRIVATE);
      // With no saved value the default is 3, the fluent level.
      quality = prefs.getInt("quality", 3);
    }
    return quality;
  }

  public String getQualityName() {
    // Reads the field directly rather than through getQuality. Before getQuality or setQuality has
    // filled it, the value is -1 and the text is empty.
    return getQualityText(quality);
  }

  /**
   * Gives the best level a song allows for a music VIP: 2 if it has SQ, else 1 if it has HQ, else
   * 0. Non-VIP users and media that are not songs always get 0.
   */
  public int getAvailableQuality(BaseMediaBean mediaBean) {
    boolean vip = TaesManager.getInstance().getApi(IMusicVipContract.class).isMusicVip();
    LogUtils.info("SettingQualityManager", "hasSQForAutoQuality is vip: " + vip);
    int availableQuality = 0;
    if (vip && mediaBean instanceof BaseSongItemBean) {
      BaseSongItemBean songItemBean = (BaseSongItemBean) mediaBean;
      if (vip && songItemBean.getHasSq() == 1) {
        availableQuality = 2;
      } else if (vip && songItemBean.getHasHq() == 1) {
        availableQuality = 1;
      }
    }
    return availableQuality;
  }

  public int getCurrentQuality() {
    if (isAutoQualityEnabled()) {
      return autoQualityLevel;
    }
    return getQuality();
  }

  public boolean isHq() {
    return getQuality() == 1;
  }

  public boolean isSq() {
    return getQuality() == 2;
  }

  public boolean isStandard() {
    return getQuality() == 0;
  }

  public boolean isHighQuality(int q) {
    return q == 1 || q == 2;
  }

  public void setAutoQualityLevel(int level) {
    if (!isAutoQualityEnabled()) {
      // With auto off, the passed level is ignored and the auto level copies the manual quality
      // instead.
      autoQualityLevel = getQuality();
    } else {
      autoQualityLevel = level;
    }
  }

  public void setAutoQualityEnabled(boolean enabled) {
    final SharedPreferences prefs =
        ContextHolder.getInstance().getContext().getSharedPreferences("settings",
            Context.MODE_PRIVATE);
    prefs.edit().putBoolean("auto_quality", enabled).apply();
  }

  public void setQuality(String scene, int q) {
    boolean old = isAutoQualityEnabled();
    if (old) {
      // Resetting the cache to -1 makes the check below pass for any q from 0 to 3. Leaving auto
      // mode therefore always writes q and notifies, even if q equals the old manual quality.
      quality = -1;
      setAutoQualityEnabled(false);
    }
    // Outside auto mode, setting the same quality again writes nothing and notifies no one.
    if (quality != q) {
      quality = q;
      final SharedPreferences prefs =
          ContextHolder.getInstance().getContext().getSharedPreferences("settings",
              Context.MODE_PRIVATE);
      prefs.edit().putInt("quality", q).apply();
      notifyQualityChanged(scene, q);
    }
  }

  public String getQualityText(int q) {
    if (q == 0) {
      return "standard";
    } else if (q == 3) {
      return "fluent";
    } else if (q == 1) {
      return "hq";
    } else if (q == 2) {
      return "sq";
    } else {
      return "";
    }
  }

  private QualityManager(){
  }

  private static class InstanceHolder {

    private static QualityManager instance = new QualityManager();
  }
}
