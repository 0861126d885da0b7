// Stand-in for the QQ Music SuperSound engine's SSDeviceVendorItem record (filled by the native engine, which is
// absent here).
package com.tencent.qqmusic.supersound;

public class SSDeviceVendorItem {
    public int id;
    public int type;
    public String name;
    public String nameEnglish;
    public String icon;
}
