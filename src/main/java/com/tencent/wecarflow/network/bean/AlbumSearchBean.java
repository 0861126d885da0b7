/*
 * Album search result that adds the album's program list to the fields inherited from AlbumBean.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.AlbumBean;
import java.util.List;

public class AlbumSearchBean extends AlbumBean {
    /**
     * May be null if the response had no show_list.
     */
    List<AlbumProgramBean> show_list;

    public List<AlbumProgramBean> getShow_list() {
        return show_list;
    }

    public void setShow_list(List<AlbumProgramBean> show_list) {
        this.show_list = show_list;
    }


}
