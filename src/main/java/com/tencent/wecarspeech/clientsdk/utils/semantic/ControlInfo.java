/*
 * Gson model of display and speech control flags for a semantic result. Every field is a String
 * read from the JSON key named in @SerializedName; @Keep keeps those fields from being renamed.
 * Callers read the values through the getters and compare getType() against the TYPE_ constants.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ControlInfo {
    /**
     * Nothing in this class checks mType against these; callers compare them with getType().
     */
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_AUDIO = "AUDIO";

    @SerializedName("audioConsole")
    private String mAudioConsole;
    /**
     * Kept as String, so a JSON true or number is read as its text, e.g. "true", and a missing key
     * gives null.
     */
    @SerializedName("backgroundImageValid")
    private String mBackgroundImageValid;
    @SerializedName("orientation")
    private String mOrientation;
    @SerializedName("textSpeak")
    private String mTextSpeak;
    @SerializedName("titleSpeak")
    private String mTitleSpeak;
    @SerializedName("type")
    private String mType;
    @SerializedName("version")
    private String mVersion;

    public String getAudioConsole() {
        return mAudioConsole;
    }

    public String getBackgroundImageValid() {
        return mBackgroundImageValid;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public String getTextSpeak() {
        return mTextSpeak;
    }

    public String getTitleSpeak() {
        return mTitleSpeak;
    }

    public String getType() {
        return mType;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setAudioConsole(String audioConsole) {
        mAudioConsole = audioConsole;
    }

    public void setBackgroundImageValid(String backgroundImageValid) {
        mBackgroundImageValid = backgroundImageValid;
    }

    public void setOrientation(String orientation) {
        mOrientation = orientation;
    }

    public void setTextSpeak(String textSpeak) {
        mTextSpeak = textSpeak;
    }

    public void setTitleSpeak(String titleSpeak) {
        mTitleSpeak = titleSpeak;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
