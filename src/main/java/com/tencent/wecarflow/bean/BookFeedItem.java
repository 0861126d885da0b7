/*
 * Describes one book in a feed list and is filled from JSON by Gson or rebuilt from a Parcel.
 * Several values have two source fields, and the getters pick between them: author_name or
 * auther_name, book_img or cover, book_name or title. The selected flag is local UI state that is
 * parcelled as one byte. The parcel constructor, readFromParcel and writeToParcel all use the same
 * nine-value order.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BookFeedItem implements Parcelable {

    /**
     * auther_name and author_name are separate fields; getAutherName prefers author_name and falls
     * back to auther_name.
     */
    String auther_name;
    String author_name;
    @Expose
    @SerializedName(value = "id_str", alternate = {"id"})
    String id;
    String book_img;
    String cover;
    @Expose
    String book_name;
    @Expose
    String title;
    String source_info;

    boolean selected;

    public BookFeedItem() {
    }

    protected BookFeedItem(Parcel in) {
        auther_name = in.readString();
        author_name = in.readString();
        id = in.readString();
        book_img = in.readString();
        cover = in.readString();
        book_name = in.readString();
        title = in.readString();
        source_info = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<BookFeedItem> CREATOR = new Creator<BookFeedItem>() {
        @Override
        public BookFeedItem createFromParcel(Parcel in) {
            return new BookFeedItem(in);
        }

        @Override
        public BookFeedItem[] newArray(int size) {
            return new BookFeedItem[size];
        }
    };

    public void setBookId(String id) {
        this.id = id;
    }

    public void setBookImg(String img) {
        this.book_img = img;
    }

    /**
     * Writes author_name, the field that getAutherName checks first.
     */
    public void setAutherName(String name) {
        this.author_name = name;
    }

    public void setBookName(String name) {
        this.book_name = name;
    }

    /**
     * Falls back when author_name is empty, not just null. For example, author_name "" with
     * auther_name "X" returns "X".
     */
    public String getAutherName() {
        if (!TextUtils.isEmpty(author_name)) {
            return author_name;
        }
        return auther_name;
    }

    public String getBookId() {
        return id;
    }

    /**
     * Falls back to cover only when book_img is null; an empty book_img is still returned.
     */
    public String getBookImg() {
        return book_img == null ? cover : book_img;
    }

    /**
     * Also a null-only check: an empty book_name is returned rather than title.
     */
    public String getBookName() {
        if (book_name != null) {
            return book_name;
        }
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSourceInfo() {
        return source_info;
    }

    /**
     * Overwrites this instance in place using the same order as the parcel constructor, so it must
     * stay in step with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        auther_name = in.readString();
        author_name=in.readString();
        id = in.readString();
        book_img = in.readString();
        cover = in.readString();
        book_name = in.readString();
        title = in.readString();
        source_info = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(auther_name);
        dest.writeString(author_name);
        dest.writeString(id);
        dest.writeString(book_img);
        dest.writeString(cover);
        dest.writeString(book_name);
        dest.writeString(title);
        dest.writeString(source_info);
        // Writes selected as byte 1 or 0; the readers turn any non-zero byte back into true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
