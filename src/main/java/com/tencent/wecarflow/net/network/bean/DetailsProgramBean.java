/*
 * Details row for one album program. After DetailsBean takes headerType, it stores the program and
 * writes the inherited from and albumId fields, which DetailsBean exposes through getFrom and
 * getAlbumId.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.bean.AlbumProgramBean;
public class DetailsProgramBean extends DetailsBean {

    public AlbumProgramBean getAlbumProgramBean() {
        return albumProgramBean;
    }

    AlbumProgramBean albumProgramBean;

    public DetailsProgramBean(String albumId, int headerType, AlbumProgramBean albumProgramBean , String from) {
        super(headerType);
        this.albumProgramBean = albumProgramBean;
        this.from = from;
        this.albumId = albumId;
    }
}
