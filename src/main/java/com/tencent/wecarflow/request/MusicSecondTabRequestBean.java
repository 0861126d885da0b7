/*
 * Holds a paged music second-tab query by id and title, with source info. type stays music because
 * no constructor changes it.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicSecondTabRequestBean extends TaaBaseRequestBean {

    String type="music";

    String title;

    String id;

    int offset;

    int limit;

    String source_info;

    /**
     * id comes before title among the arguments. Both are strings, so swapping them still compiles
     * but sends the wrong values.
     */
    public MusicSecondTabRequestBean(String userid, String id, String title, String source_info, int offset, int limit) {
        this.userid = userid;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;

        init();
    }
}
