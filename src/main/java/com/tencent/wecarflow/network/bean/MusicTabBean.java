/*
 * Tab description that extends TabBean with the list of MusicTabItemBean entries held under it.
 */
package com.tencent.wecarflow.network.bean;



import com.tencent.wecarflow.bean.TabBean;
import com.tencent.wecarflow.net.network.bean.secondary.music.MusicTabItemBean;
import java.util.List;

public class MusicTabBean extends TabBean {
    private List<MusicTabItemBean> list;

    public List<MusicTabItemBean> getList() {
        return list;
    }

    public void setList(List<MusicTabItemBean> list) {
        this.list = list;
    }
}
