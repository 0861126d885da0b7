/*
 * Carries a singer detail page: an offset, a nested Singer record and the singer's song list. The
 * outer getters pull song and album counts, name, picture and area out of the nested record, so
 * callers need not reach into it.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.BaseSongItemBean;
import java.util.List;

/**
 * 歌手详情页接口
 */
public class SingerDetailResponseBean extends BaseResponseBean {

    /**
     * The song count and album count getters fall back to zero when singer is null, while the name,
     * picture and area getters fall back to an empty string.
     */
    int offset;
    /**
     * singer may be null, which is why every outer getter checks it first. getSonglist has no such
     * guard and returns null when songlist was never set.
     */
    Singer singer;
    List<BaseSongItemBean> songlist;

    public int getSong_sum() {
        return singer != null ? singer.getSong_num() : 0;
    }

    public int getAlbum_sum() {
        return singer != null ? singer.getAlbum_num() : 0;
    }

    public String getSinger_name() {
        return singer != null ? singer.getSinger_name() : "";
    }

    public String getSinger_pic() {
        return singer != null ? singer.getSinger_pic() : "";
    }

    public String getArea() {
        return singer != null ? singer.getArea() : "";
    }

    public List<BaseSongItemBean> getSonglist() {
        return songlist;
    }

    /**
     * Singer is an inner class, not a static one, so each instance belongs to an outer response.
     * Its id, mid, translated name and source_info are not read by any outer getter.
     */
    public class Singer {

        int album_num;
        String area;
        int singer_id;
        String singer_mid;
        String singer_name;
        String singer_pic;
        String singer_translator_name;
        /**
         * song_num and album_num are ints, so they read as 0 when the response omits them, the
         * same value the outer getters return for a null singer.
         */
        int song_num;
        String source_info;

        public String getSource_info() {
            return source_info;
        }

        public int getAlbum_num() {
            return album_num;
        }

        public String getArea() {
            return area;
        }

        public int getSinger_id() {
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
    }
}
