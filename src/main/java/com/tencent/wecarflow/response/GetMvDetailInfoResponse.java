/*
 * Holds a list of MV details from the mv_list key. getMvDetailInfo returns its first element, or
 * null when the list is null or empty.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.MvDetailInfo;

import java.util.List;

public class GetMvDetailInfoResponse extends BaseResponseBean {

    private List<MvDetailInfo> mv_list;

    public List<MvDetailInfo> getMv_list() {
        return mv_list;
    }

    public void setMv_list(List<MvDetailInfo> mv_list) {
        this.mv_list = mv_list;
    }

    public MvDetailInfo getMvDetailInfo() {
        if (mv_list != null && !mv_list.isEmpty()) {
            return mv_list.get(0);
        }
        return null;
    }
}
