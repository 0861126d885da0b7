/*
 * Holds the item data shared by media beans of several kinds, plus string constants for item
 * types, sources and keys in the extras Bundle. The fields pass between Android components as a
 * Parcelable: writeToParcel emits 24 values in a fixed order, and readFromParcel and the protected
 * constructor read them back in that same order. Subclasses extend the layout by calling super
 * first and appending their own fields. Per-item values without a dedicated field live in the
 * extras Bundle, which getExtras creates on demand. isItemOver and setItemOver do nothing here, so
 * a subclass has to override them to keep a real flag.
 */
package com.tencent.wecarflow.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class BaseMediaBean implements Parcelable {

    /**
     * TYPE_SONG and TYPE_MUSIC hold the same value, so a comparison against either matches both.
     */
    public static final String TYPE_SONG = "music";
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_GREETING = "greeting";
    public static final String TYPE_TRANSITION = "transition";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_MUSIC = "music";

    public static final String FROM_KOUDAI = "koudai";
    public static final String VALUE_XIMALAYA = "ximalaya";
    public static final String OTHER = "other";

    public static final String ADVERTISEMENT = "advertisement";

    // 歌曲播放地址
    public static final String KEY_DEFAULT = "song_play_url";
    public static final String KEY_SQ = "song_play_url_sq";
    public static final String KEY_HQ = "song_play_url_hq";
    public static final String KEY_STANDARD = "song_play_url_standard";


    /**
     * 章节同步信息
     */
    public static final String KEY_BOOK_OFFSET = "offset";
    /**
     * The book subclass writes its offset and sync key into extras under these keys, as an int and
     * a long.
     */
    public static final String KEY_BOOK_SYNC = "synckey";
    public static final String KEY_TAG = "tag";

    public static final String KEY_HOT = "hot";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_FROM = "from";

    public static final String KEY_START_HOUR = "start_hour";

    public static final String KEY_START_MINUTE = "start_minute";
    public static final String KEY_END_HOUR = "end_hour";
    public static final String KEY_END_MINUTE = "end_minute";

    public static final String KEY_UNPLAYABLE_CODE = "unplayable_code";
    public static final String KEY_UNPLAYABLE_MSG = "unplayable_msg";

    public static final String KYE_PUBLISH_TIME = "publishTime";

    protected String itemType;
    protected String itemTitle;
    protected String itemAuthor;
    protected String itemId;
    protected int itemIndex;
    protected String itemImageUrl;
    protected String itemContent;
    /**
     * Kept as an int; isItemPlayDirect treats only the value 1 as true, so 0 or 2 both read as
     * false.
     */
    protected int itemPlayDirect;
    protected long lastPosition;
    protected String itemContainerId;
    protected String itemContainerTitle;
    protected long itemDuration;
    protected String source_info;
    protected String type;
    protected boolean isUseTryUrl;//是否使用试听地址
    private String curLyric;
    private boolean itemRead;
    private int itemNextUid;
    private String genre;
    @Expose(deserialize = false, serialize = false)
    protected Bundle extras = new Bundle();
    /**
     * -1 marks unset, so getUploadIndex falls back to itemIndex; for example itemIndex 5 with
     * nothing set yields 5, while setUploadIndex(0) yields 0, and the sentinel is parcelled so the
     * unset state survives a copy.
     */
    private int uploadIndex = -1;


    public String mixed_flow_type;
    private String mixedflowtitle;

    private String listening_type;

    public String getListeningType() {
        return listening_type;
    }

    public void setListeningType(String listening_type) {
        this.listening_type = listening_type;
    }

    public BaseMediaBean() {

    }

    public boolean isUseTryUrl() {
        return isUseTryUrl;
    }

    public void setUseTryUrl(boolean useTryUrl) {
        isUseTryUrl = useTryUrl;
    }

    /**
     * Used when a plain BaseMediaBean is unparceled; a subclass supplies its own CREATOR, as the
     * book bean does, so that the rebuilt object is of the subclass and reads its own fields.
     */
    public static final Parcelable.Creator<BaseMediaBean> CREATOR
            = new Parcelable.Creator<BaseMediaBean>() {
        public BaseMediaBean createFromParcel(Parcel in) {
            return new BaseMediaBean(in);
        }

        public BaseMediaBean[] newArray(int size) {
            return new BaseMediaBean[size];
        }
    };

    /**
     * Refills an existing bean with the same 24 values the constructor reads, in writeToParcel
     * order; a subclass override calls this first so the parcel position lands on its own fields.
     * Changing the order here without the other two methods shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        mixed_flow_type = in.readString();
        itemType = in.readString();
        itemTitle = in.readString();
        itemAuthor = in.readString();
        itemId = in.readString();
        itemIndex = in.readInt();
        itemImageUrl = in.readString();
        itemContent = in.readString();
        itemPlayDirect = in.readInt();
        lastPosition = in.readLong();
        itemContainerId = in.readString();
        itemContainerTitle = in.readString();
        // readBundle can return null when null was written; getExtras replaces that with an empty
        // Bundle on first access.
        extras = in.readBundle();
        itemDuration = in.readLong();
        source_info = in.readString();
        type = in.readString();
        isUseTryUrl = in.readByte() != 0;
        curLyric = in.readString();
        mixedflowtitle = in.readString();
        listening_type = in.readString();
        itemRead = in.readByte() != 0;
        itemNextUid = in.readInt();
        genre = in.readString();
        uploadIndex = in.readInt();
    }

    /**
     * Duplicates readFromParcel line for line, so both must change together.
     */
    protected BaseMediaBean(Parcel in) {
        mixed_flow_type = in.readString();
        itemType = in.readString();
        itemTitle = in.readString();
        itemAuthor = in.readString();
        itemId = in.readString();
        itemIndex = in.readInt();
        itemImageUrl = in.readString();
        itemContent = in.readString();
        itemPlayDirect = in.readInt();
        lastPosition = in.readLong();
        itemContainerId = in.readString();
        itemContainerTitle = in.readString();
        extras = in.readBundle();
        itemDuration = in.readLong();
        source_info = in.readString();
        type = in.readString();
        isUseTryUrl = in.readByte() != 0;
        curLyric = in.readString();
        mixedflowtitle = in.readString();
        listening_type = in.readString();
        itemRead = in.readByte() != 0;
        itemNextUid = in.readInt();
        genre = in.readString();
        uploadIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mixed_flow_type);
        dest.writeString(itemType);
        dest.writeString(itemTitle);
        dest.writeString(itemAuthor);
        dest.writeString(itemId);
        dest.writeInt(itemIndex);
        dest.writeString(itemImageUrl);
        dest.writeString(itemContent);
        dest.writeInt(itemPlayDirect);
        dest.writeLong(lastPosition);
        dest.writeString(itemContainerId);
        dest.writeString(itemContainerTitle);
        // Sits in the middle of the layout, so the Bundle has to be read back in full at this
        // position before itemDuration and the later fields line up.
        dest.writeBundle(extras);
        dest.writeLong(itemDuration);
        dest.writeString(source_info);
        dest.writeString(type);
        // Booleans travel as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(isUseTryUrl ? (byte) 1 : (byte) 0);
        dest.writeString(curLyric);
        dest.writeString(mixedflowtitle);
        dest.writeString(listening_type);
        dest.writeByte(itemRead ? (byte) 1 : (byte) 0);
        dest.writeInt(itemNextUid);
        dest.writeString(genre);
        // Last value of the base layout; subclass fields begin right after it.
        dest.writeInt(uploadIndex);
    }

    /**
     * Subclasses may override this, and toString calls it, so a book bean prints the book type.
     */
    public String getItemType() {
        return itemType;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemAuthor() {
        return itemAuthor;
    }

    public String getItemId() {
        return itemId;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public String getItemContent() {
        return itemContent;
    }

    public boolean isItemPlayDirect() {
        return itemPlayDirect == 1;
    }

    /**
     * Always false here, and setItemOver ignores its argument; the book subclass overrides both
     * with a real flag.
     */
    public boolean isItemOver() {
        return false;
    }

    public void setItemOver(boolean itemOver) {
    }

    public long getItemDuration() {
        return itemDuration;
    }

    public String getSourceInfo() {
        return source_info;
    }

    public String getType() {
        return type;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemAuthor(String itemAuthor) {
        this.itemAuthor = itemAuthor;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemNextUid(int nextUid) {
        this.itemNextUid = nextUid;
    }

    public int getItemNextUid() {
        return this.itemNextUid;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public void setItemPlayDirect(int itemPlayDirect) {
        this.itemPlayDirect = itemPlayDirect;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getItemContainerId() {
        return itemContainerId;
    }

    public void setItemContainerId(String itemContainerId) {
        this.itemContainerId = itemContainerId;
    }

    public String getItemContainerTitle() {
        return itemContainerTitle;
    }

    public void setItemContainerTitle(String itemContainerTitle) {
        this.itemContainerTitle = itemContainerTitle;
    }

    /**
     * Creates the Bundle lazily so callers can put values without a null check, even after
     * setExtras(null) or unparceling a null Bundle.
     */
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setItemDuration(long duration) {
        itemDuration = duration;
    }

    public void setSourceInfo(String string) {
        source_info = string;
    }

    public void setType(String string) {
        type = string;
    }

    public void setItemRead(boolean read) {
        itemRead = read;
    }

    public boolean isItemRead() {
        return itemRead;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getGenre() {
        return genre;
    }

    public String getMixedFlowType() {
        return mixed_flow_type;
    }

    public void setMixedFlowType(String mixedFlowType) {
        this.mixed_flow_type = mixedFlowType;
    }

    public void setMixedFlowTitle(String mixedFlowTitle) {
        this.mixedflowtitle = mixedFlowTitle;
    }

    public String getBaseBeanMixedFlowTitle() {
        return mixedflowtitle;
    }

    public String getCurLyric() {
        return curLyric;
    }

    public void setCurLyric(String curLyric) {
        this.curLyric = curLyric;
    }

    public void setUploadIndex(int index) {
        uploadIndex = index;
    }

    // Falls back to the item index while no upload index has been set
    public int getUploadIndex() {
        return (uploadIndex == -1 ? itemIndex : uploadIndex);
    }

    /**
     * Shows only type, id and title, using the getters so subclass overrides appear; a null field
     * prints as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "BaseMediaBean{" +
                " type: " + getItemType() +
                ", id: " + getItemId() +
                ", title: " + getItemTitle() +
                ", }";
    }
}
