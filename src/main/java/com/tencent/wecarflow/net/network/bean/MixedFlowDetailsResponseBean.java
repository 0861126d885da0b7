/*
 * Response for a mixed flow page, holding basic info, paging values and a list of mixed items,
 * each with slots for a self-built audio, track, song or news payload. The inner classes are
 * non-static, so each instance is tied to an enclosing response object. The class ends with public
 * String constants such as SONG and NEWS.
 */
package com.tencent.wecarflow.net.network.bean;





import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class MixedFlowDetailsResponseBean extends BaseResponseBean {

    /**
     * offset and total are public and also have getters, and offset alone has a setter, so callers
     * can rewrite it after parsing.
     */
    public int offset;
    public int total;

    private BasicInfoBean basic_info;
    /**
     * Backing field for getItemList, read from the disc_list key.
     */
    private List<MixedItem> disc_list;
    private int display_disc;

    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    public List<MixedItem> getItemList() {
        return disc_list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * One flow entry with four payload fields (self-built audio, track, song and news) alongside
     * type, id, listening type and icon; nothing here links type to a particular payload.
     */
    public class MixedItem {
        public SelfBuiltAudio self_built_audio;
        public AlbumProgramBean track;
        public BaseSongItemBean song;
        public NewsItemBean news;
        private String type;
        private String id;
        private String listening_type;
        private String icon;
        /**
         * Mixed flow id and title are public and also have setters, so they can be filled in after
         * parsing.
         */
        public String mixedflow_id;
        public String mixedflow_title;

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        /**
         * getListenType and setListenType read and write listening_type.
         */
        public String getListenType() {
            return listening_type;
        }

        public String getMixedflowId() {
            return mixedflow_id;
        }

        public String getMixedflowTitle() {
            return mixedflow_title;
        }

        public NewsItemBean getNews() {
            return news;
        }

        public SelfBuiltAudio getSelfBuiltAudio() {
            return self_built_audio;
        }

        public BaseSongItemBean getSong() {
            return song;
        }

        public AlbumProgramBean getTrack() {
            return track;
        }

        public String getType() {
            return type;
        }

        public void setListenType(String listening_type) {
            this.listening_type = listening_type;
        }

        public void setMixedflowId(String mixedflow_id) {
            this.mixedflow_id = mixedflow_id;
        }

        public void setMixedflowTitle(String mixedflow_title) {
            this.mixedflow_title = mixedflow_title;
        }
    }

    /**
     * Payload for a self-built audio entry: ids, title, type, cover, play URL, update and play
     * times, and source info.
     */
    public class SelfBuiltAudio {
        public String mixedflow_id;
        public String mixedflow_title;
        public String src_from;
        @Expose
        public String audio_id;
        public String audio_title;
        public String audio_type;
        public String audio_cover;
        public String play_url;
        public long update_time;
        public long play_time;
        /**
         * Starts as an empty string, so getSourceInfo returns that rather than null when no value
         * has been assigned.
         */
        public String source_info = "";

        public String getAudioCover() {
            return audio_cover;
        }

        public String getAudioId() {
            return audio_id;
        }

        public String getAudioTitle() {
            return audio_title;
        }

        public String getAudioType() {
            return audio_type;
        }

        /**
         * getMixed_id and getMixed_title read mixedflow_id and mixedflow_title under shorter
         * names.
         */
        public String getMixed_id() {
            return mixedflow_id;
        }

        public String getMixed_title() {
            return mixedflow_title;
        }

        public long getPlayTime() {
            return play_time;
        }

        public String getPlayUrl() {
            return play_url;
        }

        public String getSourceInfo() {
            return source_info;
        }

        public String getSrcFrom() {
            return src_from;
        }

        public void setMixed_id(String mixed_id) {
            this.mixedflow_id = mixed_id;
        }

        public void setMixed_title(String mixed_title) {
            this.mixedflow_title = mixed_title;
        }
    }

    /**
     * Public String constants kept on the response class; each value is the lower-case form of its
     * name, except MIXEDFLOWTYPE.
     */
    public static final String GREETING = "greeting";
    public static final String TRANSITION = "transition";
    public static final String SONG = "song";
    public static final String TRACK = "track";
    public static final String NEWS = "news";
    public static final String ADVERTISEMENT = "advertisement";
    public static final String OTHER = "other";
    public static final String PARTITION = "partition";
    public static final String MIXEDFLOWTYPE = "mixed_flow_item_type";
}
