/*
 * Holds a total and a list of MV tags from the mv_tags key, exposed through getMvTags and
 * setMvTags. total is 0 when absent.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.MvTag;

import java.util.List;

public class GetMvTagsResponse extends BaseResponseBean {

    private int total;
    private List<MvTag> mv_tags;


    public int getTotal() {
        return total;
    }


    public List<MvTag> getMvTags() {
        return mv_tags;
    }


    public void setTotal(int total) {
        this.total = total;
    }


    public void setMvTags(List<MvTag> taglist) {
        this.mv_tags = taglist;
    }


}
