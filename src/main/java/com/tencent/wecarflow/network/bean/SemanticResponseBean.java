/*
 * Carries the result of a semantic query: a reply, a result type, songs, an album, news items and
 * paging hints. The song and news getters do not return the stored lists directly. They run them
 * through BeanUtils on each call, either filtering out unplayable songs or converting news items
 * into NewsMediaBean.
 */
package com.tencent.wecarflow.network.bean;




import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import java.util.List;

public class SemanticResponseBean extends BaseResponseBean {

    private List<BaseSongItemBean> songlist;
    private String reply;
    private int display_search_page;// 是否显示搜索界面
    private String type;
    private AlbumSearchBean album;
    private List<NewsItemBean> newslist;
    /**
     * has_more starts as true when the bean is built through its constructor, so hasMore reports
     * more results unless the response or setHas_more clears it.
     */
    boolean has_more = true;
    private int nowIndex;
    private int matchCode;

    public AlbumSearchBean getAlbum() {
        return album;
    }

    public void setAlbum(AlbumSearchBean album) {
        this.album = album;
    }

    /**
     * setSong_list writes the same songlist field that both song getters filter.
     */
    public void setSong_list(List<BaseSongItemBean> list) {
        this.songlist = list;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setDisplay_search_page(int display_search_page) {
        this.display_search_page = display_search_page;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public String getType() {
        return type;
    }

    public String getReply() {
        return reply;
    }

    /**
     * Only the exact value 1 turns the search page on, and 0, 2 or any other number counts as off.
     */
    public boolean isShowSearch() {
        return display_search_page == 1;
    }

    /**
     * The list is filtered again on every call, so repeated calls redo the work and return
     * whatever list filterUnplayableMusic builds.
     */
    public List<BaseSongItemBean> getSongList() {
        // 过滤不可播放的歌曲
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public List<NewsMediaBean> getNewslist() {
        return BeanUtils.convertNewsFeedList(newslist);
    }


    /**
     * Prints only the raw, unfiltered song list.
     */
    @Override
    public String toString() {
        return "list : " + songlist;
    }

    public boolean hasMore() {
        return has_more;
    }

    public int getNowIndex() {
        return nowIndex;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    public int getMatchCode() {
        return matchCode;
    }

    public void setMatchCode(int matchCode) {
        this.matchCode = matchCode;
    }

    /**
     * Uses the two-argument form of the same filter with true, while getSongList uses the
     * one-argument form.
     */
    public List<BaseSongItemBean> getOriginSongList() {
        return BeanUtils.filterUnplayableMusic(songlist, true);
    }
}
