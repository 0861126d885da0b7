/*
 * Response carrying a recommended item's details: an album, basic info, a song list, a news list
 * and a total. Only album, songlist and newslist have setters; basic_info and total can only be
 * read here.
 */
package com.tencent.wecarflow.net.network.bean;






import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.bean.AlbumSearchBean;
import java.util.List;

public class FindRecommendDetailResponseBean extends BaseResponseBean {

    private int total;
    AlbumSearchBean album;

    public AlbumSearchBean getAlbum() {
        return album;
    }


    public BasicInfoBean getBasicinfo() {
        return basic_info;
    }
    public void setAlbum(AlbumSearchBean album) {
        this.album = album;
    }


    List<BaseSongItemBean> songlist;

    /**
     * Returns BeanUtils.filterUnplayableMusic applied to the stored list, not the stored list
     * itself. This runs on every call and the result is not kept, so whatever setSonglist stored
     * passes through the filter again on each read.
     */
    public List<BaseSongItemBean> getSonglist() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public void setSonglist(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }
    List<NewsItemBean> newslist;

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }

    public int getTotal() {
        return total;
    }

    public void setNewslist(List<NewsItemBean> newslist) {
        this.newslist = newslist;
    }
    BasicInfoBean basic_info;

}
