/*
 * Extends HistoryDataWrapper with a page of radio history: the item list, paging offset and total,
 * a bind status, a service id, a status code and two toast texts. Its toString lists the album
 * ids.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class RadioListWrapper extends HistoryDataWrapper {

    int bind_status;

    private int radioServiceId; //电台serviceId

    private int resourceStatusCode; //错误码

    private String radioToastMessage; //toast内容

    private String radioEmptyToastMessage; //空列表时toast内容

    List<HistoryRadioItemBean> itemList;

    int totalCount;

    int offset;

    public int getBind_status() {
        return bind_status;
    }

    /**
     * This override and the other paging accessors read and write this class's own offset and
     * totalCount fields, so values stored here are the ones these methods return.
     */
    @Override
    public int getOffset() {
        return offset;
    }

    public String getRadioEmptyToastMessage() {
        return radioEmptyToastMessage;
    }

    /**
     * Returns the stored list itself, or null if none was set, so changes made to it show up in
     * later calls.
     */
    public List<HistoryRadioItemBean> getRadioList() {
        return itemList;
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

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadioEmptyToastMessage(String radioEmptyToastMessage) {
        this.radioEmptyToastMessage = radioEmptyToastMessage;
    }

    public void setRadioList(List<HistoryRadioItemBean> itemList) {
        this.itemList = itemList;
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

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * A null list short-circuits to a fixed message, without super.toString() or the paging
     * values. Otherwise each album id is followed by ", " and the ids start right after the total:
     * ids "a" and "b" with offset 0 and total 2 end in "offset: 0, totalCount: 2a, b, ".
     */
    @NonNull
    @Override
    public String toString() {
        if (itemList == null) {
            return "itemList is null!";
        }
        StringBuilder sb = new StringBuilder();
        for(HistoryRadioItemBean item : itemList) {
            sb.append(item.getAlbum_id());
            sb.append(", ");
        }
        return super.toString() + ", offset: " + offset + ", totalCount: " + totalCount + sb.toString();
    }
}
