package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * KTAtomic向水滴发起的请求数据结构
 */
@Keep
public class IntraDmRequestObject {
    /**
     * 文档参数
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("clientid")
    public String mClientid = "";

    /**
     * 请求序列id
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("seqId")
    public String mSeqId;

    /**
     * 版本
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("version")
    public String mVersion;

    /**
     * safeClient
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("safeClient")
    public String mSafeClient;

    /**
     * safeSession
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("safeSession")
    public String mSafeSession;

    /**
     * safeContext
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("safeContext")
    public String mSafeContext;

    /**
     * secureid
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("secureid")
    public String mSecureid = "";

    /**
     * request内容描述
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("request")
    public DmRequestInfo mRequestInfo;

    /**
     * V层协议sdk提供的context信息
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("context")
    public IntraVrContextInfo mContext;

    /**
     * TDM提供的sdk透传信息
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("client")
    public IntraDmClient mDmClient;

    /**
     * TDM提供的session透传信息
     */
    @SuppressWarnings("WeakerAccess")
    @SerializedName("session")
    public JsonObject mSession;
}
