/*
 * Carries the user id and five integers: cp id, bind type, bind sub type, secondary page and
 * parent page id, all private.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取该二级页面对应的三方账号绑定信息
 */
public class GetServBindPageInfoRequest extends TaaBaseRequestBean {

    private int cp_id;
    private int bind_type;
    private int bind_sub_type;
    private int secondary_page;
    private int parent_page_id;

    /**
     * Argument order matches field order; all five ints are set before init() runs.
     */
    public GetServBindPageInfoRequest(String userid, int cp_id, int bind_type,
            int bind_sub_type, int secondary_page, int parent_page_id) {
        this.userid = userid;
        this.cp_id = cp_id;
        this.bind_type = bind_type;
        this.bind_sub_type = bind_sub_type;
        this.secondary_page = secondary_page;
        this.parent_page_id = parent_page_id;
        init();
    }
}
