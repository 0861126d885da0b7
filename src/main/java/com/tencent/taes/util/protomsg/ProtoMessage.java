/*
 * Describes the trace-report schema in code and turns it into protobuf descriptors when the class
 * loads. message() expands compact name and type lists into message descriptors, and buildFile
 * adds the scene enum and validates everything as one file descriptor. Each message has a thin
 * wrapper over an immutable DynamicMessage, plus a builder that sets fields by name on a
 * DynamicMessage.Builder, so typed setters reach the schema without generated classes. Nested
 * messages are attached by passing the inner DynamicMessage, and a Record can be parsed from bytes
 * or copied into a new builder.
 */
package com.tencent.taes.util.protomsg;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Wire messages of the trace report (proto2): a Record is one batch of track points with the
 * trip's state, destination and navigation scene, sent through the push channel. The schema is
 * described once in code and the messages are protobuf DynamicMessages, so they parse, serialize
 * and print like generated ones.
 */
public final class ProtoMessage {

    /**
     * Serves both as the proto package and as the prefix of every fully qualified type name built
     * in message().
     */
    private static final String PACKAGE = "com.tencent.taes.util.protomsg";
    private static final FieldDescriptorProto.Type STRING = FieldDescriptorProto.Type.TYPE_STRING;
    private static final FieldDescriptorProto.Type INT32 = FieldDescriptorProto.Type.TYPE_INT32;
    private static final FieldDescriptorProto.Type INT64 = FieldDescriptorProto.Type.TYPE_INT64;
    private static final FieldDescriptorProto.Type FLOAT = FieldDescriptorProto.Type.TYPE_FLOAT;
    private static final FieldDescriptorProto.Type DOUBLE = FieldDescriptorProto.Type.TYPE_DOUBLE;
    private static final FieldDescriptorProto.Type BOOL = FieldDescriptorProto.Type.TYPE_BOOL;
    /**
     * Marker placed after a field's type to make that field repeated.
     */
    private static final String REPEATED = "repeated";

    /**
     * Must stay declared after the Type constants: they are ordinary static finals set in textual
     * order, so a buildFile run earlier would see them as null. A validation failure here surfaces
     * as an ExceptionInInitializerError on first use of the class.
     */
    private static final Descriptors.FileDescriptor FILE = buildFile();

    private ProtoMessage() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return FILE;
    }

    private static Descriptors.FileDescriptor buildFile() {
        // Enum values come from the Java enum, so names and numbers on the wire always match
        // SCENCETYPE.getNumber.
        EnumDescriptorProto.Builder sceneType = EnumDescriptorProto.newBuilder().setName("SCENCETYPE");
        for (SCENCETYPE value : SCENCETYPE.values()) {
            sceneType.addValue(EnumValueDescriptorProto.newBuilder()
                    .setName(value.name()).setNumber(value.getNumber()));
        }
        // No syntax is set, so the file is proto2 and optional fields keep presence. Field numbers
        // follow argument order, so Record runs from updateTime 1 to uploadTime 19, with location
        // as repeated field 18. Inserting or reordering entries renumbers the fields after them
        // and breaks reading data written before, so new fields belong at the end of a list.
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("ProtoMessage.proto")
                .setPackage(PACKAGE)
                .addEnumType(sceneType)
                .addMessageType(message("NavExtraData",
                        "navSessionId", STRING, "originalRouteId", STRING, "currentRouteId", STRING,
                        "routeIds", STRING, REPEATED))
                .addMessageType(message("ScenceInfo",
                        "scenceType", "SCENCETYPE", "navExtraData", "NavExtraData"))
                .addMessageType(message("DestInfo",
                        "destLat", DOUBLE, "destLon", DOUBLE, "POIId", STRING, "newPOIID", STRING))
                .addMessageType(message("Location",
                        "coorType", INT32, "latitude", DOUBLE, "longitude", DOUBLE, "altitude", DOUBLE,
                        "speed", FLOAT, "bearing", FLOAT, "accuracy", FLOAT, "sataliteNum", INT32,
                        "cmt", INT64, "gmt", INT64, "since", INT64, "vdop", FLOAT, "hdop", FLOAT,
                        "phonedir", FLOAT, "loctype", INT32, "fixmode", INT32, "locationError", INT32,
                        "locationCallbackError", STRING, "status", INT32))
                .addMessageType(message("Record",
                        "updateTime", INT64, "sid", STRING, "seqId", INT64, "status", INT32,
                        "maxSpeed", FLOAT, "mileage", INT64, "wecarId", STRING, "appPackageName", STRING,
                        "appVersionCode", INT64, "appVersionName", STRING, "userid", STRING, "hide", BOOL,
                        "cache", BOOL, "destInfo", "DestInfo", "scenceInfo", "ScenceInfo",
                        "sceneExtData", STRING, "channel", STRING, "location", "Location", REPEATED,
                        "uploadTime", INT64))
                .build();
        try {
            // No dependencies are passed because every referenced type lives in this file; names
            // are resolved and checked here.
            return Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fields numbered from 1 in the order given: a name, then its scalar type or the name of its
     * message or enum type, then optionally REPEATED.
     */
    private static DescriptorProto message(String name, Object... fields) {
        DescriptorProto.Builder builder = DescriptorProto.newBuilder().setName(name);
        // The number advances once per field, not once per array slot, because a REPEATED marker
        // takes a slot without getting a number.
        int number = 0;
        for (int i = 0; i < fields.length; i += 2) {
            FieldDescriptorProto.Builder field = FieldDescriptorProto.newBuilder()
                    .setName((String) fields[i])
                    .setNumber(++number)
                    .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL);
            // Scalar types arrive as Type constants; anything else is a type name.
            if (fields[i + 1] instanceof FieldDescriptorProto.Type) {
                field.setType((FieldDescriptorProto.Type) fields[i + 1]);
            } else {
                String type = (String) fields[i + 1];
                // Only the name SCENCETYPE is treated as an enum; every other name is taken as a
                // message type, so a new enum type needs this check extended.
                field.setType("SCENCETYPE".equals(type)
                        ? FieldDescriptorProto.Type.TYPE_ENUM : FieldDescriptorProto.Type.TYPE_MESSAGE);
                // A leading dot makes the name absolute, e.g.
                // .com.tencent.taes.util.protomsg.DestInfo.
                field.setTypeName("." + PACKAGE + "." + type);
            }
            // Looks one slot past the type; the bound check keeps the last field from reading
            // beyond the array.
            if (i + 2 < fields.length && REPEATED.equals(fields[i + 2])) {
                field.setLabel(FieldDescriptorProto.Label.LABEL_REPEATED);
                // Skipping the marker here, plus the loop's step of 2, lands on the next name.
                // Trace for NavExtraData: at i = 6 it reads routeIds, with STRING at 7 and
                // REPEATED at 8, so routeIds becomes repeated field 4; i then goes to 7 and to 9,
                // which ends the loop.
                i++;
            }
            builder.addField(field);
        }
        return builder.build();
    }

    /** The navigation scene a record was taken in. */
    public enum SCENCETYPE {
        /**
         * These numbers are the wire values, and they feed the enum descriptor built above.
         */
        ST_UNKNOWN(0),
        ST_CAR_ROUTE(1),
        ST_CAR_NAV(2);

        private final int number;

        SCENCETYPE(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /**
         * DynamicMessage enum fields take EnumValueDescriptor objects, not Java enum constants, so
         * setters convert through this lookup.
         */
        Descriptors.EnumValueDescriptor getValueDescriptor() {
            return FILE.findEnumTypeByName("SCENCETYPE").findValueByNumber(number);
        }
    }

    /** A message read through its DynamicMessage. */
    abstract static class Wrapper {
        /**
         * Package-private so that builders of enclosing messages can attach it as a nested field
         * value.
         */
        final DynamicMessage message;

        Wrapper(DynamicMessage message) {
            this.message = message;
        }

        /**
         * An unset singular field returns its default, e.g. 0 or "", and a repeated field returns
         * a list.
         */
        final Object get(String field) {
            return message.getField(message.getDescriptorForType().findFieldByName(field));
        }

        public byte[] toByteArray() {
            return message.toByteArray();
        }

        @Override
        public String toString() {
            // Protobuf text format, with field names as in the schema.
            return message.toString();
        }
    }

    /** Builder over a DynamicMessage.Builder. */
    abstract static class WrapperBuilder<B extends WrapperBuilder<B>> {
        final DynamicMessage.Builder builder;

        WrapperBuilder(String type) {
            // The message type is found by name in FILE, so the string each subclass passes must
            // match a name given to message().
            builder = DynamicMessage.newBuilder(FILE.findMessageTypeByName(type));
        }

        private Descriptors.FieldDescriptor field(String name) {
            return builder.getDescriptorForType().findFieldByName(name);
        }

        @SuppressWarnings("unchecked")
        final B set(String field, Object value) {
            // setField checks the value's Java type against the field: INT32 needs Integer, INT64
            // Long, FLOAT Float, DOUBLE Double, and a message field a message of the right type. A
            // mismatch throws IllegalArgumentException. The typed setters' primitive parameters
            // box to the matching class.
            builder.setField(field(field), value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        final B add(String field, Object value) {
            // Appends to a repeated field, keeping call order on the wire.
            builder.addRepeatedField(field(field), value);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        final B clear(String field) {
            // Leaves the field as if never set; for a repeated field, that empties the list.
            builder.clearField(field(field));
            return (B) this;
        }
    }

    /** Navigation session and routes of the current scene. */
    public static final class NavExtraData extends Wrapper {
        /**
         * Instances come only from Builder.build, so the wrapped message always has the
         * NavExtraData type.
         */
        private NavExtraData(DynamicMessage message) {
            super(message);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends WrapperBuilder<Builder> {
            private Builder() {
                super("NavExtraData");
            }

            public Builder setNavSessionId(String value) {
                return set("navSessionId", value);
            }

            public Builder setOriginalRouteId(String value) {
                return set("originalRouteId", value);
            }

            public Builder setCurrentRouteId(String value) {
                return set("currentRouteId", value);
            }

            public Builder addRouteIds(String value) {
                // Each call adds one more route id; earlier ones stay.
                return add("routeIds", value);
            }

            public Builder clearRouteIds() {
                return clear("routeIds");
            }

            public NavExtraData build() {
                return new NavExtraData(builder.build());
            }
        }
    }

    /** The scene type with its navigation data. */
    public static final class ScenceInfo extends Wrapper {
        private ScenceInfo(DynamicMessage message) {
            super(message);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends WrapperBuilder<Builder> {
            private Builder() {
                super("ScenceInfo");
            }

            public Builder setScenceType(SCENCETYPE value) {
                // Converts the Java constant to the descriptor value that the enum field needs.
                return set("scenceType", value.getValueDescriptor());
            }

            public Builder setNavExtraData(NavExtraData value) {
                // Stores the nested DynamicMessage; the parameter type ensures it is a
                // NavExtraData.
                return set("navExtraData", value.message);
            }

            public ScenceInfo build() {
                return new ScenceInfo(builder.build());
            }
        }
    }

    /** The trip's destination. */
    public static final class DestInfo extends Wrapper {
        private DestInfo(DynamicMessage message) {
            super(message);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends WrapperBuilder<Builder> {
            private Builder() {
                super("DestInfo");
            }

            public Builder setDestLat(double value) {
                return set("destLat", value);
            }

            public Builder setDestLon(double value) {
                return set("destLon", value);
            }

            public Builder setPOIId(String value) {
                return set("POIId", value);
            }

            public Builder setNewPOIID(String value) {
                return set("newPOIID", value);
            }

            public DestInfo build() {
                return new DestInfo(builder.build());
            }
        }
    }

    /** One track point. */
    public static final class Location extends Wrapper {
        private Location(DynamicMessage message) {
            super(message);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder extends WrapperBuilder<Builder> {
            private Builder() {
                super("Location");
            }

            /**
             * Each setter's primitive type matches its schema type, e.g. setCmt takes long for
             * INT64 and setSpeed takes float for FLOAT. Changing a parameter type, say to int for
             * an INT64 field, would box to Integer and fail in setField at runtime.
             */
            public Builder setCoorType(int v) { return set("coorType", v); }
            public Builder setLatitude(double v) { return set("latitude", v); }
            public Builder setLongitude(double v) { return set("longitude", v); }
            public Builder setAltitude(double v) { return set("altitude", v); }
            public Builder setSpeed(float v) { return set("speed", v); }
            public Builder setBearing(float v) { return set("bearing", v); }
            public Builder setAccuracy(float v) { return set("accuracy", v); }
            public Builder setSataliteNum(int v) { return set("sataliteNum", v); }
            public Builder setCmt(long v) { return set("cmt", v); }
            public Builder setGmt(long v) { return set("gmt", v); }
            public Builder setSince(long v) { return set("since", v); }
            public Builder setVdop(float v) { return set("vdop", v); }
            public Builder setHdop(float v) { return set("hdop", v); }
            public Builder setPhonedir(float v) { return set("phonedir", v); }
            public Builder setLoctype(int v) { return set("loctype", v); }
            public Builder setFixmode(int v) { return set("fixmode", v); }
            public Builder setLocationError(int v) { return set("locationError", v); }
            public Builder setLocationCallbackError(String v) { return set("locationCallbackError", v); }
            public Builder setStatus(int v) { return set("status", v); }

            public Location build() {
                return new Location(builder.build());
            }
        }
    }

    /** One batch of track points with the trip's state. */
    public static final class Record extends Wrapper {
        private Record(DynamicMessage message) {
            super(message);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static Builder newBuilder(Record prototype) {
            Builder builder = new Builder();
            // Merging into an empty builder copies every set field of the prototype. Later setters
            // overwrite singular fields, while addLocation appends after the copied points.
            builder.builder.mergeFrom(prototype.message);
            return builder;
        }

        public static Record parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Malformed bytes throw InvalidProtocolBufferException; tags not in the schema are
            // kept as unknown fields.
            return new Record(DynamicMessage.parseFrom(FILE.findMessageTypeByName("Record"), data));
        }

        public static final class Builder extends WrapperBuilder<Builder> {
            private Builder() {
                super("Record");
            }

            /**
             * Setter parameter types mirror the schema, as in Location: INT64 fields take long,
             * INT32 int, FLOAT float and BOOL boolean.
             */
            public Builder setUpdateTime(long v) { return set("updateTime", v); }
            public Builder setSid(String v) { return set("sid", v); }
            public Builder setSeqId(long v) { return set("seqId", v); }
            public Builder setStatus(int v) { return set("status", v); }
            public Builder setMaxSpeed(float v) { return set("maxSpeed", v); }
            public Builder setMileage(long v) { return set("mileage", v); }
            public Builder setWecarId(String v) { return set("wecarId", v); }
            public Builder setAppPackageName(String v) { return set("appPackageName", v); }
            public Builder setAppVersionCode(long v) { return set("appVersionCode", v); }
            public Builder setAppVersionName(String v) { return set("appVersionName", v); }
            public Builder setUserid(String v) { return set("userid", v); }
            public Builder setHide(boolean v) { return set("hide", v); }
            public Builder setCache(boolean v) { return set("cache", v); }
            /**
             * Nested messages are attached as their DynamicMessage.
             */
            public Builder setDestInfo(DestInfo v) { return set("destInfo", v.message); }
            public Builder setScenceInfo(ScenceInfo v) { return set("scenceInfo", v.message); }
            public Builder setSceneExtData(String v) { return set("sceneExtData", v); }
            public Builder setChannel(String v) { return set("channel", v); }
            /**
             * Appends one point; points keep the order in which they were added.
             */
            public Builder addLocation(Location v) { return add("location", v.message); }
            public Builder setUploadTime(long v) { return set("uploadTime", v); }

            public Record build() {
                // All fields are optional, so build never fails because of unset fields.
                return new Record(builder.build());
            }
        }
    }
}
