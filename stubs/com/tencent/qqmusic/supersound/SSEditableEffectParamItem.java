// Stand-in for the QQ Music SuperSound engine's SSEditableEffectParamItem record (filled by the native engine, which is
// absent here).
package com.tencent.qqmusic.supersound;

public class SSEditableEffectParamItem {
    public String name;
    public int unit;
    public int isStr;
    public float minValue;
    public float maxValue;
    public float defaultValue;
    public String str;
}
