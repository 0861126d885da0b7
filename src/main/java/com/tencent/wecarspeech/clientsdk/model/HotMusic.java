/*
 * Music hot word: album, song name and a list of singers.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HotMusic {
    public String album;
    public String name;

    public List<String> singer;
}
