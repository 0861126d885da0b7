/*
 * Song detail response holding a raw song list. It offers several views of that list: unfiltered,
 * filtered for playability, or filtered for trial playback, plus a report string.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.common.R;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.List;

/**
 * 获取音乐详情
 */
public class SongInfoResponseBean extends BaseResponseBean {
    private List<BaseSongItemBean> songlist;

    /**
     * Builds one record; index 2 gives
     * "{index:2,type:music,vedeo_id:<id>,video_source_id:<source>,title:<title>},", and the
     * trailing comma lets records be appended back to back.
     */
    public String getItemReportInfo(int i, BaseSongItemBean info) {
        StringBuilder sb = new StringBuilder();
        sb.append("{index:" + i);
        sb.append(",type:music");
        sb.append(",vedeo_id:" + info.getSong_id());
        sb.append(",video_source_id:" + info.getSourceInfo());
        sb.append(",title:" + info.getItemTitle() + "},");
        return sb.toString();
    }

    public List<BaseSongItemBean> getNoFilterSonglist() {
        return songlist;
    }

    public List<BaseSongItemBean> getOriginSongList() {
        return BeanUtils.filterUnplayableMusic(songlist, true);
    }

    public String getReportInfo() {
        // A null or empty list gives "". Otherwise the result ends with the comma after the last
        // record.
        if (songlist == null || songlist.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < songlist.size(); i++) {
            builder.append(getItemReportInfo(i, songlist.get(i)));
        }
        return builder.toString();
    }


    public List<BaseSongItemBean> getSonglist() {
        // The resource flag R.bool.is_test_vip picks the test variant of the trial filter.
        // ContextHolder2 must already hold a context when this runs.
        if (ContextHolder2.getContext().getResources().getBoolean(R.bool.is_test_vip)) {
            return BeanUtils.filterTryUnplayableMusicTest(songlist);
        }
        return BeanUtils.filterTryUnplayableMusic(songlist);
    }

    @Override
    public boolean hasData() {
        // Checks only the list; the base class check is not consulted.
        return songlist != null && !songlist.isEmpty();
    }

    public void setSonglist(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }

    @Override
    public String toString() {
        return "errcode : " + errcode + "  songList : " + songlist;
    }
}
