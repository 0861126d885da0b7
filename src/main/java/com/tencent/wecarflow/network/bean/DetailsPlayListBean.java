/*
 * Details bean that wraps one BaseSongItemBean alongside a header type; the song item is given to
 * the constructor and can later be replaced through setBaseSongItemBean.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.BaseSongItemBean;
public class DetailsPlayListBean extends DetailsBean {

    BaseSongItemBean baseSongItemBean;

    public void setBaseSongItemBean(BaseSongItemBean baseSongItemBean) {
        this.baseSongItemBean = baseSongItemBean;
    }

    public DetailsPlayListBean(int type, BaseSongItemBean baseSongItemBean) {
        super(type);
        this.baseSongItemBean = baseSongItemBean;
    }

    public BaseSongItemBean getBaseSongItemBean() {
        return baseSongItemBean;
    }
}
