/*
 * Sends only the keyword w for suggestions; no user id is set here.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchSuggestRequestBean extends TaaBaseRequestBean {
  String w;
  public SearchSuggestRequestBean(String w) {
    this.w = w;
    init();
  }
}
