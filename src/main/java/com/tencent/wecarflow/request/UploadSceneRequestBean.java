/*
 * Builds a request body that sends a user's list of scene items under the JSON key
 * scenes_item_list.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.ScenesItem;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class UploadSceneRequestBean extends TaaBaseRequestBean {

  @SerializedName("scenes_item_list")
  private List<ScenesItem> scenesItemList;

  public UploadSceneRequestBean(String userId, List<ScenesItem> scenesItemList) {
    // The user id goes through the base-class setter; init() is called only after the list is
    // stored.
    setUserId(userId);
    this.scenesItemList = scenesItemList;
    init();
  }
}
