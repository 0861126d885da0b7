/*
 * Response holding the item list of one music tab, with a plain getter and setter.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.net.network.bean.secondary.music.MusicTabItemBean;
import java.util.List;

public class MusicSecondTabResponseBean extends BaseResponseBean {
    private List<MusicTabItemBean> list;

    public List<MusicTabItemBean> getList() {
        return list;
    }

    public void setList(List<MusicTabItemBean> list) {
        this.list = list;
    }
}
