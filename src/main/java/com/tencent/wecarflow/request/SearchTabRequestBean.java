/*
 * Carries no fields of its own; the constructor just calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchTabRequestBean extends TaaBaseRequestBean {

  public SearchTabRequestBean() {
    init();
  }
}
