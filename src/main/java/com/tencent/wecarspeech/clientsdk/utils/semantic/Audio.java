/*
 * Gson model of an audio entry: optional position metadata and a stream holding a URL. The
 * @SerializedName values give the JSON keys, and @Keep keeps the fields from being renamed, so
 * reflection-based parsing still matches them.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Audio {
    @SerializedName("metadata")
    private Metadata mMetadata;
    @SerializedName("stream")
    private Stream mStream;

    public Metadata getMetadata() {
        return mMetadata;
    }

    public Stream getStream() {
        return mStream;
    }

    public void setMetadata(Metadata metadata) {
        mMetadata = metadata;
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }

    @Keep
    public static class Metadata {
        @SerializedName("offsetInMilliseconds")
        private int mOffsetInMilliseconds;
        @SerializedName("totalMilliseconds")
        private int mTotalMilliseconds;

        public int getOffsetInMilliseconds() {
            return mOffsetInMilliseconds;
        }

        public int getTotalMilliseconds() {
            return mTotalMilliseconds;
        }

        public void setOffsetInMilliseconds(int offsetInMilliseconds) {
            mOffsetInMilliseconds = offsetInMilliseconds;
        }

        public void setTotalMilliseconds(int totalMilliseconds) {
            mTotalMilliseconds = totalMilliseconds;
        }
    }

    @Keep
    public static class Stream {
        /**
         * Stored as received; it is not parsed or checked here.
         */
        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
