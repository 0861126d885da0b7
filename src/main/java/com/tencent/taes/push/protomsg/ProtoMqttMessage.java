package com.tencent.taes.push.protomsg;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Wire messages of the MQTT push channel: MsgPacket wraps every message that goes over a topic,
 * Config carries the cloud's collection and heartbeat settings. Both are proto2 messages written
 * and read with protobuf's coded streams; unknown fields are skipped.
 */
public final class ProtoMqttMessage {

    private ProtoMqttMessage() {
    }

    /** One packet on a push topic. */
    public static final class MsgPacket {
        private static final int CLIENTID = 1;
        private static final int MSGID = 2;
        private static final int TIMESTAMP = 3;
        private static final int EXPIRETIME = 4;
        private static final int MSGLABEL = 5;
        private static final int TOPIC = 6;
        private static final int BCOMPRESS = 7;
        private static final int MSGCONTENT = 8;

        private final ByteString clientid;
        private final int msgid;
        private final int timestamp;
        private final int expiretime;
        private final ByteString msglabel;
        private final ByteString topic;
        private final boolean bcompress;
        private final ByteString msgcontent;

        private MsgPacket(Builder b) {
            clientid = b.clientid;
            msgid = b.msgid;
            timestamp = b.timestamp;
            expiretime = b.expiretime;
            msglabel = b.msglabel;
            topic = b.topic;
            bcompress = b.bcompress;
            msgcontent = b.msgcontent;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public ByteString getClientid() {
            return clientid;
        }

        public int getMsgid() {
            return msgid;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public int getExpiretime() {
            return expiretime;
        }

        public ByteString getMsglabel() {
            return msglabel;
        }

        public ByteString getTopic() {
            return topic;
        }

        public boolean getBcompress() {
            return bcompress;
        }

        public ByteString getMsgcontent() {
            return msgcontent;
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                out.writeBytes(CLIENTID, clientid);
                out.writeUInt32(MSGID, msgid);
                out.writeUInt32(TIMESTAMP, timestamp);
                out.writeUInt32(EXPIRETIME, expiretime);
                out.writeBytes(MSGLABEL, msglabel);
                out.writeBytes(TOPIC, topic);
                out.writeBool(BCOMPRESS, bcompress);
                out.writeBytes(MSGCONTENT, msgcontent);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static final class Builder {
            private ByteString clientid = ByteString.EMPTY;
            private int msgid;
            private int timestamp;
            private int expiretime;
            private ByteString msglabel = ByteString.EMPTY;
            private ByteString topic = ByteString.EMPTY;
            private boolean bcompress;
            private ByteString msgcontent = ByteString.EMPTY;

            private Builder() {
            }

            public Builder setClientid(ByteString value) {
                clientid = value;
                return this;
            }

            public Builder setMsgid(int value) {
                msgid = value;
                return this;
            }

            public int getMsgid() {
                return msgid;
            }

            public Builder setTimestamp(int value) {
                timestamp = value;
                return this;
            }

            public Builder setExpiretime(int value) {
                expiretime = value;
                return this;
            }

            public Builder setMsglabel(ByteString value) {
                msglabel = value;
                return this;
            }

            public Builder setTopic(ByteString value) {
                topic = value;
                return this;
            }

            public Builder setBcompress(boolean value) {
                bcompress = value;
                return this;
            }

            public Builder setMsgcontent(ByteString value) {
                msgcontent = value;
                return this;
            }

            public Builder mergeFrom(byte[] data) throws InvalidProtocolBufferException {
                try {
                    CodedInputStream in = CodedInputStream.newInstance(data);
                    int tag;
                    while ((tag = in.readTag()) != 0) {
                        switch (tag >>> 3) {
                            case CLIENTID: clientid = in.readBytes(); break;
                            case MSGID: msgid = in.readUInt32(); break;
                            case TIMESTAMP: timestamp = in.readUInt32(); break;
                            case EXPIRETIME: expiretime = in.readUInt32(); break;
                            case MSGLABEL: msglabel = in.readBytes(); break;
                            case TOPIC: topic = in.readBytes(); break;
                            case BCOMPRESS: bcompress = in.readBool(); break;
                            case MSGCONTENT: msgcontent = in.readBytes(); break;
                            default: in.skipField(tag); break;
                        }
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
            }

            public MsgPacket build() {
                return new MsgPacket(this);
            }
        }
    }

    /** Settings the cloud pushes for heartbeat, CAN and GPS recording; each one is optional. */
    public static final class Config {
        private static final int FIELDS = 9;
        private static final int HEART_FRE = 1;
        private static final int CAN_RECORD_FRE = 2;
        private static final int CAN_RECORD_STILL_COUNTER = 3;
        private static final int GPS_MOVING_RECORD_FRE = 4;
        private static final int GPS_MOVING_SEND_FRE = 5;
        private static final int GPS_STILL_COUNTER = 6;
        private static final int LOW_SPEED_SAMPLE_FREQ = 7;
        private static final int HIGH_SPEED_SAMPLE_FREQ = 8;
        private static final int UNI_REPORT_FREQ = 9;

        private final int[] values;
        private final boolean[] present;

        private Config(Builder b) {
            values = b.values.clone();
            present = b.present.clone();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public boolean hasHeartFre() { return present[HEART_FRE]; }
        public int getHeartFre() { return values[HEART_FRE]; }
        public boolean hasCanRecordFre() { return present[CAN_RECORD_FRE]; }
        public int getCanRecordFre() { return values[CAN_RECORD_FRE]; }
        public boolean hasCanRecordStillCounter() { return present[CAN_RECORD_STILL_COUNTER]; }
        public int getCanRecordStillCounter() { return values[CAN_RECORD_STILL_COUNTER]; }
        public boolean hasGpsMovingRecordFre() { return present[GPS_MOVING_RECORD_FRE]; }
        public int getGpsMovingRecordFre() { return values[GPS_MOVING_RECORD_FRE]; }
        public boolean hasGpsMovingSendFre() { return present[GPS_MOVING_SEND_FRE]; }
        public int getGpsMovingSendFre() { return values[GPS_MOVING_SEND_FRE]; }
        public boolean hasGpsStillCounter() { return present[GPS_STILL_COUNTER]; }
        public int getGpsStillCounter() { return values[GPS_STILL_COUNTER]; }
        public boolean hasLowSpeedSampleFreq() { return present[LOW_SPEED_SAMPLE_FREQ]; }
        public int getLowSpeedSampleFreq() { return values[LOW_SPEED_SAMPLE_FREQ]; }
        public boolean hasHighSpeedSampleFreq() { return present[HIGH_SPEED_SAMPLE_FREQ]; }
        public int getHighSpeedSampleFreq() { return values[HIGH_SPEED_SAMPLE_FREQ]; }
        public boolean hasUniReportFreq() { return present[UNI_REPORT_FREQ]; }
        public int getUniReportFreq() { return values[UNI_REPORT_FREQ]; }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                for (int field = 1; field <= FIELDS; field++) {
                    if (present[field]) {
                        out.writeInt32(field, values[field]);
                    }
                }
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static final class Builder {
            private final int[] values = new int[FIELDS + 1];
            private final boolean[] present = new boolean[FIELDS + 1];

            private Builder() {
            }

            private Builder set(int field, int value) {
                values[field] = value;
                present[field] = true;
                return this;
            }

            public Builder setHeartFre(int v) { return set(HEART_FRE, v); }
            public Builder setCanRecordFre(int v) { return set(CAN_RECORD_FRE, v); }
            public Builder setCanRecordStillCounter(int v) { return set(CAN_RECORD_STILL_COUNTER, v); }
            public Builder setGpsMovingRecordFre(int v) { return set(GPS_MOVING_RECORD_FRE, v); }
            public Builder setGpsMovingSendFre(int v) { return set(GPS_MOVING_SEND_FRE, v); }
            public Builder setGpsStillCounter(int v) { return set(GPS_STILL_COUNTER, v); }
            public Builder setLowSpeedSampleFreq(int v) { return set(LOW_SPEED_SAMPLE_FREQ, v); }
            public Builder setHighSpeedSampleFreq(int v) { return set(HIGH_SPEED_SAMPLE_FREQ, v); }
            public Builder setUniReportFreq(int v) { return set(UNI_REPORT_FREQ, v); }

            public Builder mergeFrom(byte[] data) throws InvalidProtocolBufferException {
                try {
                    CodedInputStream in = CodedInputStream.newInstance(data);
                    int tag;
                    while ((tag = in.readTag()) != 0) {
                        int field = tag >>> 3;
                        if (field >= 1 && field <= FIELDS && (tag & 7) == 0) {
                            set(field, in.readInt32());
                        } else {
                            in.skipField(tag);
                        }
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
