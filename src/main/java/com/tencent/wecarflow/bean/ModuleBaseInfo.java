/*
 * Describes a content module's base data as Gson reads it: id, name, type, sub type, cover, source
 * info, and rendering type and sub type, each under a snake_case key. The constants list module
 * type strings, broadcast category codes and one sub type string. All eight string fields start as
 * "", and every getter turns null into "". Callers therefore never see null, even when the JSON
 * carries an explicit null or a setter stores one.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 功能描述 模块基础信息
 *
 */
public class ModuleBaseInfo {

    public static final String TYPE_MUSIC_RADIO_LIST      = "music_radio_module";
    public static final String TYPE_TOP_LIST_MODULE       = "top_list_module";
    public static final String TYPE_DAILY_REC30           = "recommend_module";
    public static final String TYPE_HOT_SINGER            = "hot_singer_module";
    public static final String TYPE_NEW_SONG_EXPRESS      = "new_track_module";
    public static final String TYPE_CATEGORY_SONG_LIST    = "category_song_list_module";
    public static final String TYPE_OFFICIAL_SONG_LIST    = "song_list_meta_module";
    public static final String TYPE_BOOK_MODULE           = "book_module";

    /**
     * Holds the same string as TYPE_BOOK_MODULE, so either constant matches the same module type.
     */
    public static final String TYP_BOOK_MODULE            = "book_module";
    public static final String TYPE_RADIO_CATEGORY_MODULE = "radio_category_module";
    public static final String TYPE_RADIO_ALBUM_MODULE    = "radio_album_module";
    /**
     * Same string as TYPE_RADIO_ALBUM_MODULE, so the two names are interchangeable.
     */
    public static final String TYP_RADIO_ALBUM_MODULE     = "radio_album_module";
    /**
     * These four broadcast codes are upper case, unlike the lower-case snake_case values above;
     * String.equals is case sensitive, so "hot" would not match HOT.
     */
    public static final String TYPE_BROADCAST_NATIONAL_MODULE     = "NATIONAL";
    public static final String TYPE_BROADCAST_HOT_MODULE     = "HOT";
    public static final String TYPE_BROADCAST_LOCAL_MODULE     = "LOCAL";
    public static final String TYPE_BROADCAST_PROVINCE_MODULE     = "PROVINCE";

    /**
     * Named as a sub type value rather than a module type.
     */
    public static final String TYPE_RADIO_SUBTYPE_TOP = "top_list";

    /**
     * 模块id
     */
    @SerializedName(value = "module_id")
    private String moduleId = "";

    /**
     * 模块名称
     */
    @SerializedName(value = "module_name")
    private String moduleName = "";

    /**
     * 内容类型
     */
    @SerializedName(value = "module_type")
    private String moduleType = "";

    /**
     * 内容子类型
     */
    @SerializedName(value = "module_sub_type")
    private String moduleSubType = "";

    /**
     * 模块封面
     */
    @SerializedName(value = "module_cover")
    private String moduleCover = "";

    /**
     * 内容来源信息
     */
    @SerializedName(value = "source_info")
    private String sourceInfo = "";

    /**
     * 渲染类型
     */
    @SerializedName(value = "ui_type")
    private String uiType = "";

    /**
     * 渲染子类型
     */
    @SerializedName(value = "ui_sub_type")
    private String uiSubType = "";

    public String getModuleCover() {
        // Example: for "module_cover": null, Gson writes null into the field, and this getter
        // still returns "". The other seven getters follow the same pattern.
        return moduleCover == null ? "" : moduleCover;
    }

    public String getModuleId() {
        return moduleId == null ? "" : moduleId;
    }

    public String getModuleName() {
        return moduleName == null ? "" : moduleName;
    }

    public String getModuleSubType() {
        return moduleSubType == null ? "" : moduleSubType;
    }

    public String getModuleType() {
        return moduleType == null ? "" : moduleType;
    }

    public String getSourceInfo() {
        return sourceInfo == null ? "" : sourceInfo;
    }

    public String getUiSubType() {
        return uiSubType == null ? "" : uiSubType;
    }

    public String getUiType() {
        return uiType == null ? "" : uiType;
    }

    public void setModuleCover(String moduleCover) {
        // Setters store what they are given, null included; the null check happens only on
        // reading.
        this.moduleCover = moduleCover;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleSubType(String moduleSubType) {
        this.moduleSubType = moduleSubType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setUiSubType(String uiSubType) {
        this.uiSubType = uiSubType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
