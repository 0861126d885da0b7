/*
 * Radio album list, available either as the raw AlbumBean list or converted to RadioMediaBean
 * items.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.AlbumBean;
import com.tencent.wecarflow.bean.RadioMediaBean;

import java.util.ArrayList;
import java.util.List;

public class TypeRadioResponseBean extends BaseResponseBean {

    List<AlbumBean> album_list;

    public List<AlbumBean> getAlbum() {
        return album_list;
    }

    /**
     * Builds a new list on every call, empty when album_list is null or empty. Each album becomes
     * a "radio" item whose album id fills both the item id and the container id. The author is
     * empty, and the cover, name and description become the image, title and content.
     */
    public List<RadioMediaBean> getAlbumList() {
        List<RadioMediaBean> albumList = new ArrayList<>();
        if (album_list != null && !album_list.isEmpty()) {
            for (AlbumBean item : album_list) {
                RadioMediaBean bean = new RadioMediaBean();
                bean.setItemId(item.getAlbumId());
                bean.setItemContainerId(item.getAlbumId());
                bean.setItemType("radio");
                bean.setItemAuthor("");
                bean.setItemImageUrl(item.getAlbumCover());
                bean.setItemTitle(item.getAlbumName());
                bean.setItemContent(item.getAlbumDesc());
                albumList.add(bean);
            }
        }
        return albumList;
    }

    public List<AlbumBean> getAlbum_list() {
        return album_list;
    }

    public void setAlbum_list(List<AlbumBean> album_list) {
        this.album_list = album_list;
    }
}
