/*
 * Builds the device shadow proto3 schema at run time from descriptor protos, then wraps
 * DynamicMessages in typed classes with builders. buildFile runs once when the class loads, and
 * every nested class looks up its message type in the resulting FILE. Fields are read and set by
 * name through fieldOf, so the names in getters and setters must match the names given in
 * buildFile. Enum, message and field numbers come from the order of the arguments in buildFile, so
 * that order is part of the wire format.
 */
package com.tencent.taes.deviceshadow.sdk.proto;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.DescriptorProtos.MessageOptions;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Wire messages of the device shadow report (proto3): a DeviceShadowMessage carries the reporting
 * app's Metadata and the DeviceAttributes of each domain. The schema is described once in code
 * and the messages are protobuf DynamicMessages.
 */
public final class DeviceShadow {
    /**
     * Short aliases used by buildFile. They are enum references, not compile-time constants, so
     * they must be declared above FILE to be set when buildFile runs during class initialization.
     */
    private static final FieldDescriptorProto.Type STRING = FieldDescriptorProto.Type.TYPE_STRING;
    private static final FieldDescriptorProto.Type INT64 = FieldDescriptorProto.Type.TYPE_INT64;
    private static final FieldDescriptorProto.Type DOUBLE = FieldDescriptorProto.Type.TYPE_DOUBLE;
    private static final FieldDescriptorProto.Type ENUM = FieldDescriptorProto.Type.TYPE_ENUM;
    private static final FieldDescriptorProto.Type MESSAGE = FieldDescriptorProto.Type.TYPE_MESSAGE;
    /**
     * The leading dot makes type names fully qualified, as descriptor type names need, so they
     * resolve inside package devicesshadow; for example "Metadata" becomes
     * ".devicesshadow.Metadata".
     */
    private static final String PKG = ".devicesshadow.";

    /**
     * Built during static initialization, so a schema error surfaces as an
     * ExceptionInInitializerError on the first use of the class.
     */
    private static final Descriptors.FileDescriptor FILE = buildFile();

    private DeviceShadow() {
    }

    /**
     * Each number must equal the position of its name in the enumType call for "AppType", because
     * enumType numbers values from 0 in the order given.
     */
    public enum AppType {
        APPLICATION(0), SDK(1);
        private final int number;

        AppType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Same rule applies; HEARTBEAT is 0, so an unset dataType also reads as HEARTBEAT.
     */
    public enum DataType {
        HEARTBEAT(0), STATE(1);
        private final int number;

        DataType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Same rule applies; DeviceAttribute can also carry numbers beyond these two through
     * setDomainTypeValue.
     */
    public enum DomainType {
        CUSTOM(0), SYSTEM(1);
        private final int number;

        DomainType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    private static Descriptors.FileDescriptor buildFile() {
        // The package must agree with PKG, or the qualified type names will not resolve and
        // buildFrom fails.
        FileDescriptorProto.Builder file = FileDescriptorProto.newBuilder()
                .setName("DeviceShadow.proto").setPackage("devicesshadow").setSyntax("proto3");
        file.addEnumType(enumType("AppType", "APPLICATION", "SDK"));
        file.addEnumType(enumType("DataType", "HEARTBEAT", "STATE"));
        file.addEnumType(enumType("DomainType", "CUSTOM", "SYSTEM"));
        // Metadata fields are numbered 1 to 15 in this order, from dataType as 1 to appType as 15,
        // so inserting or reordering a name changes the wire numbers of all later fields.
        file.addMessageType(message("Metadata",
                "dataType", ENUM, "DataType", "appName", STRING, null, "appVersion", STRING, null,
                "channel", STRING, null, "deviceId", STRING, null, "packageName", STRING, null,
                "wecarId", STRING, null, "userId", STRING, null, "lifeCycId", STRING, null,
                "latitude", DOUBLE, null, "longitude", DOUBLE, null, "speed", DOUBLE, null,
                "hostAppPackageName", STRING, null, "hostAppVersion", STRING, null,
                "appType", ENUM, "AppType"));
        // domain is 1, elapseTime 2, reportTime 3 and domainType 4; the map field added below
        // takes 5, the next free number.
        DescriptorProto.Builder attribute = message("DeviceAttribute",
                "domain", STRING, null, "elapseTime", INT64, null, "reportTime", INT64, null,
                "domainType", ENUM, "DomainType").toBuilder();
        // A proto map is described as a nested entry message flagged as a map entry, with key as
        // field 1 and value as field 2, used through a repeated field.
        attribute.addNestedType(DescriptorProto.newBuilder().setName("ValuesEntry")
                .setOptions(MessageOptions.newBuilder().setMapEntry(true))
                .addField(field("key", 1, STRING, null)).addField(field("value", 2, STRING, null)));
        // This type name resolves to ".devicesshadow.DeviceAttribute.ValuesEntry", the nested type
        // added just above.
        attribute.addField(field("values", 5, MESSAGE, "DeviceAttribute.ValuesEntry")
                .toBuilder().setLabel(FieldDescriptorProto.Label.LABEL_REPEATED).build());
        file.addMessageType(attribute);
        // elapseTime is 1, reportTime 2, metadata 3, msgId 4, protoVersion 5 and traceId 6;
        // attributes is added by hand as 7.
        DescriptorProto.Builder shadow = message("DeviceShadowMessage",
                "elapseTime", INT64, null, "reportTime", INT64, null, "metadata", MESSAGE, "Metadata",
                "msgId", STRING, null, "protoVersion", STRING, null, "traceId", STRING, null).toBuilder();
        shadow.addField(field("attributes", 7, MESSAGE, "DeviceAttribute")
                .toBuilder().setLabel(FieldDescriptorProto.Label.LABEL_REPEATED).build());
        file.addMessageType(shadow);
        try {
            // No dependencies are passed, so every type named in the schema must be defined in
            // this same file.
            return Descriptors.FileDescriptor.buildFrom(file.build(), new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            // Wrapped in an unchecked exception so the static initializer can throw it.
            throw new IllegalStateException(e);
        }
    }

    private static EnumDescriptorProto enumType(String name, String... values) {
        EnumDescriptorProto.Builder builder = EnumDescriptorProto.newBuilder().setName(name);
        for (int i = 0; i < values.length; i++) {
            // Each value is prefixed with the upper-cased enum name, so "AppType" and "SDK" give
            // "APPTYPE_SDK", because proto enum value names share their enclosing scope and plain
            // names could clash between enums. Numbering from 0 also gives each enum the zero
            // first value that proto3 requires.
            builder.addValue(EnumValueDescriptorProto.newBuilder().setName(name.toUpperCase() + "_" + values[i]).setNumber(i));
        }
        return builder.build();
    }

    private static FieldDescriptorProto field(String name, int number, FieldDescriptorProto.Type type, String typeName) {
        // Fields are singular by default; callers switch one to repeated through toBuilder.
        FieldDescriptorProto.Builder builder = FieldDescriptorProto.newBuilder().setName(name).setNumber(number)
                .setType(type).setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL);
        if (typeName != null) {
            // Only message and enum fields pass a type name; scalar fields pass null.
            builder.setTypeName(PKG + typeName);
        }
        return builder.build();
    }

    /** Fields numbered from 1 in the order given: name, type, type name (or null)... */
    private static DescriptorProto message(String name, Object... fields) {
        DescriptorProto.Builder builder = DescriptorProto.newBuilder().setName(name);
        // Reads the arguments three at a time, and the field number is the triple's index plus 1,
        // so the fourth triple gets number 4. An argument count that is not a multiple of three,
        // or a wrong type in a slot, fails with an exception while the class loads.
        for (int i = 0; i < fields.length; i += 3) {
            builder.addField(field((String) fields[i], i / 3 + 1, (FieldDescriptorProto.Type) fields[i + 1], (String) fields[i + 2]));
        }
        return builder.build();
    }

    private static Descriptors.FieldDescriptor fieldOf(Descriptors.Descriptor type, String name) {
        // Returns null for a name that is not in the schema.
        return type.findFieldByName(name);
    }

    private static Descriptors.EnumValueDescriptor enumValue(Descriptors.FieldDescriptor field, int number) {
        // Returns null when no value has that number.
        return field.getEnumType().findValueByNumber(number);
    }

    /** Reporting app, place and kind of data. */
    public static final class Metadata {
        private static final Descriptors.Descriptor TYPE = FILE.findMessageTypeByName("Metadata");
        /**
         * Package-private so that the outer builders can embed this message directly.
         */
        final DynamicMessage message;

        Metadata(DynamicMessage message) {
            this.message = message;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public DataType getDataType() {
            // Enum fields read as an EnumValueDescriptor; any number other than STATE's, including
            // the unset default 0, maps to HEARTBEAT.
            int number = ((Descriptors.EnumValueDescriptor) message.getField(fieldOf(TYPE, "dataType"))).getNumber();
            return number == DataType.STATE.getNumber() ? DataType.STATE : DataType.HEARTBEAT;
        }

        public String getWecarId() {
            // An unset string field reads as the proto3 default "", not as null.
            return (String) message.getField(fieldOf(TYPE, "wecarId"));
        }

        public static final class Builder {
            /**
             * Holds the fields set so far; each build makes a message from them.
             */
            private final DynamicMessage.Builder builder = DynamicMessage.newBuilder(TYPE);

            private Builder set(String name, Object value) {
                // The value must match the field's Java type in the schema (a String, a boxed
                // Double or an EnumValueDescriptor), or DynamicMessage rejects it.
                builder.setField(fieldOf(TYPE, name), value);
                return this;
            }

            public Builder setDataType(DataType v) {
                // Enum fields take the descriptor value rather than the Java enum, so the number
                // is looked up in the field's enum type.
                return set("dataType", enumValue(fieldOf(TYPE, "dataType"), v.getNumber()));
            }

            public Builder setAppType(AppType v) {
                return set("appType", enumValue(fieldOf(TYPE, "appType"), v.getNumber()));
            }

            public Builder setAppName(String v) { return set("appName", v); }
            public Builder setAppVersion(String v) { return set("appVersion", v); }
            public Builder setChannel(String v) { return set("channel", v); }
            public Builder setDeviceId(String v) { return set("deviceId", v); }
            public Builder setPackageName(String v) { return set("packageName", v); }
            public Builder setWecarId(String v) { return set("wecarId", v); }
            public Builder setUserId(String v) { return set("userId", v); }
            public Builder setLifeCycId(String v) { return set("lifeCycId", v); }
            /**
             * The double is boxed to a Double, which matches the DOUBLE field.
             */
            public Builder setLatitude(double v) { return set("latitude", v); }
            public Builder setLongitude(double v) { return set("longitude", v); }
            public Builder setSpeed(double v) { return set("speed", v); }
            public Builder setHostAppPackageName(String v) { return set("hostAppPackageName", v); }
            public Builder setHostAppVersion(String v) { return set("hostAppVersion", v); }

            public Metadata build() {
                return new Metadata(builder.build());
            }
        }
    }

    /** The state of one domain: its key/value pairs and when they were read. */
    public static final class DeviceAttribute {
        private static final Descriptors.Descriptor TYPE = FILE.findMessageTypeByName("DeviceAttribute");
        final DynamicMessage message;

        DeviceAttribute(DynamicMessage message) {
            this.message = message;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getDomain() {
            return (String) message.getField(fieldOf(TYPE, "domain"));
        }

        public static final class Builder {
            private final DynamicMessage.Builder builder = DynamicMessage.newBuilder(TYPE);

            public Builder setDomain(String v) {
                builder.setField(fieldOf(TYPE, "domain"), v);
                return this;
            }

            public Builder setElapseTime(long v) {
                // The long is boxed to a Long, as INT64 fields require.
                builder.setField(fieldOf(TYPE, "elapseTime"), v);
                return this;
            }

            public Builder setReportTime(long v) {
                builder.setField(fieldOf(TYPE, "reportTime"), v);
                return this;
            }

            public Builder setDomainTypeValue(int v) {
                Descriptors.FieldDescriptor field = fieldOf(TYPE, "domainType");
                // A number outside the declared values, such as 5, gets a descriptor created for
                // it, so it still encodes, where findValueByNumber would give null.
                builder.setField(field, field.getEnumType().findValueByNumberCreatingIfUnknown(v));
                return this;
            }

            public Builder putAllValues(Map<String, String> values) {
                Descriptors.FieldDescriptor field = fieldOf(TYPE, "values");
                // Each map entry becomes one ValuesEntry message appended to the repeated field,
                // so calling this twice appends both sets.
                Descriptors.Descriptor entry = field.getMessageType();
                for (Map.Entry<String, String> e : values.entrySet()) {
                    builder.addRepeatedField(field, DynamicMessage.newBuilder(entry)
                            .setField(entry.findFieldByName("key"), e.getKey())
                            .setField(entry.findFieldByName("value"), e.getValue() == null ? "" : e.getValue())
                            .build());
                }
                return this;
            }

            public DeviceAttribute build() {
                return new DeviceAttribute(builder.build());
            }
        }
    }

    /** One report: a heartbeat or the state of some domains. */
    public static final class DeviceShadowMessage {
        private static final Descriptors.Descriptor TYPE = FILE.findMessageTypeByName("DeviceShadowMessage");
        final DynamicMessage message;

        DeviceShadowMessage(DynamicMessage message) {
            this.message = message;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static DeviceShadowMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Decodes against the DeviceShadowMessage type; malformed bytes throw
            // InvalidProtocolBufferException.
            return new DeviceShadowMessage(DynamicMessage.parseFrom(TYPE, data));
        }

        public byte[] toByteArray() {
            // Encodes in the protobuf wire format, using the field numbers set in buildFile.
            return message.toByteArray();
        }

        public String getMsgId() {
            return (String) message.getField(fieldOf(TYPE, "msgId"));
        }

        public String getTraceId() {
            return (String) message.getField(fieldOf(TYPE, "traceId"));
        }

        public Metadata getMetadata() {
            // An unset metadata field reads as the default empty Metadata, never as null.
            return new Metadata((DynamicMessage) message.getField(fieldOf(TYPE, "metadata")));
        }

        public List<DeviceAttribute> getAttributesList() {
            Descriptors.FieldDescriptor field = fieldOf(TYPE, "attributes");
            List<DeviceAttribute> list = new ArrayList<>();
            // Builds a fresh wrapper list on each call; the wrappers share the underlying
            // messages, and the returned list cannot be modified.
            for (int i = 0; i < message.getRepeatedFieldCount(field); i++) {
                list.add(new DeviceAttribute((DynamicMessage) message.getRepeatedField(field, i)));
            }
            return Collections.unmodifiableList(list);
        }

        public static final class Builder {
            private final DynamicMessage.Builder builder = DynamicMessage.newBuilder(TYPE);

            private Builder set(String name, Object value) {
                builder.setField(fieldOf(TYPE, name), value);
                return this;
            }

            public Builder setElapseTime(long v) { return set("elapseTime", v); }
            public Builder setReportTime(long v) { return set("reportTime", v); }
            public Builder setMsgId(String v) { return set("msgId", v); }
            public Builder setProtoVersion(String v) { return set("protoVersion", v); }
            public Builder setTraceId(String v) { return set("traceId", v); }

            public Builder setMetadata(Metadata v) {
                // Embeds the wrapped DynamicMessage, which must come from this schema's Metadata
                // type.
                return set("metadata", v.message);
            }

            public Builder addAttributes(DeviceAttribute v) {
                // Appends, so the order of calls is the order of the encoded list.
                builder.addRepeatedField(fieldOf(TYPE, "attributes"), v.message);
                return this;
            }

            public String getMsgId() {
                // Reads from the builder, so the value is visible before build.
                return (String) builder.getField(fieldOf(TYPE, "msgId"));
            }

            public Metadata getMetadata() {
                // Before setMetadata, this gives the default empty Metadata.
                return new Metadata((DynamicMessage) builder.getField(fieldOf(TYPE, "metadata")));
            }

            public DeviceShadowMessage build() {
                return new DeviceShadowMessage(builder.build());
            }
        }
    }
}
