/*
 * Holds the base info of one recommendation-page module, read by Gson from snake_case keys: ids,
 * titles, description, images, module type, area and UI type codes, source info and a switching
 * frequency, each with a getter and setter.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecPageModuleBaseInfo {
    /**
     * The int fields areaType, uiType and uiSubType stay 0 when their keys are missing, so a 0
     * cannot be told apart from an absent key.
     */
    @SerializedName(value = "area_type")
    private int areaType;

    /**
     * imageList is null when image_list is missing, so check it before iterating.
     */
    @SerializedName(value = "image_list")
    private List<String> imageList;

    @SerializedName(value = "module_desc")
    private String moduleDesc;

    @SerializedName(value = "module_id")
    private String moduleId;

    @SerializedName(value = "module_image")
    private String moduleImage;

    @SerializedName(value = "module_sub_title")
    private String moduleSubTitle;

    @SerializedName(value = "module_title")
    private String moduleTitle;

    @SerializedName(value = "module_type")
    private String moduleType;

    /**
     * The "" default holds when the source_info key is absent, since Gson uses the implicit no-arg
     * constructor; an explicit JSON null still sets the field to null.
     */
    @SerializedName(value = "source_info")
    private String sourceInfo = "";

    private int switchingFrequency;

    @SerializedName(value = "ui_sub_type")
    private int uiSubType;

    @SerializedName(value = "ui_type")
    private int uiType;

    public int getAreaType() {
        return areaType;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleImage() {
        return moduleImage;
    }

    public String getModuleSubTitle() {
        return moduleSubTitle;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public int getSwitchingFrequency() {
        return switchingFrequency;
    }

    public int getUiSubType() {
        return uiSubType;
    }

    public int getUiType() {
        return uiType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleImage(String moduleImage) {
        this.moduleImage = moduleImage;
    }

    public void setModuleSubTitle(String moduleSubTitle) {
        this.moduleSubTitle = moduleSubTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setSwitchingFrequency(int switchingFrequency) {
        this.switchingFrequency = switchingFrequency;
    }

    public void setUiSubType(int uiSubType) {
        this.uiSubType = uiSubType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }
}
