/*
 * Searches songs by name for keyword w with offset and limit, forwarding "" as source_info from
 * the five-argument form.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchSongByNameRequestBean extends TaaBaseRequestBean {
  String w;
  String t = "0";
  int offset;
  int limit;
  String source_info;
  /**
   * Fixed at "22" for every instance; only t, w, offset, limit and source_info come from
   * arguments.
   */
  String area_serial_id = String.valueOf(22);

  public SearchSongByNameRequestBean(String userid, String w, String t, int offset, int limit) {
    this(userid, w, t, offset, limit, "");
  }

  public SearchSongByNameRequestBean(String userid, String w, String t, int offset, int limit, String source_info) {
    this.userid = userid;
    this.w = w;
    this.t = t;
    this.offset = offset;
    this.limit = limit;
    this.source_info = source_info;
    init();
  }
}
