// Stand-in for the QQ Music SuperSound engine's SSRecommendItem record (filled by the native engine, which is
// absent here).
package com.tencent.qqmusic.supersound;

public class SSRecommendItem {
    public int id;
    public int type;
    public String name;
    public String[] tags;
    public String listIconLink;
    public String listNamingIconLink;
    public String detailIconLink;
    public String backImageLink;
    public String description;
    public long[] songListIds;
    public String shareImageLink;
    public String shareDesc;
    public String customJson;
    public String[] flags;
}
