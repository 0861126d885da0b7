/*
 * An AlbumBean from search results that also carries the album's program list, as decoded from
 * show_list.
 */
package com.tencent.wecarflow.bean;

import java.util.List;

public class AlbumSearchBean extends AlbumBean {
    List<AlbumProgramBean> show_list;

    public List<AlbumProgramBean> getShowList() {
        return show_list;
    }

    public void setShowList(List<AlbumProgramBean> showList) {
        this.show_list = showList;
    }
}
