/*
 * Details row wrapping a single song item; headerType goes to DetailsBean, and the song item can
 * be replaced after construction through setBaseSongItemBean.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.BaseSongItemBean;
public class DetailsPlayListBean extends DetailsBean {

    BaseSongItemBean baseSongItemBean;

    public DetailsPlayListBean(int headerType, BaseSongItemBean baseSongItemBean) {
        super(headerType);
        this.baseSongItemBean = baseSongItemBean;
    }

    public BaseSongItemBean getBaseSongItemBean() {
        return baseSongItemBean;
    }

    public void setBaseSongItemBean(BaseSongItemBean baseSongItemBean) {
        this.baseSongItemBean = baseSongItemBean;
    }
}
