/*
 * Push message about a WeChat payment, read by Gson from the keys event, message, payChannel and
 * type. The nested Message carries the trade details. Message equality compares only the trade
 * number, the trade action and the user, so two pushes about the same action on the same trade by
 * the same user compare equal.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@Keep
public class WeChatPayPushBean {

    //默认
    public final static int PAY_DEFAULT = 0;
    //付款成功
    public final static int PAY_SUCCESS = 1;
    //退款成功
    public final static int PAY_REFUND_SUCCESS = 2;
    //付款码过期
    public final static  int PAY_CLOSE = 3;

    // pay session time is over
    public final static  int OVER_TIME = 5;



    @SerializedName("event")
    private String event;
    /**
     * Stays null when the JSON has no message key, so callers need to check getMessage before
     * reading trade fields.
     */
    @SerializedName("message")
    private Message message;
    /**
     * A missing payChannel key leaves this at 0.
     */
    @SerializedName("payChannel")
    private long payChannel;
    @SerializedName("type")
    private String type;

    public String getEvent() {
        return this.event;
    }

    public Message getMessage() {
        return this.message;
    }

    public long getPayChannel() {
        return this.payChannel;
    }

    public String getType() {
        return this.type;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setPayChannel(long payChannel) {
        this.payChannel = payChannel;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Trade details of a push; the user id is a long read from the lowercase key userid.
     */
    @Keep
    public static class Message {
        @SerializedName("bizOrderId")
        private String bizOrderId;
        @SerializedName("tradeAction")
        private int tradeAction;
        @SerializedName("tradeNo")
        private String tradeNo;
        @SerializedName("tradeType")
        private int tradeType;

        @SerializedName("updateTime")
        private long updateTime;

        @SerializedName("userid")
        private long userid;

        public String getBizOrderId() {
            return this.bizOrderId;
        }

        public int getTradeAction() {
            return this.tradeAction;
        }

        public String getTradeNo() {
            return this.tradeNo;
        }

        public int getTradeType() {
            return this.tradeType;
        }

        public long getUpdateTime() {
            return this.updateTime;
        }

        public long getUserid() {
            return this.userid;
        }

        public void setBizOrderId(String bizOrderId) {
            this.bizOrderId = bizOrderId;
        }

        public void setTradeAction(int tradeAction) {
            this.tradeAction = tradeAction;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setTradeType(int tradeType) {
            this.tradeType = tradeType;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires an exact class match rather than instanceof, so a subclass instance never
            // equals a plain Message.
            if (o == null || Message.class != o.getClass()) return false;
            Message message = (Message) o;
            // tradeNo goes through Objects.equals, so two null trade numbers count as equal;
            // bizOrderId, tradeType and updateTime play no part.
            return tradeAction == message.tradeAction && userid == message.userid && Objects.equals(tradeNo, message.tradeNo);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so equal Messages always share a
            // hash code.
            return Objects.hash(tradeNo, tradeAction, userid);
        }
    }
}
