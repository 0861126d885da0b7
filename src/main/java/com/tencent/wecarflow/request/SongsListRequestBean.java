/*
 * Builds the request body for one page of a list chosen by dissid, with the page number and page
 * size passed as strings.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SongsListRequestBean extends TaaBaseRequestBean {

  String dissid;
  String page;
  String page_size;
  String source_info;

  /**
   * This form leaves source_info null; use the five-argument form to send it.
   */
  public SongsListRequestBean(String userid, String id, String page, String page_size) {
    this.dissid = id;
    this.userid = userid;
    this.page = page;
    this.page_size = page_size;
    init();
  }

  /**
   * Here source_info comes before page and page_size in the argument order.
   */
  public SongsListRequestBean(String userid, String id, String source_info, String page, String page_size) {
    this.dissid = id;
    this.userid = userid;
    this.page = page;
    this.page_size = page_size;
    this.source_info = source_info;
    init();
  }
}
