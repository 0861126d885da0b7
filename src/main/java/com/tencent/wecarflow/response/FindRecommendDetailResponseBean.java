/*
 * Holds a recommendation detail reply: a total, an album, song and news lists, and basic info.
 * Gson reads each one under its field name as the JSON key.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.AlbumSearchBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.NewsItemBean;

import java.util.List;

public class FindRecommendDetailResponseBean extends BaseResponseBean {
    int total;
    AlbumSearchBean album;
    List<BaseSongItemBean> songlist;
    List<NewsItemBean> newslist;
    BasicInfoBean basic_info;

    public AlbumSearchBean getAlbum() {
        return album;
    }


    /**
     * Same field as getBasic_info; both names return basic_info.
     */
    public BasicInfoBean getBasicinfo() {
        return basic_info;
    }

    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    public List<NewsItemBean> getNewslist() {
        return newslist;
    }



    /**
     * On each call, passes the stored list through BeanUtils.filterUnplayableMusic and returns
     * that result. setSonglist stores its argument as given.
     */
    public List<BaseSongItemBean> getSonglist() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }



    public int getTotal() {
        return total;
    }

    public void setAlbum(AlbumSearchBean album) {
        this.album = album;
    }



    public void setBasic_info(BasicInfoBean basic_info) {
        this.basic_info = basic_info;
    }

    public void setNewslist(List<NewsItemBean> list) {
        this.newslist = list;
    }



    public void setSonglist(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }



    public void setTotal(int total) {
        this.total = total;
    }



}
