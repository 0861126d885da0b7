/*
 * Response bean for one album: id, cover, name, description and its list of AlbumProgramBean
 * shows, all read-only through getters.
 */
package com.tencent.wecarflow.network.bean;

import java.util.List;

public class ExRadioProgramResponseBean extends BaseResponseBean {

    String album_id;
    String album_cover;
    String album_name;
    String album_desc;
    List<AlbumProgramBean> show_list;

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    /**
     * Returns the stored list itself, so callers see and can change that same list.
     */
    public List<AlbumProgramBean> getShowList(){
        return show_list;
    }
   }
