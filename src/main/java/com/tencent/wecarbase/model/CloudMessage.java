/*
 * Represents one frame of the cloud link and converts it to and from bytes, and to and from an
 * Android Parcel. A frame is laid out as a 5-byte header, then the payload, an 8-byte timestamp
 * and a 1-byte checksum. The header holds version, crypt flag, a 16-bit big-endian total frame
 * length and type. parse runs checkValid before it fills any field. toBytes recomputes the frame
 * length from the payload each time, so the length field is never written into the frame. The
 * factory methods set type, payload and timestamp, and leave version at 2 and crypt at 0.
 */
package com.tencent.wecarbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.ByteUtils;

import java.util.Arrays;

/**
 * 云端消息
 */
public class CloudMessage implements Parcelable, IMessage {
    private static final String TAG = CloudMessage.class.getSimpleName();
    /**
     * 默认版本号
     */
    private static final int VERSION = 2;
    /**
     * 消息版本号
     */
    private int cloudVersion = VERSION;
    /**
     * 是否加密
     */
    private int crypt = 0;
    /**
     * length字段标记除帧头和尾的数据长度
     */
    private int length;
    /**
     * 消息类型
     */
    private int type;
    /**
     * 数据包
     */
    private byte[] data;
    /**
     * 消息时间戳
     */
    private long timestamp;

    /**
     * 校验和
     */
    private byte checksum;

    /**
     * Each type code must fit in one byte, because toBytes writes only the low byte of type.
     */
    public static final int TYPE_HEARTBEAT = 0; // 心跳包
    public static final int TYPE_AUTH = 1; // 授权
    public static final int TYPE_NOTIFY_ACK = 2; // 对消息推送的回复
    public static final int TYPE_RECORD = 3; // 补偿包
    public static final int TYPE_CARINFO = 4; // 车辆信息
    public static final int TYPE_CONFIG = 0xFD; // 应用配置
    public static final int TYPE_NOTIFY = 0xFE; // 消息通知
    public static final int TYPE_ACK = 0xFF; // ACK确认

    /**
     * 数据（协议）尾长度（时间戳和校验和），用于计算数据包有效负荷时
     */
    private static final int END_LENGTH = 9;
    /**
     * 数据（协议）头长度，用于计算数据包有效负荷时
     */
    private static final int HEADER_LENGTH = 5;

    /**
     * Starts with version 2, crypt 0 and every other field zero or null, the base the factory
     * methods build on.
     */
    public CloudMessage() {
    }

    /**
     * 解析数据到消息
     *
     * @param bytes 数据
     * @param start 未使用，总是从数据开头解析
     */
    @Override
    public void parse(byte[] bytes, int start, int length) throws CloudException {
        // An invalid frame is refused with CloudException, and this message keeps whatever field
        // values it already had.
        if (!checkValid(bytes, length)) {
            LogUtils.e(TAG, "message not valid");
            throw new CloudException("message not valid");
        }

        start = 0;
        cloudVersion = ByteUtils.toInt(bytes[start]);
        start++;

        crypt = ByteUtils.toInt(bytes[start]);
        start++;

        // Bytes 2 and 3 hold the frame length, which is read below from fixed indices, so the
        // cursor just steps over them to reach the type at index 4.
        start++;
        start++;
        type = ByteUtils.toInt(bytes[start]);
        // Payload size is the total frame length minus the 14 header and trailer bytes, so a
        // 17-byte frame gives 17 - 5 - 9 = 3. checkValid has already kept this at zero or more and
        // inside the buffer.
        this.length = ((bytes[2] & 0xFF) << 8 | bytes[3] & 0xFF) - HEADER_LENGTH - END_LENGTH;
        data = new byte[this.length];
        int i;
        for (i = 0; i < this.length; i++) {
            // The payload begins right after the type byte, at index 5, since start is 4 here.
            data[i] = bytes[start + 1 + i];
        }

        // Steps past the type byte and the payload. With a 3-byte payload, start goes from 4 to 8,
        // the timestamp fills indices 8 to 15 and the checksum sits at 16, the last byte of the
        // frame.
        start += this.length + 1;
        timestamp = ByteUtils.toLong(bytes, start);
        start += 8;

        // 校验和只读取，不保存到字段
        byte checksum = bytes[start];
    }

    /**
     * 构造心跳消息
     */
    public static CloudMessage createHeartBeatMessage() {
        // With no payload, toBytes emits the minimum 14-byte frame stamped with the current time.
        CloudMessage message = new CloudMessage();
        message.setType(TYPE_HEARTBEAT);
        message.setTimestamp(System.currentTimeMillis());
        return message;
    }

    /**
     * 构造业务消息
     */
    public static CloudMessage createMessage(int what, byte[] data, long timestamp) {
        // data must not be null here, because its length is read; the array reference is stored as
        // given.
        CloudMessage message = new CloudMessage();
        message.setType(what);
        message.setData(data);
        message.setLength(data.length);
        message.setTimestamp(timestamp);
        return message;
    }

    /**
     * 校验数据是有效
     *
     * @param bytes 数据
     * @return ture：有效，false：无效
     */
    private static boolean checkValid(byte[] bytes, int length) throws CloudException {
        // Fewer than 14 bytes cannot hold both the header and the trailer.
        if (bytes == null || bytes.length < HEADER_LENGTH + END_LENGTH) {
            LogUtils.d(TAG, "data too short");
            return false;
        }
        int a = (bytes[2] & 0xFF) << 8;
        int b = bytes[3] & 0xFF;
        // The caller's length must equal the big-endian value in bytes 2 and 3, e.g. 0x00 0x11
        // means 17.
        if (length != (a | b)) {
            LogUtils.d(TAG, "length not match, length: " + length + ", data length: " + (a | b));
            return false;
        }
        // Keeps the payload size computed in parse non-negative and keeps every read in parse
        // inside the buffer.
        if (length < HEADER_LENGTH + END_LENGTH || length > bytes.length) {
            LogUtils.d(TAG, "length out of range, length: " + length + ", buffer length: " + bytes.length);
            return false;
        }

        // TODO 校验checksum
        return true;
    }

    /**
     * 序列化消息到字节数组
     *
     * @return 字节数组
     */
    @Override
    public byte[] toBytes() {
        // Counts header, payload, timestamp and checksum: a 3-byte payload gives 17, and a null
        // payload gives 14.
        int length = (data == null ? 0 : data.length) + HEADER_LENGTH + END_LENGTH;
        byte[] bytes = new byte[length];

        int start = 0;
        bytes[start] = (byte) cloudVersion;
        start++;
        bytes[start] = (byte) crypt;
        start++;

        // Stored big-endian in two bytes, so any bits of length above 16 are dropped.
        bytes[start] = (byte) (length >> 8 & 0xFF);
        start++;
        bytes[start] = (byte) (length & 0xFF);
        start++;

        bytes[start] = (byte) type;
        start++;
        if (data != null) {
            System.arraycopy(data, 0, bytes, start, data.length);
            start += data.length;
        }

        System.arraycopy(ByteUtils.toBytes(timestamp), 0, bytes, start, 8);
        start += 8;

        // After the timestamp, start points at the last index. The ByteUtils checksum is computed
        // while that byte is still zero, then kept in the field and written into the final byte.
        checksum = ByteUtils.checksum(bytes, 0, start + 1);
        bytes[start] = checksum;

        return bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or fields come back
        // shifted.
        dest.writeInt(this.cloudVersion);
        dest.writeInt(this.crypt);
        dest.writeInt(this.length);
        dest.writeInt(this.type);
        dest.writeByteArray(this.data);
        dest.writeLong(this.timestamp);
        dest.writeByte(this.checksum);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so data comes back null if it was
     * written as null.
     */
    protected CloudMessage(Parcel in) {
        this.cloudVersion = in.readInt();
        this.crypt = in.readInt();
        this.length = in.readInt();
        this.type = in.readInt();
        this.data = in.createByteArray();
        this.timestamp = in.readLong();
        this.checksum = in.readByte();
    }

    /**
     * Lets Android rebuild CloudMessage instances and arrays from a Parcel.
     */
    public static final Creator<CloudMessage> CREATOR = new Creator<CloudMessage>() {
        @Override
        public CloudMessage createFromParcel(Parcel source) {
            return new CloudMessage(source);
        }

        @Override
        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };

    public int getCloudVersion() {
        return cloudVersion;
    }

    public void setCloudVersion(int cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public int getCrypt() {
        return crypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    /**
     * The payload length as set by parse or createMessage, which toBytes does not read.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte getChecksum() {
        return checksum;
    }

    public void setChecksum(byte checksum) {
        this.checksum = checksum;
    }

    @Override
    public String toString() {
        return "CloudMessage{" +
                "version=" + cloudVersion +
                ", crypt=" + crypt +
                ", length=" + length +
                ", type=" + type +
                ", data=" + Arrays.toString(data) +
                ", timestamp=" + timestamp +
                ", checksum=" + checksum +
                '}';
    }
}
