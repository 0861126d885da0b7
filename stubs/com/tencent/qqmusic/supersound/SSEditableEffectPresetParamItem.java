// Stand-in for the QQ Music SuperSound engine's SSEditableEffectPresetParamItem record (filled by the native engine, which is
// absent here).
package com.tencent.qqmusic.supersound;

public class SSEditableEffectPresetParamItem {
    public String name;
    public int isStr;
    public float value;
    public String str;
}
