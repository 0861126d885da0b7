/*
 * Response bean for a recommendation detail, holding a song list, a news list, an album, a total
 * count and basic info. Only the song list is processed on read; the other getters return their
 * fields unchanged.
 */
package com.tencent.wecarflow.network.bean;





import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import java.util.List;

public class FindRecommendDetailResponseBean extends BaseResponseBean {

    List<BaseSongItemBean> songlist;
    List<NewsItemBean> newslist;
    AlbumSearchBean album;
    int total;

    BasicInfoBean basic_info;

    /**
     * Every call passes the stored list through BeanUtils.filterUnplayableMusic instead of
     * returning the field directly.
     */
    public List<BaseSongItemBean> getSonglist() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public List<NewsItemBean> getNewslist(){
        return newslist;
    }

    public AlbumSearchBean getAlbum(){
        return album;
    }
    public void setSonglist(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }

    public void setNewslist(List<NewsItemBean> newslist){
        this.newslist = newslist;
    }

    public void setAlbum(AlbumSearchBean album){
        this.album = album;
    }

    public BasicInfoBean getBasicinfo() {
        return basic_info;
    }

    /**
     * total is its own field and is not computed from the sizes of the lists.
     */
    public int getTotal() {
        return total;
    }
}
