/*
 * Builds a request body that uploads a user's list of UpdateMixedFlowMusicHistoryitemBean entries
 * with the source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.UpdateMixedFlowMusicHistoryitemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateMixedFlowMusicHistoryRequestBean extends TaaBaseRequestBean {

  private List<UpdateMixedFlowMusicHistoryitemBean> data;
  String sub_type = "";
  String source_info;

  public UpdateMixedFlowMusicHistoryRequestBean(String userid, String subType,
      String sourceInfo, List<UpdateMixedFlowMusicHistoryitemBean> list) {
    this.userid = userid;
    // The list is stored by reference, so a null list leaves data null and later changes to the
    // list show up in the request.
    this.data = list;
    this.source_info = sourceInfo;
    init();
  }
}
