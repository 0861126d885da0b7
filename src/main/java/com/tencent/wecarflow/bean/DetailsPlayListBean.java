/*
 * A DetailsBean row carrying one BaseSongItemBean; unlike the mixed-flow child row, the song can
 * be replaced later through setBaseSongItemBean.
 */
package com.tencent.wecarflow.bean;

public class DetailsPlayListBean extends DetailsBean {

    BaseSongItemBean baseSongItemBean;

    public DetailsPlayListBean(int headerType,BaseSongItemBean baseSongItemBean) {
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
