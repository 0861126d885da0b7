package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * "seg_txt": [
 * {
 * "item": [
 * {
 * "key": "txt",
 * "value": "明天湖南长沙天气"
 * },
 * {
 * "key": "pos",
 * "value": "{\"start\":0,\"end\":6}"
 * }
 * ]
 * },
 * {
 * "item": [
 * {
 * "key": "txt",
 * "value": "明天湖南北京气温"
 * },
 * {
 * "key": "pos",
 * "value": "{\"start\":0,\"end\":6}"
 * }
 * ]
 * },
 * {
 * "item": [
 * {
 * "key": "txt",
 * "value": "明天北京长沙气温"
 * },
 * {
 * "key": "pos",
 * "value": "{\"start\":0,\"end\":6}"
 * }
 * ]
 * }
 * ]
 */
@Keep
public class SegmentText {
    /**
     * Initialized empty so add works immediately, although a deserializer can replace it with its
     * own list.
     */
    @SerializedName("seg_txt")
    private List<TextItem> mSegmentTxt = new ArrayList<>();

    /**
     * Each call appends one entry; pos is passed through as a JSON string such as
     * {"start":0,"end":6}.
     */
    public void add(String txt, String pos) {
        mSegmentTxt.add(new TextItem(txt, pos));
    }

    public int size() {
        return mSegmentTxt.size();
    }

    public TextItem get(int index) {
        return mSegmentTxt.get(index);
    }


}
