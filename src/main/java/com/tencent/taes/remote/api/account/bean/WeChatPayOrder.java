/*
 * Payment order serialized by Gson: userId, tradeNo and appPackageName come from the constructor,
 * weCarId is set later through initWeCarId, and seqId is filled once per instance from getTraceId
 * when the object is built.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WeChatPayOrder {

    /**
     * 我车号
     */
    @SerializedName("wecarId")
    private String weCarId;

    /**
     * 计费用户账号
     */
    @SerializedName("userId")
    public String userId;

    /**
     * 	订单号
     */
    @SerializedName("tradeNo")
    public String tradeNo;

    /**
     *应用包名
     */
    @SerializedName("appPackageName")
    public String appPackageName;

    /**
     * 	流水号
     */
    @SerializedName("seqId")
    public String seqId = getTraceId();


    public WeChatPayOrder(String userId, String tradeNo, String appPackageName) {
        this.userId = userId;
        this.tradeNo = tradeNo;
        this.appPackageName = appPackageName;
    }

    public String getTraceId() {
        // Current milliseconds times one million plus a random value below one million, computed
        // as a double and then cut to long; for example, 1000 ms with a random 0.5 gives
        // 1000000000 + 500000 = 1000500000.
        double traceId = System.currentTimeMillis() * 1E06 + Math.random() * 1E06;
        return String.valueOf((long) traceId);
    }

    public void initWeCarId(String weCarId) {
        this.weCarId = weCarId;
    }


}
