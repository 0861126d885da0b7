/*
 * Details bean for a program: forwards the header type to DetailsBean, then fills the
 * AlbumProgramBean, the inherited from field and albumId.
 */
package com.tencent.wecarflow.network.bean;

public class DetailsProgramBean extends DetailsBean {
    AlbumProgramBean albumProgramBean;
    public DetailsProgramBean(String albumId,int headerType,AlbumProgramBean albumProgramBean,String from) {
        super(headerType);
        this.albumProgramBean = albumProgramBean;
        this.from = from;
        this.albumId = albumId;
    }

    public AlbumProgramBean getAlbumProgramBean() {
        return albumProgramBean;
    }
}
