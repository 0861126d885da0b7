/*
 * Builds a protobuf FileDescriptor in code for two proto2 messages and wraps DynamicMessages of
 * those types in typed classes. buildFile runs once, in the static initializer. message() numbers
 * the fields by their position, and each Builder constructor looks its type up in FILE by name.
 * Readers go through Wrapper.get and has, writers through WrapperBuilder.set, and both find the
 * field by its name string on every call. Each Builder owns one DynamicMessage.Builder, and
 * build() wraps the result. Parsing is newBuilder().mergeFrom(bytes).build().
 */
package com.tencent.taes.push.protomsg;

import com.google.protobuf.ByteString;
import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.util.List;
import java.util.Map;

/**
 * Wire messages of the MQTT push channel (proto2): MsgPacket wraps every message that goes over a
 * topic, Config carries the cloud's heartbeat and collection settings. The schema is described
 * once in code and the messages are protobuf DynamicMessages, so they parse, serialize and print
 * like generated ones.
 */
public final class ProtoMqttMessage {

    /**
     * Short names for the field types used in the argument lists passed to message().
     */
    private static final FieldDescriptorProto.Type BYTES = FieldDescriptorProto.Type.TYPE_BYTES;
    private static final FieldDescriptorProto.Type UINT32 = FieldDescriptorProto.Type.TYPE_UINT32;
    private static final FieldDescriptorProto.Type INT32 = FieldDescriptorProto.Type.TYPE_INT32;
    private static final FieldDescriptorProto.Type BOOL = FieldDescriptorProto.Type.TYPE_BOOL;

    /**
     * Built in the static initializer, so a schema error surfaces as an
     * ExceptionInInitializerError when the class is first used.
     */
    private static final Descriptors.FileDescriptor FILE = buildFile();

    private ProtoMqttMessage() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return FILE;
    }

    private static Descriptors.FileDescriptor buildFile() {
        // Field numbers come from position: clientid is 1, msgid 2, and so on to msgcontent 8.
        // Reordering or inserting a name changes the wire numbers, and bytes written under the old
        // order would then be misread.
        DescriptorProto packet = message("MsgPacket",
                "clientid", BYTES, "msgid", UINT32, "timestamp", UINT32, "expiretime", UINT32,
                "msglabel", BYTES, "topic", BYTES, "bcompress", BOOL, "msgcontent", BYTES);
        // The same positional rule gives heartFre number 1 and uniReportFreq number 9.
        DescriptorProto config = message("Config",
                "heartFre", INT32, "canRecordFre", INT32, "canRecordStillCounter", INT32,
                "gpsMovingRecordFre", INT32, "gpsMovingSendFre", INT32, "gpsStillCounter", INT32,
                "lowSpeedSampleFreq", INT32, "highSpeedSampleFreq", INT32, "uniReportFreq", INT32);
        // No syntax is set, so the file is proto2, and hasField can tell an unset field from one
        // set to zero.
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("ProtoMqttMessage.proto")
                .setPackage("com.tencent.taes.push.protomsg")
                .addMessageType(packet)
                .addMessageType(config)
                .build();
        try {
            // The file imports nothing, so it is built against an empty dependency array; a
            // duplicate name or number fails validation here.
            return Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fields numbered from 1 in the order given: name, type, name, type... */
    private static DescriptorProto message(String name, Object... fields) {
        DescriptorProto.Builder builder = DescriptorProto.newBuilder().setName(name);
        // Arguments must come in name/type pairs. For example, i = 0 gives number 1 and i = 14
        // gives number 8. An odd count throws ArrayIndexOutOfBoundsException, and a wrong type at
        // either position throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) {
            builder.addField(FieldDescriptorProto.newBuilder()
                    .setName((String) fields[i])
                    .setNumber(i / 2 + 1)
                    .setType((FieldDescriptorProto.Type) fields[i + 1])
                    .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL));
        }
        return builder.build();
    }

    /** A message read through its DynamicMessage. */
    abstract static class Wrapper implements MessageOrBuilder {
        /**
         * The message that every getter reads; the typed subclasses only wrap it.
         */
        final DynamicMessage message;

        Wrapper(DynamicMessage message) {
            this.message = message;
        }

        /**
         * The field is looked up by its name string each time, so a misspelled name is not caught
         * when compiling and fails only when the getter runs.
         */
        final Object get(String field) {
            return message.getField(message.getDescriptorForType().findFieldByName(field));
        }

        /**
         * In proto2 this reports a field that was set even when its value is zero.
         */
        final boolean has(String field) {
            return message.hasField(message.getDescriptorForType().findFieldByName(field));
        }

        /**
         * The serialized form, which can be read back with the matching Builder's mergeFrom.
         */
        public byte[] toByteArray() {
            return message.toByteArray();
        }

        /**
         * This and the MessageOrBuilder methods below forward to the wrapped DynamicMessage, so
         * protobuf reflection and printing see the real message.
         */
        @Override
        public Message getDefaultInstanceForType() {
            return message.getDefaultInstanceForType();
        }

        @Override
        public List<String> findInitializationErrors() {
            return message.findInitializationErrors();
        }

        @Override
        public String getInitializationErrorString() {
            return message.getInitializationErrorString();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return message.getDescriptorForType();
        }

        @Override
        public Map<Descriptors.FieldDescriptor, Object> getAllFields() {
            return message.getAllFields();
        }

        @Override
        public boolean hasOneof(Descriptors.OneofDescriptor oneof) {
            return message.hasOneof(oneof);
        }

        @Override
        public Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof) {
            return message.getOneofFieldDescriptor(oneof);
        }

        @Override
        public boolean hasField(Descriptors.FieldDescriptor field) {
            return message.hasField(field);
        }

        @Override
        public Object getField(Descriptors.FieldDescriptor field) {
            return message.getField(field);
        }

        @Override
        public int getRepeatedFieldCount(Descriptors.FieldDescriptor field) {
            return message.getRepeatedFieldCount(field);
        }

        @Override
        public Object getRepeatedField(Descriptors.FieldDescriptor field, int index) {
            return message.getRepeatedField(field, index);
        }

        @Override
        public UnknownFieldSet getUnknownFields() {
            return message.getUnknownFields();
        }

        @Override
        public boolean isInitialized() {
            return message.isInitialized();
        }

        @Override
        public String toString() {
            // Protobuf text format of the wrapped message.
            return message.toString();
        }
    }

    /** Builder over a DynamicMessage.Builder. */
    abstract static class WrapperBuilder<B extends WrapperBuilder<B>> {
        /**
         * The mutable state of the builder; every typed setter writes into it by field name.
         */
        final DynamicMessage.Builder builder;

        WrapperBuilder(Descriptors.Descriptor type) {
            builder = DynamicMessage.newBuilder(type);
        }

        /**
         * The unchecked cast holds because each subclass passes itself as B, so chained setters
         * keep the concrete Builder type.
         */
        @SuppressWarnings("unchecked")
        final B set(String field, Object value) {
            // setField checks the value against the field's type: an Integer for int32 and uint32,
            // a ByteString for bytes, a Boolean for bool.
            builder.setField(builder.getDescriptorForType().findFieldByName(field), value);
            return (B) this;
        }

        final Object get(String field) {
            return builder.getField(builder.getDescriptorForType().findFieldByName(field));
        }

        @SuppressWarnings("unchecked")
        public B mergeFrom(byte[] data) throws InvalidProtocolBufferException {
            builder.mergeFrom(data);
            return (B) this;
        }
    }

    /** One packet on a push topic. */
    public static final class MsgPacket extends Wrapper {
        /**
         * Private: instances come only from Builder.build.
         */
        private MsgPacket(DynamicMessage message) {
            super(message);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * An unset bytes field returns the default ByteString.EMPTY rather than null.
         */
        public ByteString getClientid() {
            return (ByteString) get("clientid");
        }

        public int getMsgid() {
            // uint32 is held in a Java int, so a value above Integer.MAX_VALUE comes back
            // negative; an unset field reads as 0.
            return (Integer) get("msgid");
        }

        public int getTimestamp() {
            return (Integer) get("timestamp");
        }

        public int getExpiretime() {
            return (Integer) get("expiretime");
        }

        public ByteString getMsglabel() {
            return (ByteString) get("msglabel");
        }

        public ByteString getTopic() {
            return (ByteString) get("topic");
        }

        public boolean getBcompress() {
            // An unset flag reads as false.
            return (Boolean) get("bcompress");
        }

        public ByteString getMsgcontent() {
            return (ByteString) get("msgcontent");
        }

        public static final class Builder extends WrapperBuilder<Builder> {
            private Builder() {
                // The name must match the one given in buildFile.
                super(FILE.findMessageTypeByName("MsgPacket"));
            }

            public Builder setClientid(ByteString value) {
                return set("clientid", value);
            }

            public Builder setMsgid(int value) {
                return set("msgid", value);
            }

            public int getMsgid() {
                return (Integer) get("msgid");
            }

            public Builder setTimestamp(int value) {
                return set("timestamp", value);
            }

            public Builder setExpiretime(int value) {
                return set("expiretime", value);
            }

            public Builder setMsglabel(ByteString value) {
                return set("msglabel", value);
            }

            public Builder setTopic(ByteString value) {
                return set("topic", value);
            }

            public Builder setBcompress(boolean value) {
                return set("bcompress", value);
            }

            public Builder setMsgcontent(ByteString value) {
                return set("msgcontent", value);
            }

            /**
             * Every field is optional, so building never fails for a missing field.
             */
            public MsgPacket build() {
                return new MsgPacket(builder.build());
            }
        }
    }

    /** Settings the cloud pushes for heartbeat, CAN and GPS recording; each one is optional. */
    public static final class Config extends Wrapper {
        private Config(DynamicMessage message) {
            super(message);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Check the has method first: an unset value also reads as 0 from its getter, which
         * otherwise could not be told apart from a pushed 0.
         */
        public boolean hasHeartFre() { return has("heartFre"); }
        public int getHeartFre() { return (Integer) get("heartFre"); }
        public boolean hasCanRecordFre() { return has("canRecordFre"); }
        public int getCanRecordFre() { return (Integer) get("canRecordFre"); }
        public boolean hasCanRecordStillCounter() { return has("canRecordStillCounter"); }
        public int getCanRecordStillCounter() { return (Integer) get("canRecordStillCounter"); }
        public boolean hasGpsMovingRecordFre() { return has("gpsMovingRecordFre"); }
        public int getGpsMovingRecordFre() { return (Integer) get("gpsMovingRecordFre"); }
        public boolean hasGpsMovingSendFre() { return has("gpsMovingSendFre"); }
        public int getGpsMovingSendFre() { return (Integer) get("gpsMovingSendFre"); }
        public boolean hasGpsStillCounter() { return has("gpsStillCounter"); }
        public int getGpsStillCounter() { return (Integer) get("gpsStillCounter"); }
        public boolean hasLowSpeedSampleFreq() { return has("lowSpeedSampleFreq"); }
        public int getLowSpeedSampleFreq() { return (Integer) get("lowSpeedSampleFreq"); }
        public boolean hasHighSpeedSampleFreq() { return has("highSpeedSampleFreq"); }
        public int getHighSpeedSampleFreq() { return (Integer) get("highSpeedSampleFreq"); }
        public boolean hasUniReportFreq() { return has("uniReportFreq"); }
        public int getUniReportFreq() { return (Integer) get("uniReportFreq"); }

        public static final class Builder extends WrapperBuilder<Builder> {
            private Builder() {
                super(FILE.findMessageTypeByName("Config"));
            }

            public Builder setHeartFre(int v) { return set("heartFre", v); }
            public Builder setCanRecordFre(int v) { return set("canRecordFre", v); }
            public Builder setCanRecordStillCounter(int v) { return set("canRecordStillCounter", v); }
            public Builder setGpsMovingRecordFre(int v) { return set("gpsMovingRecordFre", v); }
            public Builder setGpsMovingSendFre(int v) { return set("gpsMovingSendFre", v); }
            public Builder setGpsStillCounter(int v) { return set("gpsStillCounter", v); }
            public Builder setLowSpeedSampleFreq(int v) { return set("lowSpeedSampleFreq", v); }
            public Builder setHighSpeedSampleFreq(int v) { return set("highSpeedSampleFreq", v); }
            public Builder setUniReportFreq(int v) { return set("uniReportFreq", v); }

            /**
             * The result has only the fields set on this builder; the others answer false from
             * their has methods.
             */
            public Config build() {
                return new Config(builder.build());
            }
        }
    }
}
