/*
 * Persists source-info strings in an MMKV store, one key per context: the last played source, the
 * current menu, liked songs, song-list details and the first-page item list. The first-page data
 * is kept as a JSON list of FindFixItem and searched by type on each read. Setting the current
 * menu also sets the last-played source, which in turn clears the from-play-history flag, so code
 * that wants that flag true must set it after those calls. The store is opened in the constructor,
 * on the first getInstance call.
 */
package com.tencent.wecarflow.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bean.FindFixItem;
import com.tencent.wecarflow.utils.ContextHolder;

import java.lang.reflect.Type;
import java.util.List;

public class SourceInfoStorage {

  private MMKV kvStore = null;
  private static final String SP_NAME = "sourceInfo_sp_name";
  private static final String KEY_CUR_MENU_SOURCEINFO = "cur_play_menu_sourceInfo";

  public String getLastPlaySourceInfo() {
    return kvStore
        .decodeString("sourceInfo_play_last", "");
  }

  /**
   * Parses the stored list on every call. If several items share the type, the last one wins,
   * since the loop does not stop at a match. Returns "" when nothing is stored or no type matches.
   */
  public String getFirstPageSourceInfo(String type) {
    String sourceInfo = "";
    String firstPageData = kvStore
        .decodeString("sourceInfo_first_page_data", "");
    //遍历List判断是否有相同的type
    if (!TextUtils.isEmpty(firstPageData)) {
      Type listType = new TypeToken<List<FindFixItem>>() {
      }.getType();
      Gson gson = new Gson();
      List<FindFixItem> findFixItemList = gson.fromJson(firstPageData, listType);
      if (null != findFixItemList && findFixItemList.size() > 0) {
        for (FindFixItem findFixItem : findFixItemList) {
          if (null != findFixItem) {
            if (TextUtils.equals(findFixItem.getType(), type)) {
              sourceInfo = findFixItem.getSource_info();
            }
          }
        }
      }
    }
    return sourceInfo;
  }

  public String getLikeSourceInfo() {
    return kvStore
        .decodeString("sourceInfo_song_like", "");
  }

  public String getSongListDetailSourceInfo() {
    return kvStore
        .decodeString("sourceInfo_song_list_detail", "");
  }

  //标记本次播放是否来自于‘播放历史’
  private static final String KEY_PLAY_LAST_CHAIN = "is_from_play_last_chain";
  /**
   * Records whether the current playback was started from play history.
   */
  public void setFromPlayLast(boolean isFromPlayLast) {
    kvStore.encode(KEY_PLAY_LAST_CHAIN, isFromPlayLast);
  }
  public boolean isFromPlayLast() {
    return kvStore.decodeBool(KEY_PLAY_LAST_CHAIN,
        false);
  }

  /**
   * The source info of the menu now playing, as setCurMenuSourceInfo saved it.
   */
  public String getSourceInfo() {
    return kvStore.decodeString(KEY_CUR_MENU_SOURCEINFO, "");
  }

  public String getMusicSourceInfo() {
    return getFirstPageSourceInfo("music");
  }

  public String getBroadcastSourceInfo() {
    return getFirstPageSourceInfo("broadcast");
  }

  public void setCurMenuSourceInfo(String sourceInfo) {
    kvStore.encode(KEY_CUR_MENU_SOURCEINFO, sourceInfo);
    // Keeps the last-played source in step with the current menu.
    setPlayLastSourceInfo(sourceInfo);
  }

  public void setPlayLastSourceInfo(String sourceInfo) {
    kvStore.encode("sourceInfo_play_last", sourceInfo);
    // Any new last-played source counts as not coming from play history until
    // setFromPlayLast(true) follows.
    setFromPlayLast(false);
  }

  public void setLikeSourceInfo(String sourceInfo) {
    kvStore.encode("sourceInfo_song_like", sourceInfo);
  }

  public void setSongListDetailSourceInfo(String sourceInfo) {
    kvStore.encode("sourceInfo_song_list_detail", sourceInfo);
  }

  public void setFirstPageData(List<FindFixItem> findFixItemList) {
    // A null or empty list is ignored, leaving the earlier first-page data in place.
    if (null != findFixItemList && findFixItemList.size() > 0) {
      String findFixData = new Gson().toJson(findFixItemList);
      kvStore.encode("sourceInfo_first_page_data", findFixData);
    }
  }

  private SourceInfoStorage() {
    // MMKV must be initialized before mmkvWithID can open the store.
    MMKV.initialize(ContextHolder.getContext());
    kvStore = MMKV.mmkvWithID(SP_NAME, MMKV.SINGLE_PROCESS_MODE);
  }

  private static class InstanceHolder {

    private static SourceInfoStorage instance = new SourceInfoStorage();
  }

  public static SourceInfoStorage getInstance() {
    return InstanceHolder.instance;
  }

}
