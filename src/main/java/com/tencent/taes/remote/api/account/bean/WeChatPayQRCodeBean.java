/*
 * Result of a WeChat pay QR code request, read by Gson: error code and info, trade number, status
 * and type, bank type, total fee in cents, product, pay URL and expire time. isOK reports success
 * when err is 0, and getTotalFeeStr turns the cent amount into display text.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;

@Keep
public class WeChatPayQRCodeBean implements Serializable {

    /**
     * 错误码
     */
    @SerializedName("err")
    private int err;

    /**
     * 错误信息
     */
    @SerializedName("info")
    private String info;
    /**
     * 订单交易号
     */
    @SerializedName("tradeNo")
    private String tradeNo;
    /**
     * 订单状态
     */
    @SerializedName("tradeStatus")
    private int tradeStatus;
    /**
     * 订单状态描述
     */
    @SerializedName("tradeStateDesc")
    private String tradeStateDesc;
    /**
     * 交易类型
     */
    @SerializedName("tradeType")
    private int tradeType;
    /**
     * 银行类型，如CMB_CREDIT （招行信用卡）
     */
    @SerializedName("bankType")
    private String bankType;
    /**
     * 订单总金额 单位：分
     */
    @SerializedName("totalFee")
    private int totalFee;
    /**
     * 商品描述
     */
    @SerializedName("product")
    private String product;
    /**
     * 付款地址
     */
    @SerializedName("payUrl")
    private String payUrl;
    /**
     * 订单失效时间
     */
    @SerializedName("expireTime")
    private long expireTime = Long.MAX_VALUE;


    public String getBankType() {
        return this.bankType;
    }

    public int getErr() {
        return this.err;
    }

    /**
     * The field starts at Long.MAX_VALUE and the class has only the implicit no-arg constructor,
     * so a reply without expireTime leaves it at that value, later than any real time.
     */
    public long getExpireTime() {
        return this.expireTime;
    }

    public String getInfo() {
        return this.info;
    }

    public String getPayUrl() {
        return this.payUrl;
    }

    public String getProduct() {
        return this.product;
    }

    /**
     * Returns the int cent count widened to double with no division; for example, 1999 gives
     * 1999.0, not 19.99.
     */
    public double getTotalFee() {
        return this.totalFee;
    }

    public String getTotalFeeStr() {
        DecimalFormat fnum = new DecimalFormat("#.00");
        // Divides cents by 100.0 and rounds to two places with String.format in the default
        // locale; for example, 1999 gives "¥ 19.99" and 5 gives "¥ 0.05", while a comma-decimal
        // locale gives "¥ 19,99".
        String totalAmount = "¥ " + String.format("%.2f", totalFee / 100.0);
        return totalAmount;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public String getTradeStateDesc() {
        return this.tradeStateDesc;
    }

    public int getTradeStatus() {
        return this.tradeStatus;
    }

    public int getTradeType() {
        return this.tradeType;
    }

    /**
     * Only an err of 0 counts as success; an object whose JSON had no err key also reads 0 and
     * reports OK.
     */
    public boolean isOK() {
        if (err == 0) {
            return true;
        }
        return false;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTradeStateDesc(String tradeStateDesc) {
        this.tradeStateDesc = tradeStateDesc;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

}
