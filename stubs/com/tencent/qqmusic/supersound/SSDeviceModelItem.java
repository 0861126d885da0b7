// Stand-in for the QQ Music SuperSound engine's SSDeviceModelItem record (filled by the native engine, which is
// absent here).
package com.tencent.qqmusic.supersound;

public class SSDeviceModelItem {
    public int id;
    public String name;
    public String promoteImage;
    public String detailIcon;
    public String detailBackImage;
    public String detailDesc;
    public long[] songListIds;
    public String shareImage;
    public String shareDesc;
    public int promoteImageChroma;
}
