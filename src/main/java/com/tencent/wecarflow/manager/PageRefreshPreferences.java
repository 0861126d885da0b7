/*
 * Persists two refresh start indexes in the shared-preferences file page_refresh_sp_name: one kept
 * only for the "rec" page type and one for the recommend page. Both read as 0 when unset, and
 * clear removes both at once.
 */
package com.tencent.wecarflow.manager;

import app.prefs.SharedPrefsUtils;

/**
 * 换一换下标记录
 */
public class PageRefreshPreferences {

  private static class InstanceHolder {

    private static PageRefreshPreferences instance = new PageRefreshPreferences();
  }

  public static PageRefreshPreferences getInstance() {
    return InstanceHolder.instance;
  }

  public void clear() {
    SharedPrefsUtils.clear("page_refresh_sp_name");
    return;
  }

  public int getRecFirstNum(String pageType) {
    int mIndex = 0;
    // Any page type other than "rec" reads 0, and setRecFirstNum ignores it, so only "rec" keeps a
    // stored index.
    if ("rec".equals(pageType)) {
      mIndex = SharedPrefsUtils.getInt("page_refresh_sp_name", "page_refresh_name_first_num", 0);
    }
    return mIndex;
  }

  public int getRecommendFirstNum() {
    int mIndex = SharedPrefsUtils.getInt("page_refresh_sp_name", "page_recommend_first_num", 0);
    return mIndex;
  }

  /**
   * 设置换一换下标
   */
  public void setRecFirstNum(int index, String pageType) {
    if ("rec".equals(pageType)) {
      SharedPrefsUtils.putInt("page_refresh_sp_name", "page_refresh_name_first_num", index);
    }
  }

  public void setRecommendFirstNum(int index) {
    SharedPrefsUtils.putInt("page_refresh_sp_name", "page_recommend_first_num", index);
  }

  private PageRefreshPreferences() {
  }


}
