/*
 * Carries only the keyword w for a suggestion request and calls init() once it is set.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchSuggestRequestBean extends TaaBaseRequestBean {

    public SearchSuggestRequestBean(String w) {
        this.w = w;
        init();
    }

    String w;
}
