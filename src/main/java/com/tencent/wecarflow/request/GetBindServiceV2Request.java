/*
 * Carries a user id and an integer list of cp ids, both assigned before the inherited init() call.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

/**
 * 获取三方账号绑定信息
 */
public class GetBindServiceV2Request extends TaaBaseRequestBean {

    private List<Integer> cp_id_list;

    public GetBindServiceV2Request(String userid, List<Integer> cp_id_list) {
        this.cp_id_list = cp_id_list;
        this.userid = userid;
        init();
    }
}
