/*
 * Holds an album's id, name, description, cover and show list. The package-private fields are
 * named as their JSON keys, and only getters exist, so values come from deserialization alone.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.AlbumProgramBean;

import java.util.List;

public class ExRadioProgramResponseBean extends BaseResponseBean{
    String album_id;
    String album_name;
    String album_desc;
    String album_cover;
    List<AlbumProgramBean> show_list;

    public String getAlbum_cover() {
        return album_cover;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public List<AlbumProgramBean> getShowList() {
        return show_list;
    }
}
