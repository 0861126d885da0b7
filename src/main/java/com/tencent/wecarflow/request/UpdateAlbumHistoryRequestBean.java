/*
 * Builds a request body that uploads a user's list of album history items under a sub_type.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.UpdateAlbumHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateAlbumHistoryRequestBean extends TaaBaseRequestBean {
  /**
   * The constructor always overwrites the "playlist" default with its subType, even when subType
   * is null.
   */
  String sub_type = "playlist";

  private List<UpdateAlbumHistoryItemBean> data;
  String source_info;

  public UpdateAlbumHistoryRequestBean(String userid, String subType, String source,
      List<UpdateAlbumHistoryItemBean> list) {
    this.sub_type = subType;
    this.userid = userid;
    this.data = list;
    this.source_info = source;
    init();
  }


}
