/*
 * Models a mixed playback flow: basic info plus a list of MixedItem entries read from "disc_list".
 * Each entry has slots for a song, a news item, a track or a self-built audio; this class does not
 * check which slot is filled. hasData treats the response as usable only when both basic info and
 * a non-empty list are present. SelfBuiltAudio is Parcelable so it can cross Android Parcels, and
 * its writer and its two readers share one field order.
 */
package com.tencent.wecarflow.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.NewsItemBean;

import java.util.List;

public class MixedFlowDetailsResponseBean extends BaseResponseBean {

    @SerializedName(value = "basic_info")
    private BasicInfoBean basicInfo;
    private int display_disc;
    @SerializedName(value = "disc_list")
    private List<MixedItem> itemList;
    public int offset;
    public int total;
    /**
     * Type labels and a key name for callers to compare against. This class never reads them, so
     * changing a value changes only what callers match.
     */
    public static final String TRANSITION = "transition";
    public static final String MIXEDFLOWTYPE = "mixed_flow_item_type";
    public static final String SONG = "song";
    public static final String NEWS = "news";
    public static final String BOOK = "book";
    public static final String ADVERTISEMENT = "advertisement";
    public static final String TRACK = "track";
    public static final String OTHER = "other";
    public static final String PARTITION = "partition";
    public static final String GREETING = "greeting";

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public List<MixedItem> getItemList() {
        return itemList;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Replaces BaseResponseBean's check without calling super. It returns true only when basicInfo
     * is non-null and itemList is non-null and non-empty. For example, basic_info present with
     * "disc_list": [] gives false, and so does a list with no basic_info.
     */
    @Override
    public boolean hasData() {
        if (basicInfo != null && itemList != null && !itemList.isEmpty()) {
            return true;
        }
        return false;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public static class SelfBuiltAudio implements Parcelable {
        /**
         * Android looks up this static CREATOR to rebuild instances. createFromParcel delegates to
         * the protected Parcel constructor, and newArray returns an array of the requested size
         * filled with null.
         */
        public static final Creator<SelfBuiltAudio> CREATOR = new Creator<SelfBuiltAudio>() {
            @Override
            public SelfBuiltAudio createFromParcel(Parcel parcel) {
                return new SelfBuiltAudio(parcel);
            }

            @Override
            public SelfBuiltAudio[] newArray(int i) {
                return new SelfBuiltAudio[i];
            }
        };
        public String audio_cover;
        @Expose
        public String audio_id;
        public String audio_title;
        public String audio_type;
        public String mixedItemType;
        public String mixedflow_id;
        public String mixedflow_title;
        public long play_time;
        public String play_url;
        /**
         * The "" default applies to JSON parsing and the no-arg constructor. After a Parcel read
         * it holds whatever was written, including null if the sender's value was null.
         */
        public String source_info = "";

        public String src_from;
        public long update_time;

        /**
         * The explicit no-arg constructor is what Gson and other callers use. It lets field
         * initializers such as source_info = "" run, which the Parcel constructor skips.
         */
        public SelfBuiltAudio() {
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the parceled content has no special objects such as file
            // descriptors.
            return 0;
        }

        public String getAudioCover() {
            return this.audio_cover;
        }

        public String getAudioId() {
            return this.audio_id;
        }

        public String getAudioTitle() {
            return this.audio_title;
        }

        public String getAudioType() {
            return this.audio_type;
        }

        public String getMixedId() {
            return this.mixedflow_id;
        }

        public String getMixedItemType() {
            return this.mixedItemType;
        }

        public String getMixedTitle() {
            return this.mixedflow_title;
        }

        public long getPlayTime() {
            return this.play_time;
        }

        public String getPlayUrl() {
            return this.play_url;
        }

        public String getSourceInfo() {
            return this.source_info;
        }

        public String getSrcFrom() {
            return this.src_from;
        }

        /**
         * Refills an existing object from a Parcel, reading twelve values (ten strings, then longs
         * at positions six and seven) in exactly the order writeToParcel writes them. Any change
         * to one of the three sequences must be mirrored in the other two, or later values shift
         * into the wrong fields.
         */
        public void readFromParcel(Parcel parcel) {
            this.audio_id = parcel.readString();
            this.audio_type = parcel.readString();
            this.audio_title = parcel.readString();
            this.audio_cover = parcel.readString();
            this.src_from = parcel.readString();
            this.update_time = parcel.readLong();
            this.play_time = parcel.readLong();
            this.play_url = parcel.readString();
            this.source_info = parcel.readString();
            this.mixedflow_id = parcel.readString();
            this.mixedflow_title = parcel.readString();
            this.mixedItemType = parcel.readString();
        }

        public void setMixedId(String mixedflowId) {
            this.mixedflow_id = mixedflowId;
        }

        public void setMixedItemType(String mixedItemType) {
            this.mixedItemType = mixedItemType;
        }

        public void setMixedTitle(String mixedflowTitle) {
            this.mixedflow_title = mixedflowTitle;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.audio_id);
            parcel.writeString(this.audio_type);
            parcel.writeString(this.audio_title);
            parcel.writeString(this.audio_cover);
            parcel.writeString(this.src_from);
            parcel.writeLong(this.update_time);
            parcel.writeLong(this.play_time);
            parcel.writeString(this.play_url);
            parcel.writeString(this.source_info);
            parcel.writeString(this.mixedflow_id);
            parcel.writeString(this.mixedflow_title);
            parcel.writeString(this.mixedItemType);
        }

        /**
         * Used by CREATOR.createFromParcel. It repeats readFromParcel's read order line for line,
         * so both must be edited together.
         */
        protected SelfBuiltAudio(Parcel parcel) {
            this.audio_id = parcel.readString();
            this.audio_type = parcel.readString();
            this.audio_title = parcel.readString();
            this.audio_cover = parcel.readString();
            this.src_from = parcel.readString();
            this.update_time = parcel.readLong();
            this.play_time = parcel.readLong();
            this.play_url = parcel.readString();
            this.source_info = parcel.readString();
            this.mixedflow_id = parcel.readString();
            this.mixedflow_title = parcel.readString();
            this.mixedItemType = parcel.readString();
        }
    }

    /**
     * One entry of "disc_list". type, id, icon and listening_type are private and reached through
     * getters. The public song, news, track and self_built_audio slots are filled by Gson from
     * keys matching their field names.
     */
    public static class MixedItem {
        private String icon;
        private String id;
        private String listening_type;
        public String mixedflow_id;
        public String mixedflow_title;
        public NewsItemBean news;
        public SelfBuiltAudio self_built_audio;
        public BaseSongItemBean song;
        public AlbumProgramBean track;
        private String type;

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        /**
         * getListenType and getListening_type read the same field. The mixedflow id, title and
         * self-built-audio accessors are likewise paired, so a value set through one name is seen
         * through the other.
         */
        public String getListenType() {
            return listening_type;
        }

        public String getListening_type() {
            return listening_type;
        }

        public String getMixedflowId() {
            return mixedflow_id;
        }

        public String getMixedflowTitle() {
            return mixedflow_title;
        }

        public String getMixedflow_id() {
            return mixedflow_id;
        }

        public String getMixedflow_title() {
            return mixedflow_title;
        }

        public NewsItemBean getNews() {
            return news;
        }

        public SelfBuiltAudio getSelfBuiltAudio() {
            return self_built_audio;
        }

        public SelfBuiltAudio getSelf_built_audio() {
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

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * setListenType and setListening_type both write listening_type, so whichever is called
         * last determines the value.
         */
        public void setListenType(String listeningType) {
            listening_type = listeningType;
        }

        public void setListening_type(String listeningType) {
            listening_type = listeningType;
        }

        public void setMixedflowId(String mixedflowId) {
            mixedflow_id = mixedflowId;
        }

        public void setMixedflowTitle(String mixedflowTitle) {
            mixedflow_title = mixedflowTitle;
        }

        public void setMixedflow_id(String mixedflowId) {
            mixedflow_id = mixedflowId;
        }

        public void setMixedflow_title(String mixedflowTitle) {
            mixedflow_title = mixedflowTitle;
        }

        public void setNews(NewsItemBean newsItemBean) {
            news = newsItemBean;
        }

        public void setSelfBuiltAudio(SelfBuiltAudio selfBuiltAudio) {
            this.self_built_audio = selfBuiltAudio;
        }

        /**
         * Assigns the same field as setSelfBuiltAudio, so the two setters are interchangeable.
         */
        public void setSelf_built_audio(SelfBuiltAudio selfBuiltAudio) {
            self_built_audio = selfBuiltAudio;
        }

        public void setSong(BaseSongItemBean baseSongItemBean) {
            song = baseSongItemBean;
        }

        public void setTrack(AlbumProgramBean albumProgramBean) {
            track = albumProgramBean;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
