/*
 * Holds one song's metadata as read from JSON through Gson's annotations, and carries it between
 * Android components as a Parcelable. It also answers the generic item queries of BaseMediaBean,
 * with song fields backing the item id, title, image and direct-play check. Play URLs resolve
 * through a fallback chain from the best quality down to the 30-second trial URL, and each time
 * the plain URL is resolved, setUseTryUrl records whether the trial URL was picked. The parcel
 * constructor and writeToParcel must read and write their values in exactly the same order, after
 * the base class's own values.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseSongItemBean extends BaseMediaBean {

    @Expose
    String album_name;
    public String album_pic;
    String album_pic_300x300;

    /**
     * When reading JSON, either "album_id_str" or "album_id" fills this field; when writing, Gson
     * uses "album_id_str".
     */
    @Expose
    @SerializedName(value = "album_id_str", alternate = {"album_id"})
    String album_id;
    int user_own_rule;
    String singer_name;
    String song_mid;
    String song_name;
    String song_play_url;
    String song_play_url_hq;
    String song_play_url_sq;
    String song_play_url_standard;
    String singer_pic_300x300;

    String try_30s_url;
    int try_playable;

    /**
     * Song and singer ids use the same pattern: the "_str" key is the main name and the bare key
     * is a read-only alternate.
     */
    @SerializedName(value = "singer_id_str", alternate = {"singer_id"})
    String singer_id;
    int playable;
    @SerializedName(value = "song_id_str", alternate = {"song_id"})
    String song_id;


    int hot;
    /**
     * Only the value 1 counts as VIP in isVip; any other value, including the default 0, does not.
     */
    protected int vip;
    List<SingerItemBean> other_singer_list;

    long song_play_time;
    String song_list_id;
    int offset;
    /**
     * Any non-zero code makes isPlayable return false, whatever the other flags say.
     */
    @SerializedName("unplayable_code")
    private int unplayableCode;
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    @SerializedName("try_begin")
    private int tryPlayStart;
    @SerializedName("try_end")
    private int tryPlayEnd;
    @SerializedName("has_hq")
    private int hasHq;
    @SerializedName("has_sq")
    private int hasSq;
    @SerializedName("has_dolby")
    private int hasDolby;
    @SerializedName("has_atmos")
    private int hasAtmos;
    @SerializedName("has_xq")
    private int hasXq;
    @SerializedName("k_song_mid")
    private String kSongMid;

    /**
     * Starts as an empty string rather than null, so a bean built with the no-arg constructor
     * never returns null from getOrderUserHeadImg; a parcel can still bring back null.
     */
    private String order_user_head_img = "";

    /**
     * Reads values in the same order writeToParcel writes them, starting with super(in) so the
     * base class consumes its part first; any change to one list must be made in the other too.
     */
    protected BaseSongItemBean(Parcel in) {
        super(in);
        album_pic = in.readString();
        vip = in.readInt();
        user_own_rule = in.readInt();
        playable = in.readInt();
        album_id = in.readString();
        album_name = in.readString();
        singer_pic_300x300 = in.readString();
        album_pic_300x300 = in.readString();
        singer_name = in.readString();
        song_id = in.readString();
        song_mid = in.readString();
        song_name = in.readString();
        song_play_url = in.readString();
        song_play_url_standard = in.readString();
        song_play_url_hq = in.readString();
        song_play_url_sq = in.readString();
        try_30s_url = in.readString();
        try_playable = in.readInt();
        singer_id = in.readString();
        hot = in.readInt();
        // Pairs with writeTypedList in writeToParcel; each element is rebuilt by
        // SingerItemBean.CREATOR.
        other_singer_list = in.createTypedArrayList(SingerItemBean.CREATOR);
        song_play_time = in.readLong();
        song_list_id = in.readString();
        offset = in.readInt();
        unplayableCode = in.readInt();
        unplayableMsg = in.readString();
        tryPlayStart = in.readInt();
        tryPlayEnd = in.readInt();
        hasHq = in.readInt();
        hasSq = in.readInt();
        kSongMid = in.readString();
        order_user_head_img=in.readString();
    }

    /**
     * Always rebuilds a BaseSongItemBean from the parcel, whatever subclass wrote it.
     */
    public static final Parcelable.Creator<BaseSongItemBean> CREATOR = new Parcelable.Creator<BaseSongItemBean>() {
        @Override
        public BaseSongItemBean createFromParcel(Parcel in) {
            return new BaseSongItemBean(in);
        }

        @Override
        public BaseSongItemBean[] newArray(int size) {
            return new BaseSongItemBean[size];
        }
    };

    public BaseSongItemBean() {
        //空
    }

    public String getCompatibleItemType() {
        return "song";
    }

    @Override
    public String getItemType() {
        return "music";
    }

    /**
     * The inherited itemId wins when it is non-null; song_id is used only when itemId is null.
     */
    @Override
    public String getItemId() {
        if (itemId != null) {
            return itemId;
        }
        return song_id;
    }

    /**
     * The priority is the reverse of getItemId: song_name wins whenever it is non-null, and
     * itemTitle is used only when it is null.
     */
    @Override
    public String getItemTitle() {
        if (song_name != null) {
            return song_name;
        }
        return itemTitle;
    }

    @Override
    public String getItemImageUrl() {
        return getAlbum_pic_300x300();
    }

    @Override
    public boolean isItemRead() {
        return false;
    }

    /**
     * Because getSong_play_url_sq falls back down the whole chain, this is true when any of the
     * sq, hq, standard, plain or trial URLs is non-empty, and it may update the trial-URL flag as
     * a side effect.
     */
    @Override
    public boolean isItemPlayDirect() {
        return !TextUtils.isEmpty(getSong_play_url_sq());
    }

    public String getSong_mid() {
        return song_mid;
    }

    /**
     * The trial URL is chosen when the plain URL is empty or equals the trial URL, and the flag is
     * set to match. For example, song_play_url "" with try_30s_url "t" returns "t" with the flag
     * true; song_play_url "p" returns "p" with the flag false.
     */
    public String getSong_play_url() {
        if (TextUtils.isEmpty(song_play_url) || TextUtils.equals(song_play_url, try_30s_url)) {
            setUseTryUrl(true);
            return try_30s_url;
        } else {
            setUseTryUrl(false);
            return song_play_url;
        }
    }

    public String getSong_id() {
        return song_id;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getAlbum_name() {
        return album_name;
    }

    /**
     * Image priority is album_pic, then album_pic_300x300, then the singer picture; each step
     * checks for an empty value, not just null.
     */
    public String getAlbum_pic_300x300() {
        if (!TextUtils.isEmpty(album_pic)) {
            return album_pic;
        }
        return TextUtils.isEmpty(album_pic_300x300) ? getSinger_pic_300x300() : album_pic_300x300;

    }

    public String getSinger_pic_300x300() {
        return singer_pic_300x300;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public boolean isTryPlayable() {
        return try_playable == 1;
    }

    public int getVip() {
        return vip;
    }


    /**
     * The fallback chain is sq → hq → standard → plain URL → trial URL. For example, with sq and
     * hq empty and standard "s", all three quality getters return "s" and the trial-URL flag is
     * left unchanged.
     */
    public String getSong_play_url_standard() {
        return TextUtils.isEmpty(song_play_url_standard) ? getSong_play_url() : song_play_url_standard;
    }

    public String getSong_play_url_hq() {
        return TextUtils.isEmpty(song_play_url_hq) ? getSong_play_url_standard() : song_play_url_hq;
    }

    public String getSong_play_url_sq() {
        return TextUtils.isEmpty(song_play_url_sq) ? getSong_play_url_hq() : song_play_url_sq;
    }

    public String getSong_play_url_try() {
        return try_30s_url;
    }


    /**
     * Reads the "hot" entry in the inherited extras, not the hot field, so the field's value shows
     * here only after initHot or setHot.
     */
    public boolean isHot() {
        return extras.getInt("hot") == 1;
    }

    public void setHot(boolean isHot) {
        extras.putInt("hot", isHot ? 1 : 0);
    }

    /**
     * Changes only the field; call initHot afterwards if isHot should reflect it.
     */
    public void setHotValue(boolean isHot) {
        hot = isHot ? 1 : 0;
    }


    public String getAlbumId() {
        return album_id;
    }

    public List<SingerItemBean> getOther_singer_list() {
        return other_singer_list;
    }

    public void setSongListId(String songlistId) {
        song_list_id = songlistId;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setSongPlayUrlTry(String url) {
        try_30s_url = url;
    }

    public void setSongPlayUrlStandard(String url) {
        song_play_url_standard = url;
    }

    public void setSongPlayUrlHq(String url) {
        song_play_url_hq = url;
    }

    public void setSongPlayUrlSq(String url) {
        song_play_url_sq = url;
    }

    public void setSongPlayUrl(String url) {
        song_play_url = url;
    }

    public void setTryPlayable(int isTryPlayable) {
        try_playable = isTryPlayable;
    }


    /**
     * Copies the parsed or unparcelled hot field into extras, where isHot and setHot work.
     */
    public void initHot() {
        extras.putInt("hot", hot);
    }

    public void setSongPlayTime(long time) {
        song_play_time = time;
    }

    public long getSongPlayTime() {
        return song_play_time;
    }

    public String getSongListId() {
        return song_list_id;
    }

    public int getUserOwnRule() {
        return user_own_rule;
    }

    public void setUserOwnRule(int user_own_rule) {
        this.user_own_rule = user_own_rule;
    }

    public int getPlayable() {
        return playable;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    /**
     * All three must hold: user_own_rule 1, playable 1 and unplayableCode 0. A bean from the
     * no-arg constructor has all three at 0, so it is not playable.
     */
    public boolean isPlayable() {
        return user_own_rule == 1 && playable == 1 && unplayableCode == 0;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getUnplayableCodeBaseSongItemBean() {
        return unplayableCode;
    }

    public void setUnplayableCode(int unplayableCode) {
        this.unplayableCode = unplayableCode;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }

    public int getTryPlayStart() {
        return tryPlayStart;
    }

    public void setTryPlayStart(int tryPlayStart) {
        this.tryPlayStart = tryPlayStart;
    }

    public int getTryPlayEnd() {
        return tryPlayEnd;
    }

    public void setTryPlayEnd(int tryPlayEnd) {
        this.tryPlayEnd = tryPlayEnd;
    }

    public int getHasHq() {
        return hasHq;
    }

    public int getHasSq() {
        return hasSq;
    }

    public int getHasDolby() {
        return hasDolby;
    }

    public int getHasAtmos() {
        return hasAtmos;
    }

    public int getHasXq() {
        return hasXq;
    }
    public String getFirstSingerName() {
        return singer_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getkSongMid() {
        return kSongMid;
    }

    public void setkSongMid(String kSongMid) {
        this.kSongMid = kSongMid;
    }

    public String getSinger_id() {
        return singer_id;
    }

    /**
     * Appends each extra singer's name after " / ". For example, singer_name "A" with other
     * singers "B" and "C" gives "A / B / C"; with a null or empty list only singer_name is
     * returned.
     */
    public String getSinger_name() {
        StringBuilder singerNameStr = new StringBuilder();
        if (other_singer_list != null && !other_singer_list.isEmpty()) {
            for (SingerItemBean bean : other_singer_list) {
                singerNameStr.append(" / ").append(bean.getSingerName());
            }
        }
        return singer_name + singerNameStr;
    }

    public void setAlbumId(String id) {
        album_id = id;
    }

    /**
     * Write order is the contract with the parcel constructor: the base class first, then these
     * values in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(album_pic);
        dest.writeInt(vip);
        dest.writeInt(user_own_rule);
        dest.writeInt(playable);
        dest.writeString(album_id);
        dest.writeString(album_name);
        dest.writeString(singer_pic_300x300);
        dest.writeString(album_pic_300x300);
        dest.writeString(singer_name);
        dest.writeString(song_id);
        dest.writeString(song_mid);
        dest.writeString(song_name);
        dest.writeString(song_play_url);
        dest.writeString(song_play_url_standard);
        dest.writeString(song_play_url_hq);
        dest.writeString(song_play_url_sq);
        dest.writeString(try_30s_url);
        dest.writeInt(try_playable);
        dest.writeString(singer_id);
        dest.writeInt(hot);
        dest.writeTypedList(other_singer_list);
        dest.writeLong(song_play_time);
        dest.writeString(song_list_id);
        dest.writeInt(offset);
        dest.writeInt(unplayableCode);
        dest.writeString(unplayableMsg);
        dest.writeInt(tryPlayStart);
        dest.writeInt(tryPlayEnd);
        dest.writeInt(hasHq);
        dest.writeInt(hasSq);
        dest.writeString(kSongMid);
        dest.writeString(order_user_head_img);
    }

    public String getOrderUserHeadImg() {
        return order_user_head_img;
    }
}
