/*
 * Builds a request body that uploads a user's music history items under a sub_type.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.UpdateMusicHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateMusicHistoryRequestBean extends TaaBaseRequestBean {
  /**
   * The constructor overwrites the "single_music" default with its subtype argument every time.
   */
  String sub_type = "single_music";

  private List<UpdateMusicHistoryItemBean> data;
  String source_info;

  public UpdateMusicHistoryRequestBean(String userid, String subtype, String source,
      List<UpdateMusicHistoryItemBean> list) {
    this.sub_type = subtype;
    this.userid = userid;
    this.data = list;
    this.source_info = source;
    init();
  }


}
