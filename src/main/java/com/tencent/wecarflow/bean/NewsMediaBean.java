/*
 * Extends the base media bean with a publish time and a tag, marks news items as directly
 * playable, and carries the two extra strings across Parcel boundaries. The setters also copy each
 * value into the inherited extras under the keys "publishTime" and "tag".
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsMediaBean extends BaseMediaBean {
    String publishTime;
    String tag;

    public NewsMediaBean() {
        super();
    }

    @Override
    public boolean isItemPlayDirect() {
        return true;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Reads the superclass data first, then this class's two strings, in the same order
        // writeToParcel writes them.
        super.readFromParcel(in);
        // Values read here go only into the fields and are not copied into extras, unlike the
        // setters.
        publishTime = in.readString();
        tag = in.readString();
    }

    @Override
    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    /**
     * The parameter is named playTime but sets publishTime, and the extras key is "publishTime".
     */
    public void setPublishTime(String playTime) {
        this.publishTime = playTime;
        extras.putString("publishTime", publishTime);
    }

    public void setTag(String tag) {
        this.tag = tag;
        extras.putString("tag", tag);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data, publishTime before tag; readFromParcel and the Parcel
        // constructor read them back in that same order, and any change must be made in all three
        // places.
        dest.writeString(publishTime);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<NewsMediaBean> CREATOR = new Parcelable.Creator<NewsMediaBean>() {
        @Override
        public NewsMediaBean createFromParcel(Parcel in) {
            return new NewsMediaBean(in);
        }

        @Override
        public NewsMediaBean[] newArray(int size) {
            return new NewsMediaBean[size];
        }
    };


    protected NewsMediaBean(Parcel in) {
        super(in);
        publishTime = in.readString();
        tag = in.readString();
    }
}
