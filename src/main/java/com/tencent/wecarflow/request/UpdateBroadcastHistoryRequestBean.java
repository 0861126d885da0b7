/*
 * Builds a request body that uploads a user's broadcast history items with the source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.UpdateBroadcastHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateBroadcastHistoryRequestBean extends TaaBaseRequestBean {
  List<UpdateBroadcastHistoryItemBean> data;

  String source_info;

  public UpdateBroadcastHistoryRequestBean(String userid, String source,
      List<UpdateBroadcastHistoryItemBean> list) {
    this.userid = userid;
    // The caller's list is stored by reference, not copied, so changes made to it before
    // serialization show up in the request.
    this.data = list;
    this.source_info = source;
    init();
  }
}
