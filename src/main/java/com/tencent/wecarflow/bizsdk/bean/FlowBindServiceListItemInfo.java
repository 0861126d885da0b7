/*
 * Gson-mapped record for one linked service: its id, name, icon, link status, display text, type
 * and subtype, agreements and whether registration is needed. The wire value needReg (read from
 * needReg or need_register) stays an int, while the boolean needRegister is derived from it only
 * when setRegisterState runs. Callers must call that after parsing and before reading
 * isNeedRegister. Public fields and the getter and setter pairs touch the same state, so either
 * way of writing changes what the other way reads.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;

public class FlowBindServiceListItemInfo extends FlowContentResponseBase {
    /**
     * 服务id
     */
    private int id;
    /**
     * 名字
     */
    public String name;
    /**
     * 图标
     */
    public String icon;
    /**
     * 关联状态
     */
    public int status;
    /**
     * 展示文案
     */
    @SerializedName(value = "displayText", alternate = {"display_text"})
    public String displayText;
    /**
     * 是否自带注册功能
     * 0 不需要注册
     * 1 需要注册
     */
    @SerializedName(value = "needReg", alternate = {"need_register"})
    private int needReg;
    /**
     * 是否需要注册
     */
    public boolean needRegister;

    /**
     * 服务类型
     */
    @SerializedName(value = "type", alternate = {"bind_type"})
    public int type;

    /**
     * 服务子类型
     */
    @SerializedName(value = "subType", alternate = {"bind_sub_type"})
    public int subType;

    /**
     * 协议列表
     */
    @SerializedName(value = "agreementList", alternate = "agreements")
    public ArrayList<FlowBindServiceAgreementInfo> agreementList;

    /**
     * id has no annotation, so Gson fills it only from an id key, and it stays 0 when that key is
     * absent.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public int getNeedReg() {
        return needReg;
    }

    public void setNeedReg(int needReg) {
        this.needReg = needReg;
    }

    /**
     * Maps needReg to the boolean: 1 gives true, and 0 or any other value, say 2, gives false. It
     * overwrites any needRegister value set earlier by Gson or by setNeedRegister.
     */
    public void setRegisterState() {
        this.needRegister = needReg == 1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Returns the field reference itself, so changes to the list show up here, and the result is
     * null when no agreements were parsed.
     */
    public ArrayList<FlowBindServiceAgreementInfo> getAgreementList() {
        return agreementList;
    }

    public void setAgreementList(ArrayList<FlowBindServiceAgreementInfo> agreementList) {
        this.agreementList = agreementList;
    }

    public boolean isNeedRegister() {
        return needRegister;
    }

    /**
     * Sets the flag directly; a later setRegisterState call replaces it with the value derived
     * from needReg.
     */
    public void setNeedRegister(boolean needRegister) {
        this.needRegister = needRegister;
    }
}
