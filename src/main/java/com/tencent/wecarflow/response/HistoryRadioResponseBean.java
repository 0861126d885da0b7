/*
 * Holds one page of radio history plus a bind status, a radio service id, a resource status code
 * and two toast texts, all read by Gson. Four fields are mapped by annotation and the rest by
 * field name.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.HistoryRadioItemBean;

import java.util.List;

public class HistoryRadioResponseBean extends BaseResponseBean {
    /**
     * bind_status is matched by its field name and reads as 0 when absent; this class does not
     * interpret its values.
     */
    int bind_status;
    int count;
    List<HistoryRadioItemBean> items;
    int limit;
    int offset;
    /**
     * The empty-list text and the general toast text are kept apart; choosing between them is left
     * to callers.
     */
    @SerializedName("radio_empty_toast_message")
    private String radioEmptyToastMessage;
    /**
     * radioServiceId and resourceStatusCode are ints, so a missing key reads as 0.
     */
    @SerializedName("radio_service_id")
    private int radioServiceId;
    @SerializedName("radio_toast_message")
    private String radioToastMessage;
    @SerializedName("resource_status_code")
    private int resourceStatusCode;
    int total;

    /**
     * getAlbumlist, with a lower-case l, and getItems return the same list; setAlbumList, with an
     * upper-case L, and setItems both replace it.
     */
    public List<HistoryRadioItemBean> getAlbumlist() {
        return this.items;
    }

    public int getBind_status() {
        return this.bind_status;
    }

    public int getCount() {
        return this.count;
    }

    public List<HistoryRadioItemBean> getItems() {
        return this.items;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getOffset() {
        return this.offset;
    }

    public String getRadioEmptyToastMessage() {
        return this.radioEmptyToastMessage;
    }

    public int getRadioServiceId() {
        return this.radioServiceId;
    }

    public String getRadioToastMessage() {
        return this.radioToastMessage;
    }

    public int getResourceStatusCode() {
        return this.resourceStatusCode;
    }

    public int getTotal() {
        return this.total;
    }

    public void setAlbumList(List<HistoryRadioItemBean> items) {
        this.items = items;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<HistoryRadioItemBean> items) {
        this.items = items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRadioEmptyToastMessage(String radioEmptyToastMessage) {
        this.radioEmptyToastMessage = radioEmptyToastMessage;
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

    public void setTotal(int total) {
        this.total = total;
    }
}
