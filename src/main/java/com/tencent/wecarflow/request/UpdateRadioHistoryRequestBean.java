/*
 * Builds a request body that uploads a user's radio history items with the source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.UpdateRadioHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class UpdateRadioHistoryRequestBean extends TaaBaseRequestBean {

  private List<UpdateRadioHistoryItemBean> data;
  String source_info;

  public UpdateRadioHistoryRequestBean(String userid, String subType,
      String source, List<UpdateRadioHistoryItemBean> list) {
    this.userid = userid;
    // The list is stored by reference, so a null list leaves data null and later changes to the
    // list show up in the request.
    this.data = list;
    this.source_info = source;
    init();
  }
}
