/*
 * One page of singers as com.tencent.wecarflow.bean.Singer entries, not the nested profile type of
 * SingerDetailResponseBean, with the overall total count.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.Singer;

import java.util.List;

public class SingerListResponse extends BaseResponseBean {

    private int total;

    private List<Singer> singers;

    public List<Singer> getSingers() {
        return singers;
    }

    public int getTotal() {
        return total;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
