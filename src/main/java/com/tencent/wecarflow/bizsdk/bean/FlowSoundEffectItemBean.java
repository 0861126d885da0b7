/*
 * Plain bean describing one sound effect item: type, id, name and description, icon and image
 * links, tags, flags, linked song list ids, share text and a raw custom JSON string.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowSoundEffectItemBean {

    public int type;
    public String name;
    public String description;
    public String listIconLink;
    public String detailIconLink;
    public String[] tags;
    public String backImageLink;
    public long[] songListIds;
    public String[] flags;
    public String customJson;
    public String shareDesc;
    public String shareImageLink;
    public String listNamingIconLink;
    public int id;
}
