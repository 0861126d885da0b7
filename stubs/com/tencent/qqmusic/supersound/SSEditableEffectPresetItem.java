// Stand-in for the QQ Music SuperSound engine's SSEditableEffectPresetItem record (filled by the native engine, which is
// absent here).
package com.tencent.qqmusic.supersound;

public class SSEditableEffectPresetItem {
    public String presetName;
    public String presetDesc;
    public SSEditableEffectPresetParamItem[] params;
}
