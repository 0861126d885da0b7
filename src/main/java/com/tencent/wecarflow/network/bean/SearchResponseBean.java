/*
 * Carries a page of single-song results along with the current count, the current page, the
 * overall total and the searched keyword. Every field is exposed only through getters.
 */
package com.tencent.wecarflow.network.bean;

import java.util.List;

public class SearchResponseBean extends BaseResponseBean {

    int cur_num;
    int cur_page;
    int total_num;
    String keyword;

    List<SingleSongItemBean> single_list;

    public int getCur_num() {
        return cur_num;
    }

    public int getCur_page() {
        return cur_page;
    }

    public int getTotal_num() {
        return total_num;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<SingleSongItemBean> getSingle_list() {
        return single_list;
    }

}
