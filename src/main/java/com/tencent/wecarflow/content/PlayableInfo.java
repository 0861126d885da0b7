/*
 * Holds one song's id, name, singer name, cover image and two playable flags, as plain fields with
 * getters and setters. @Keep keeps code shrinking from removing or renaming the class. Until they
 * are set, the Strings are null and both flags are false.
 */
package com.tencent.wecarflow.content;

import androidx.annotation.Keep;

@Keep
public class PlayableInfo {
    private String id;
    private String song_name;
    private String singer_name;
    private boolean QQMusic_playable;
    private boolean user_playable;

    private String image;

    public String getId() {
        return id;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getSinger_name() {
        return singer_name;
    }

    /**
     * The boolean getters are named isQQMusicPlayable and isUserPlayable, while their setters keep
     * the underscore field names.
     */
    public boolean isQQMusicPlayable() {
        return QQMusic_playable;
    }

    public boolean isUserPlayable() {
        return user_playable;
    }

    public String getImage() {
        return image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public void setQQMusic_playable(boolean QQMusic_playable) {
        this.QQMusic_playable = QQMusic_playable;
    }

    public void setUser_playable(boolean user_playable) {
        this.user_playable = user_playable;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
