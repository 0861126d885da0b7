/*
 * Adds one page of liked radio content items to LikeDataWrapper, together with two toast messages,
 * a radio service id and a resource status code. Every field is a plain getter/setter pair with no
 * checks. Of these fields, only the item ids reach toString, alongside the inherited offset and
 * totalCount.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 功能描述 最爱电台列表
 * <p>
 */
public class LikeRadioWrapper extends LikeDataWrapper{

    private List<ContentItem> radioLists;

    private String radioToastMessage;

    /**
     * Kept apart from radioToastMessage; nothing in this class chooses between the two, so the
     * caller decides which one to show.
     */
    private String radioEmptyToastMessage;

    /**
     * A primitive int, so it reads 0 until set; resourceStatusCode behaves the same.
     */
    private int radioServiceId;

    /***
     * 节目单状态码
     * */
    private int resourceStatusCode;

    public String getRadioEmptyToastMessage() {
        return radioEmptyToastMessage;
    }

    public List<ContentItem> getRadioLists() {
        return radioLists;
    }

    public int getRadioServiceId() {
        return radioServiceId;
    }

    public String getRadioToastMessage() {
        return radioToastMessage;
    }

    public int getResourceStatusCode() {
        return resourceStatusCode;
    }

    public void setRadioEmptyToastMessage(String radioEmptyToastMessage) {
        this.radioEmptyToastMessage = radioEmptyToastMessage;
    }

    public void setRadioLists(List<ContentItem> radioLists) {
        this.radioLists = radioLists;
    }

    public void setRadioServiceId(int radioServiceId) {
        this.radioServiceId = radioServiceId;
    }

    public void setRadioToastMessage(String radioToastMessage) {
        this.radioToastMessage = radioToastMessage;
    }

    public void setResourceStatusCode(int resourceStatusCode) {
        this.resourceStatusCode = resourceStatusCode;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // radioLists must be set before toString, as the loop dereferences it without a null
        // check.
        for(ContentItem item:radioLists){
            builder.append(item.getId());
            builder.append(", ");
        }
        return super.toString() +
            ", offset: " + offset +
            ", totalCount: " + totalCount +
            builder.toString();
    }
}
