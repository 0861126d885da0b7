/*
 * Holds the podcast book tags read from the book_tags key. @Keep stops code shrinking from
 * stripping the class and its members.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PodcastTag;

import java.util.List;

@Keep
public class GetPodcastBookTagResponse extends BaseResponseBean {
    @SerializedName("book_tags")
    private List<PodcastTag> bookTags;

    public List<PodcastTag> getBookTags() {
        return bookTags;
    }

    public void setBookTags(List<PodcastTag> bookTags) {
        this.bookTags = bookTags;
    }
}
