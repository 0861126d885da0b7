/*
 * Builds the request body for listing singers, filtered by area and type.
 */
package com.tencent.wecarflow.request;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SingerListRequest extends TaaBaseRequestBean {
  /**
   * Sent under the key "type" though held as sexId; the constructor takes areaId before sexId.
   */
  @SerializedName("type")
  private String sexId;
  @SerializedName("area")
  private String areaId;
  /**
   * It has no annotation, so its JSON key is the field name.
   */
  private String source_info;

  public SingerListRequest(String userid, String areaId, String sexId, String source) {
    this.userid = userid;
    this.source_info = source;
    this.areaId = areaId;
    this.sexId = sexId;
    init();
  }
}
