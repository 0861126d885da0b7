/*
 * Holds a total and a list of MV info items read from the mv_list key, which the accessors expose
 * as getMvList and setMvList.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.MvInfo;

import java.util.List;

public class GetMvByTagResponse extends BaseResponseBean {

    private int total;
    private List<MvInfo> mv_list;


    public int getTotal() {
        return total;
    }


    public List<MvInfo> getMvList() {
        return mv_list;
    }


    public void setTotal(int total) {
        this.total = total;
    }


    public void setMvList(List<MvInfo> mvlist) {
        this.mv_list = mvlist;
    }

}
