/*
 * Gson model of one list entry: optional audio, text and title, plus free-form selfData.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ListItem {
    @SerializedName("audio")
    private Audio mAudio;
    @SerializedName("textContent")
    private String mTextContent;
    @SerializedName("title")
    private String mTitle;
    /**
     * Declared as Object, so Gson fills it with maps (LinkedTreeMap), ArrayLists, Doubles, Strings
     * or Booleans according to the JSON shape, and callers must cast.
     */
    @SerializedName("selfData")
    private Object selfData;

    public Audio getAudio() {
        return mAudio;
    }

    public Object getSelfData() {
        return selfData;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAudio(Audio audio) {
        mAudio = audio;
    }

    public void setSelfData(Object selfData) {
        this.selfData = selfData;
    }

    public void setTextContent(String textContent) {
        mTextContent = textContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
