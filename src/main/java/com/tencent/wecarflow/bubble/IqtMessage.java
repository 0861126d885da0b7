/*
 * Holds one pushed activity message, either a bubble to display or a sync command, and converts it
 * to and from an Android Parcel so IqtMessageHolder can store it and other components can receive
 * it. The Parcel constructor and writeToParcel must list the same fields in the same order.
 * messageId, pushId, cmd and meta are not written, so a message rebuilt from a Parcel has them
 * null. The filter, the slot and the holder all identify a message by getPushId, which is built
 * from activityId and msgId rather than from the pushId field.
 */
package com.tencent.wecarflow.bubble;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Push消息模型
 **/
public class IqtMessage implements Parcelable {
    public static final String FUNSONG_CMD = "SYNC";    //娃娃同步command
    public static final int MESSAGE_TYPE_BUBBLE = 1; //展示气泡消息
    public static final int MESSAGE_TYPE_FUNSONG = 2; //娃娃同步

    private int messageType; //消息类型，见MESSAGE_TYPE_*
    private String messageId; //云端消息ID
    private transient String pushId; //本地维护的唯一ID
    private int templateType; //模板类型
    private int displayOpportunity; //登屏时机
    private int location; //气泡位置/位置,详见IqtMessageLocation
    private boolean displayForever; //是否永远显示
    private long displayDuration; //显示时长
    private boolean effectiveForever; //是否一直有效
    private long effectiveStartTime; //当前气泡的生效时间
    private long effectiveEndTime; //当前气泡的失效时间
    private String text; //气泡显示文案
    private String iconUrl; //气泡图标url
    private String activityId; //活动ID
    private String msgId; //消息ID
    private String cmd; //模板代接类型，SYNC：代接消息模板
    private String sourceInfo; //来源渠道
    private String meta; // 气泡消息附加信息

    public IqtMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch in order or type
     * would shift every later value. Each boolean comes back from a single byte, where any nonzero
     * value means true.
     */
    public IqtMessage(Parcel in) {
        messageType = in.readInt();
        templateType = in.readInt();
        displayOpportunity = in.readInt();
        location = in.readInt();
        displayForever = in.readByte() != 0;
        displayDuration = in.readLong();
        effectiveForever = in.readByte() != 0;
        effectiveStartTime = in.readLong();
        effectiveEndTime = in.readLong();
        text = in.readString();
        iconUrl = in.readString();
        activityId = in.readString();
        msgId = in.readString();
        sourceInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, to match the != 0 reads
        // in the constructor. A field added here must be read at the same position there.
        dest.writeInt(messageType);
        dest.writeInt(templateType);
        dest.writeInt(displayOpportunity);
        dest.writeInt(location);
        dest.writeByte((byte) (displayForever ? 1 : 0));
        dest.writeLong(displayDuration);
        dest.writeByte((byte) (effectiveForever ? 1 : 0));
        dest.writeLong(effectiveStartTime);
        dest.writeLong(effectiveEndTime);
        dest.writeString(text);
        dest.writeString(iconUrl);
        dest.writeString(activityId);
        dest.writeString(msgId);
        dest.writeString(sourceInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Derives the key from activityId and msgId: activityId "a1" and msgId "m7" give "a1_m7". A
     * null part becomes the text "null". IqtMsgBox rejects messages with either part null before
     * this key is used for filtering and slotting.
     */
    public String getPushId() {
        return activityId + "_" + msgId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getDisplayOpportunity() {
        return displayOpportunity;
    }

    public void setDisplayOpportunity(int displayOpportunity) {
        this.displayOpportunity = displayOpportunity;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public boolean isDisplayForever() {
        return displayForever;
    }

    public void setDisplayForever(boolean displayForever) {
        this.displayForever = displayForever;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public void setDisplayDuration(long displayDuration) {
        this.displayDuration = displayDuration;
    }

    public boolean isEffectiveForever() {
        return effectiveForever;
    }

    public void setEffectiveForever(boolean effectiveForever) {
        this.effectiveForever = effectiveForever;
    }

    public long getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(long effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public long getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(long effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getCmd() {
        return cmd;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    /**
     * Android rebuilds instances through this static field named CREATOR, which delegates to the
     * Parcel constructor. Decoding stored messages in IqtMessageHolder depends on it.
     */
    public static final Creator<IqtMessage> CREATOR = new Creator<IqtMessage>() {
        @Override
        public IqtMessage createFromParcel(Parcel in) {
            return new IqtMessage(in);
        }

        @Override
        public IqtMessage[] newArray(int size) {
            return new IqtMessage[size];
        }
    };

    //娃娃同步事件
    public static class FunSongEvent {
        /**
         * Carries only a command string; the constructor replaces the empty default with whatever
         * it receives, including null.
         */
        public String cmd = "";

        public FunSongEvent(String cmd) {
            this.cmd = cmd;
        }
    }

}
