/*
 * Singer detail response: a nested Singer profile plus a page of that singer's songs and its
 * offset. The flattened getters read through the profile and return 0 or "" when no Singer is set.
 * They can still return null when the Singer's own field is null. hasData requires both the singer
 * and the song list.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;

import java.util.List;

public class SingerDetailResponseBean extends BaseResponseBean {

    @SerializedName("songlist")
    List<BaseSongItemBean> songList;
    int offset;
    Singer singer;

    public int getAlbum_sum() {
        return singer != null ? singer.getAlbum_num() : 0;
    }

    public String getArea() {
        return singer != null ? singer.getArea() : "";
    }

    public int getOffset() {
        return offset;
    }

    public Singer getSinger() {
        return singer;
    }

    public String getSinger_name() {
        return singer != null ? singer.getSinger_name() : "";
    }

    public String getSinger_pic() {
        return singer != null ? singer.getSinger_pic() : "";
    }

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }

    public int getSong_sum() {
        return singer != null ? singer.getSong_num() : 0;
    }

    public String getSourceInfo() {
        return singer != null ? singer.getSource_info() : "";
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSinger(Singer singer) {
        this.singer = singer;
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }

    /**
     * Acts only when no Singer exists; it then creates one holding just this count. If a Singer is
     * already set, the call changes nothing and the parsed song_num stays.
     */
    public void setSong_sum(int song_num) {
        if (singer == null) {
            singer = new Singer();
            singer.song_num = song_num;
        }
    }

    @Override
    public boolean hasData() {
        return super.hasData() && singer != null && songList != null;
    }

    /**
     * Profile block parsed from the response. Its fields map by their own names, except singer_id,
     * which is filled from either "singer_id_str" or "singer_id".
     */
    public static class Singer {

        int album_num;
        String area;
        @SerializedName(value = "singer_id_str", alternate = "singer_id")
        String singer_id;
        String singer_mid;
        String singer_name;
        String singer_pic;
        String singer_translator_name;
        int song_num;
        String source_info;

        public int getAlbum_num() {
            return album_num;
        }

        public String getArea() {
            return area;
        }

        public String getSinger_id() {
            return singer_id;
        }

        public String getSinger_mid() {
            return singer_mid;
        }

        public String getSinger_name() {
            return singer_name;
        }

        public String getSinger_pic() {
            return singer_pic;
        }

        public String getSinger_translator_name() {
            return singer_translator_name;
        }

        public int getSong_num() {
            return song_num;
        }

        public String getSource_info() {
            return source_info;
        }
    }
}
