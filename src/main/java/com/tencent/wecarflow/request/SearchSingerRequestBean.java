/*
 * Searches singers for keyword w with offset and limit; the five-argument constructor forwards ""
 * as source_info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchSingerRequestBean extends TaaBaseRequestBean {
  String w;
  /**
   * Both constructors end up setting t from the caller's argument, replacing this "200".
   */
  String t = "200";
  int offset;
  int limit;
  String source_info;
  /**
   * Stays "22" for every instance; no constructor sets it.
   */
  String area_serial_id = String.valueOf(22);

  public SearchSingerRequestBean(String userid, String w, String t, int offset, int limit) {
    this(userid, w, t, offset, limit, "");
  }

  public SearchSingerRequestBean(String userid, String w, String t, int offset, int limit, String source_info) {
    this.userid = userid;
    this.w = w;
    this.t = t;
    this.offset = offset;
    this.limit = limit;
    this.source_info = source_info;
    init();
  }

}
