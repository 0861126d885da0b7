/*
 * Hot-word upload payload: a business type that defaults to E_REPORT_PHONE_UPLOAD, and three entry
 * lists that stay null until set.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HotWordModel {

    /**
     * "E_REPORT_PHONE_UPLOAD" 表示上传热词到云端
     */
    public String businessType = "E_REPORT_PHONE_UPLOAD";
    public List<HotContact> contactList;

    public List<HotMusic> music_list;

    public List<HotWechat> wechat_list;

}
