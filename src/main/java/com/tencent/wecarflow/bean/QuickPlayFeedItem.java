/*
 * Holds one quick-play feed entry and turns it into a MusicLoaderParam through
 * fromQuickPlayFeedItem. That method picks an album id from the from or subType field and derives
 * the loader's type fields from it.
 */
package com.tencent.wecarflow.bean;

import com.tencent.wecarflow.musicload.MusicLoaderParam;
import com.tencent.wecarflow.utils.LogUtils;

public class QuickPlayFeedItem {
    private static final String TAG = "QuickPlayFeedItem";

    private String id; //ID，可以放songlist id
    private String title; //标题
    private String imageUrl; //封面url

    // 内容类型
    private String type;
    private String from; //来源id
    private String subType; //子类型

    // 該Album所屬的主分類
    private String categoryTitle;

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    private String sourceInfo;

    /**
     * Requires a non-null item, since its getters are called without a check; sourceTag goes into
     * accessToken and sourceInfo into idType.
     */
    public static MusicLoaderParam fromQuickPlayFeedItem(QuickPlayFeedItem item, String sourceTag) {
        MusicLoaderParam param = MusicLoaderParam.empty();
        param.accessToken = sourceTag;

        // The from id wins only when MusicLoaderParam.isPagedSource accepts it; otherwise subType
        // is used.
        String albumId = item.getFrom();
        if (!MusicLoaderParam.isPagedSource(albumId)) {
            albumId = item.getSubType();
        }
        // Mapping null to "" lets startsWith and equals below run without a null check. itemType
        // and sourceType then both get the same chosen id.
        if(albumId == null){
            albumId = "";
        }
        param.itemType = albumId;
        param.accessToken = sourceTag;

        param.idType = item.getSourceInfo();

        param.sourceId = item.getId();
        param.sourceType = albumId;
        // For singer ids, the text after the last dash becomes singerType: "singer-female" gives
        // "female", while an id with no dash, such as "singer", falls back to "hot".
        if(albumId.startsWith("singer")){
            int index = albumId.lastIndexOf('-');
            if(index >= 0){
                param.singerType = albumId.substring(index + 1);
            } else {
                param.singerType = "hot";
            }
        }

        // Only the exact id "10111" sets businessType, to 10111; any other id leaves whatever
        // MusicLoaderParam.empty() set.
        if("10111".equals(albumId)){
            try{
                param.businessType = Integer.parseInt(albumId);
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "failed to convert " + albumId + ": " + e.getLocalizedMessage());
            }
        }

        // businessId is always reset to 0 here, whatever the item holds.
        param.businessId = 0;

        return param;
    }


    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubType() {
        return subType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
