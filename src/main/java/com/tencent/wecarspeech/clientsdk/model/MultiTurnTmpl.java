/*
 * Mutable description of a multi-turn template: a bound-object string, a template id, an integer
 * type and extra scene text. Each setter only stores its argument, so nothing here splits the
 * extra text on ';' or checks the type.
 */
package com.tencent.wecarspeech.clientsdk.model;

public class MultiTurnTmpl {

    private String mBindedObject;
    private String mMultiTurnTmplId;
    /**
     * Starts at 0, which matches none of the types 1 to 5 listed on the setter. Those five values
     * equal the MT_TMPL_ constants in SRWithContextConstants.
     */
    private int mMultiTurnType;
    private String mExtraInfo;


    public String getBindedObject() {
        return mBindedObject;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public String getMultiTurnTmplId() {
        return mMultiTurnTmplId;
    }

    public int getMultiTurnType() {
        return mMultiTurnType;
    }

    /**
     * 动态更新多轮模板的绑定对象
     *
     * @param bindingData 绑定对象数据
     */
    public void setBindedObject(String bindingData) {
        this.mBindedObject = bindingData;
    }

    /**
     * 设置多轮模板里scene和scene_desc的值
     * 用 ; 分割的字符串，分别对应scene和scene_desc
     *
     * @param sceneInfo 模板场景信息
     */
    public void setExtraInfo(String sceneInfo) {
        this.mExtraInfo = sceneInfo;
    }

    /**
     * 设置指定的多轮模板id
     *
     * @param id 模板id
     */
    public void setMultiTurnTmplId(String id) {
        this.mMultiTurnTmplId = id;
    }

    /**
     * 设置模板类型
     * 1.基础多轮模板
     * 2.补槽多轮模板
     * 3.N-best选择多轮模板
     * 4.确认多轮模板
     * 5.多意图澄清多轮模板
     *
     * @param type 多轮模板类型
     */
    public void setMultiTurnType(int type) {
        this.mMultiTurnType = type;
    }
}
