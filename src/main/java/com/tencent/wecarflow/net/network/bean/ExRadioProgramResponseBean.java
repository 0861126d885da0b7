/*
 * Response for a radio album: its id, name, cover, description and program list, all readable
 * through getters only, with no setters in this class.
 */
package com.tencent.wecarflow.net.network.bean;



import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import java.util.List;

public class ExRadioProgramResponseBean extends BaseResponseBean {

    /**
     * album_id : xxxx
     * album_name : xxxx
     * album_cover : xxxx
     * album_desc : xxxx
     * show_list : [{"program_id":"xxxx","program_title":"xxxx","program_cover":"xxxx"}]
     */

    String album_id;
    String album_name;
    String album_cover;
    String album_desc;
    /**
     * Typed as AlbumProgramBean entries; getShowList returns this list as stored, or null when it
     * was never filled.
     */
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
