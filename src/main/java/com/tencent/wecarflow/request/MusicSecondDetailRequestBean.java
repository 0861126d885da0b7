/*
 * Requests one page of a music second-level detail by id and title.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicSecondDetailRequestBean extends TaaBaseRequestBean {

    String type="music";

    String id;

    String page;

    /**
     * type stays music and pagesize stays the string 30, because no constructor changes either of
     * them. page is also a string, so callers pass page numbers as text.
     */
    String pagesize="30";

    String title;

    public MusicSecondDetailRequestBean(String userid, String id, String page, String title) {
        this.userid = userid;
        this.id = id;
        this.page = page;
        this.title = title;

        init();
    }
}
