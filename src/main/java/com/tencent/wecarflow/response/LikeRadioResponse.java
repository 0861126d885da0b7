/*
 * Holds a page of liked radio albums from Gson: ContentItem entries under "albumlist", paging
 * offset and total, two toast texts (one keyed for the empty case), a radio service id and a
 * resource status code. Nothing here chooses which toast to show or acts on the status code;
 * callers do that with the raw values.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.ContentItem;

import java.util.List;

public class LikeRadioResponse extends BaseResponseBean {

    @SerializedName("albumlist")
    private List<ContentItem> albumList;
    private int offset;
    /**
     * Both toast strings stay null when their keys are absent. Unlike some sibling beans, no
     * getter here substitutes "".
     */
    @SerializedName("radio_empty_toast_message")
    private String radioEmptyToastMessage;
    @SerializedName("radio_toast_message")
    private String radioToastMessage;
    /**
     * radioServiceId and resourceStatusCode are primitives, so a response without these keys
     * yields 0. That makes "absent" and "zero" indistinguishable to callers.
     */
    @SerializedName("radio_service_id")
    private int radioServiceId;
    @SerializedName("resource_status_code")
    private int resourceStatusCode;
    private int total;

    public List<ContentItem> getAlbumList() {
        return albumList;
    }

    public int getOffset() {
        return offset;
    }

    public String getRadioEmptyToastMessage() {
        return radioEmptyToastMessage;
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

    public int getTotal() {
        return total;
    }

    public void setAlbumList(List<ContentItem> albumList) {
        this.albumList = albumList;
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
