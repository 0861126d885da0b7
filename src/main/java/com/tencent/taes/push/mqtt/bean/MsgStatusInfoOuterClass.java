/*
 * Defines the protobuf MsgStatusInfo message, with five required fields (client id, timestamp,
 * label, status enum and status info), and the MsgStatus enum. It also holds the static descriptor
 * set-up that the protobuf runtime needs for reflection. The static block parses the embedded
 * descriptor once and caches the message descriptor and accessor table, which MsgStatusInfo and
 * its Builder both read. Data comes in either through PARSER, whose private constructor turns wire
 * tags into field values and presence bits, or through the Builder setters. buildPartial copies
 * builder state into a new message, and build additionally rejects a message that lacks any
 * required field. writeTo and getSerializedSize emit only fields whose presence bit is set,
 * followed by any retained unknown fields.
 */
package com.tencent.taes.push.mqtt.bean;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

public final class MsgStatusInfoOuterClass {
    /**
     * Message descriptor for MsgStatusInfo, taken from the parsed file. Both
     * MsgStatusInfo.getDescriptor and Builder.getDescriptorForType return it.
     */
    private static Descriptors.Descriptor messageDescriptor;
    /**
     * Reflection accessor table whose entries follow field order; the accessors themselves are
     * resolved on first use through ensureFieldAccessorsInitialized.
     */
    private static GeneratedMessage.FieldAccessorTable fieldAccessorTable;
    /**
     * Assigned only by the assigner callback during static initialisation, and null until that
     * callback runs.
     */
    private static Descriptors.FileDescriptor fileDescriptor;

    static {
        // Serialized file descriptor in protobuf's escaped binary form. It is parsed by
        // internalBuildGeneratedFileFrom, not read by hand, and must stay in step with the Java
        // field numbers, names and enum values declared below.
        String[] descriptorData = {
            "\n\023MsgStatusInfo.proto\"\202\001\n\rMsgStatusInfo" +
                "\022\020\n\010clientid\030\001 \002(\f\022\021\n\ttimestamp\030\002 \002(\r\022\020" +
                "\n\010msglabel\030\003 \002(\f\022&\n\tmsgstatus\030\004 \002(\0162\n.Ms" +
                "gStatus:\007INVALID\022\022\n\nstatusinfo\030\005 \002(\f*" +
                "\350\001\n\tMsgStatus\022\013\n\007INVALID\020\000\022\n\n\006NO_MSG\020\001\022" +
                "\020\n\014MSG_NOT_SEND\020\002\022\017\n\013MSG_SENDING\020\003\022\013\n\007MS" +
                "G_ACK\020\004\022\027\n\023MSG_EXPIRE_NOT_SEND\020\005\022\026\n\022MSG_" +
                "EXPIRE_SENDING\020\006\022\026\n\022MSG_CLIENT_DISCARD\020\007" +
                "\022\026\n\022MSG_CLIENT_CACHING\020\010\022\031\n\025MSG_CLIENT_D" +
                "ISPATCHED\020\t\022\026\n\022MSG_CLIENT_EXPIRED\020\n"
        };

        // Returning null tells the runtime there are no extensions to register; the callback only
        // captures the built root descriptor.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                @Override
                public ExtensionRegistry assignDescriptors(
                    Descriptors.FileDescriptor root) {
                    fileDescriptor = root;
                    return null;
                }
            };

        // The empty dependency array means this descriptor imports no other proto files. This call
        // must run before messageDescriptor is assigned, because getFileDescriptor returns the
        // field the assigner fills.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[]{
            }, assigner);

        // Index 0 because MsgStatusInfo is the only message type in the file.
        messageDescriptor =
            getFileDescriptor().getMessageTypes().get(0);

        // The five names follow field declaration order (fields 1 to 5), so position i in this
        // array maps to the descriptor's i-th field. Reordering them would break reflective
        // access.
        fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
            messageDescriptor,
            new String[]{"Clientid", "Timestamp", "Msglabel", "Msgstatus", "Statusinfo",});
    }

    /**
     * MsgStatus.getDescriptor and the static block both depend on this being set by the assigner
     * first.
     */
    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    /**
     * Protobuf enum {@code MsgStatus}
     */
    public enum MsgStatus implements ProtocolMessageEnum {
        /**
         * <code>INVALID = 0;</code>
         */
        INVALID(0, 0),
        /**
         * <code>NO_MSG = 1;</code>
         */
        NO_MSG(1, 1),
        /**
         * <code>MSG_NOT_SEND = 2;</code>
         */
        MSG_NOT_SEND(2, 2),
        /**
         * <code>MSG_SENDING = 3;</code>
         */
        MSG_SENDING(3, 3),
        /**
         * <code>MSG_ACK = 4;</code>
         */
        MSG_ACK(4, 4),
        /**
         * <code>MSG_EXPIRE_NOT_SEND = 5;</code>
         */
        MSG_EXPIRE_NOT_SEND(5, 5),
        /**
         * <code>MSG_EXPIRE_SENDING = 6;</code>
         */
        MSG_EXPIRE_SENDING(6, 6),
        /**
         * <code>MSG_CLIENT_DISCARD = 7;</code>
         */
        MSG_CLIENT_DISCARD(7, 7),
        /**
         * <code>MSG_CLIENT_CACHING = 8;</code>
         */
        MSG_CLIENT_CACHING(8, 8),
        /**
         * <code>MSG_CLIENT_DISPATCHED = 9;</code>
         */
        MSG_CLIENT_DISPATCHED(9, 9),
        /**
         * <code>MSG_CLIENT_EXPIRED = 10;</code>
         */
        MSG_CLIENT_EXPIRED(10, 10);

        public static final int INVALID_VALUE = 0;
        public static final int NO_MSG_VALUE = 1;
        public static final int MSG_NOT_SEND_VALUE = 2;
        public static final int MSG_SENDING_VALUE = 3;
        public static final int MSG_ACK_VALUE = 4;
        public static final int MSG_EXPIRE_NOT_SEND_VALUE = 5;
        public static final int MSG_EXPIRE_SENDING_VALUE = 6;
        public static final int MSG_CLIENT_DISCARD_VALUE = 7;
        public static final int MSG_CLIENT_CACHING_VALUE = 8;
        public static final int MSG_CLIENT_DISPATCHED_VALUE = 9;
        public static final int MSG_CLIENT_EXPIRED_VALUE = 10;
        /**
         * Cached because values() returns a new array copy on every call;
         * valueOf(EnumValueDescriptor) indexes into it by descriptor position.
         */
        private static final MsgStatus[] VALUES = values();
        /**
         * Lets the protobuf runtime map wire numbers to constants. It delegates to valueOf(int),
         * so an unknown number yields null.
         */
        private static final Internal.EnumLiteMap<MsgStatus> internalValueMap =
            new Internal.EnumLiteMap<MsgStatus>() {
                public MsgStatus findValueByNumber(int number) {
                    return MsgStatus.valueOf(number);
                }
            };
        /**
         * index is the position in the descriptor's value list and value is the wire number. The
         * two are equal for every constant here; for example, MSG_ACK is (4, 4).
         */
        private final int index;
        private final int value;

        private MsgStatus(int index, int value) {
            this.index = index;
            this.value = value;
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // Index 0 because MsgStatus is the only enum type in the file.
            return MsgStatusInfoOuterClass.getFileDescriptor().getEnumTypes().get(0);
        }

        public static Internal.EnumLiteMap<MsgStatus> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Returns null rather than throwing for an unrecognised number such as 11 or -1. The
         * parsing constructor and getMsgstatus rely on that null to detect unknown values.
         */
        public static MsgStatus valueOf(int value) {
            switch (value) {
                case 0:
                    return INVALID;
                case 1:
                    return NO_MSG;
                case 2:
                    return MSG_NOT_SEND;
                case 3:
                    return MSG_SENDING;
                case 4:
                    return MSG_ACK;
                case 5:
                    return MSG_EXPIRE_NOT_SEND;
                case 6:
                    return MSG_EXPIRE_SENDING;
                case 7:
                    return MSG_CLIENT_DISCARD;
                case 8:
                    return MSG_CLIENT_CACHING;
                case 9:
                    return MSG_CLIENT_DISPATCHED;
                case 10:
                    return MSG_CLIENT_EXPIRED;
                default:
                    return null;
            }
        }

        public static MsgStatus valueOf(
            Descriptors.EnumValueDescriptor desc) {
            // Identity comparison, so a value descriptor from any other enum type is rejected,
            // even one with the same numbers.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
            }
            // Relies on the constants being declared in the same order as the descriptor's values.
            return VALUES[desc.getIndex()];
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // Looks the value up by position, not by number, so each constant's index must match
            // its place in the descriptor.
            return getDescriptor().getValues().get(index);
        }

        public final int getNumber() {
            return value;
        }
    }

    /**
     * Declares no accessors of its own, so code holding this type must use MsgStatusInfo or
     * Builder directly to read fields.
     */
    public interface MsgStatusInfoOrBuilder extends
        MessageOrBuilder {
    }

    /**
     * Protobuf type {@code MsgStatusInfo}
     */
    public static final class MsgStatusInfo extends
        GeneratedMessage implements
        MsgStatusInfoOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * <code>required bytes clientid = 1;</code>
         */
        public static final int CLIENTID_FIELD_NUMBER = 1;
        /**
         * <code>required bytes msglabel = 3;</code>
         */
        public static final int MSGLABEL_FIELD_NUMBER = 3;
        /**
         * <code>required .MsgStatus msgstatus = 4 [default = INVALID];</code>
         */
        public static final int MSGSTATUS_FIELD_NUMBER = 4;
        /**
         * <code>required bytes statusinfo = 5;</code>
         */
        public static final int STATUSINFO_FIELD_NUMBER = 5;
        /**
         * <code>required uint32 timestamp = 2;</code>
         */
        public static final int TIMESTAMP_FIELD_NUMBER = 2;
        /**
         * parsePartialFrom skips the required-field check; the AbstractParser parseFrom methods
         * used by the static helpers add that check on top.
         */
        @Deprecated
        public static final Parser<MsgStatusInfo> PARSER =
            new AbstractParser<MsgStatusInfo>() {
                public MsgStatusInfo parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws
                    InvalidProtocolBufferException {
                    try {
                        return new MsgStatusInfo(input, extensionRegistry);
                    } catch (RuntimeException e) {
                        // The parsing constructor wraps checked parse errors in RuntimeException.
                        // This unwraps them so callers receive the InvalidProtocolBufferException
                        // carrying the partly read message, while other runtime errors propagate
                        // unchanged.
                        if (e.getCause() instanceof
                            InvalidProtocolBufferException) {
                            throw (InvalidProtocolBufferException)
                                e.getCause();
                        }
                        throw e;
                    }
                }
            };
        /**
         * Shared instance with every field at its default and no presence bits set; toBuilder and
         * mergeInfo compare against it by identity.
         */
        private static final MsgStatusInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MsgStatusInfo();
        }

        /**
         * Presence bits: 0x01 clientid, 0x02 timestamp, 0x04 msglabel, 0x08 msgstatus and 0x10
         * statusinfo. A bit is set only when its field was read from the wire or copied from a
         * builder where it was set.
         */
        private int bitField0_;
        private ByteString clientid_;
        /**
         * A uint32 held in a Java int, so values from 2^31 upward read back as negative numbers
         * even though they are written unsigned.
         */
        private int timestamp_;
        private ByteString msglabel_;
        /**
         * Stores the raw wire number; getMsgstatus converts it to the enum.
         */
        private int msgstatus_;
        private ByteString statusinfo_;
        /**
         * Cache for isInitialized, where -1 means not yet computed, 0 means false and 1 means
         * true. Caching holds because fields are not changed once the message has been returned to
         * a caller.
         */
        private byte memoizedIsInitialized = -1;

        // Use MsgStatusInfo.newBuilder() to construct.
        private MsgStatusInfo(GeneratedMessage.Builder<?> builder) {
            super(builder);
        }

        /**
         * Sets defaults for every field; DEFAULT_INSTANCE uses this, and so does the first step of
         * the parsing constructor.
         */
        private MsgStatusInfo() {
            clientid_ = ByteString.EMPTY;
            timestamp_ = 0;
            msglabel_ = ByteString.EMPTY;
            msgstatus_ = 0;
            statusinfo_ = ByteString.EMPTY;
        }

        private MsgStatusInfo(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) {
            // Starts from the defaults so that fields absent from the input keep empty bytes or
            // zero.
            this();
            UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input. A tag is (field number << 3) | wire
                    // type, so 10 is field 1 length-delimited, 16 is field 2 varint, 26 is field 3
                    // length-delimited, 32 is field 4 varint and 42 is field 5 length-delimited.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // Unrecognised tags are kept in unknownFields; parseUnknownField
                            // returns false on an end-group tag, which also ends this message.
                            if (!parseUnknownField(
                                input, unknownFields,
                                extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // If a field occurs more than once in the input, each occurrence
                        // overwrites the earlier value, so the last one wins.
                        case 10: {
                            bitField0_ |= 0x00000001;
                            clientid_ = input.readBytes();
                            break;
                        }
                        case 16: {
                            bitField0_ |= 0x00000002;
                            timestamp_ = input.readUInt32();
                            break;
                        }
                        case 26: {
                            bitField0_ |= 0x00000004;
                            msglabel_ = input.readBytes();
                            break;
                        }
                        case 32: {
                            int rawValue = input.readEnum();
                            MsgStatus value =
                                MsgStatus.valueOf(rawValue);
                            // An enum number outside MsgStatus, such as 11, is kept as an unknown
                            // varint under field 4 and leaves bit 0x08 clear. hasMsgstatus is then
                            // false, and the required-field check fails.
                            if (value == null) {
                                unknownFields.mergeVarintField(4, rawValue);
                            } else {
                                bitField0_ |= 0x00000008;
                                msgstatus_ = rawValue;
                            }
                            break;
                        }
                        case 42: {
                            bitField0_ |= 0x00000010;
                            statusinfo_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so that callers such as Builder.mergeFrom can
                // recover the fields read before the error.
                throw new RuntimeException(
                    e.setUnfinishedMessage(this));
            } catch (IOException e) {
                // Plain I/O errors are converted to InvalidProtocolBufferException, so PARSER's
                // unwrapping deals with a single exception type.
                throw new RuntimeException(
                    new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this));
            } finally {
                // Runs on success and on failure, so even an unfinished message has a usable
                // unknown-field set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static MsgStatusInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return MsgStatusInfoOuterClass.messageDescriptor;
        }

        public static MsgStatusInfo parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
            // Every parseFrom variant goes through PARSER, which checks required fields, so input
            // missing any of the five fields throws InvalidProtocolBufferException.
            return PARSER.parseFrom(data);
        }

        public static MsgStatusInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MsgStatusInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MsgStatusInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MsgStatusInfo parseFrom(InputStream input)
            throws IOException {
            return PARSER.parseFrom(input);
        }

        public static MsgStatusInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static MsgStatusInfo parseDelimitedFrom(InputStream input)
            throws IOException {
            // The delimited variants read a varint length prefix first, which lets several
            // messages share one stream.
            return PARSER.parseDelimitedFrom(input);
        }

        public static MsgStatusInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static MsgStatusInfo parseFrom(
            CodedInputStream input)
            throws IOException {
            return PARSER.parseFrom(input);
        }

        public static MsgStatusInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Parser<MsgStatusInfo> parser() {
            return PARSER;
        }

        public static Builder newBuilder() {
            // Calling toBuilder on the default instance returns a fresh, empty Builder.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MsgStatusInfo prototype) {
            // Copies only those prototype fields whose presence bits are set.
            return DEFAULT_INSTANCE.toBuilder().mergeInfo(prototype);
        }

        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Resolves the reflective accessors against both the message and Builder classes on
            // first call, then reuses them.
            return MsgStatusInfoOuterClass.fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                    MsgStatusInfo.class,
                    Builder.class);
        }

        /**
         * <code>required bytes clientid = 1;</code>
         */
        public boolean hasClientid() {
            // Presence comes from the bit, not from the value, so a clientid explicitly set to
            // empty bytes still reports true.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required bytes clientid = 1;</code>
         */
        public ByteString getClientid() {
            return clientid_;
        }

        /**
         * <code>required uint32 timestamp = 2;</code>
         */
        public boolean hasTimestamp() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required uint32 timestamp = 2;</code>
         */
        public int getTimestamp() {
            return timestamp_;
        }

        /**
         * <code>required bytes msglabel = 3;</code>
         */
        public boolean hasMsglabel() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required bytes msglabel = 3;</code>
         */
        public ByteString getMsglabel() {
            return msglabel_;
        }

        /**
         * <code>required .MsgStatus msgstatus = 4 [default = INVALID];</code>
         */
        public boolean hasMsgstatus() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>required .MsgStatus msgstatus = 4 [default = INVALID];</code>
         */
        public MsgStatus getMsgstatus() {
            // An unset field also returns INVALID, because the default number 0 maps to it; use
            // hasMsgstatus to tell an unset field from an explicit INVALID.
            MsgStatus result = MsgStatus.valueOf(msgstatus_);
            return result == null ? MsgStatus.INVALID : result;
        }

        /**
         * <code>required bytes statusinfo = 5;</code>
         */
        public boolean hasStatusinfo() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <code>required bytes statusinfo = 5;</code>
         */
        public ByteString getStatusinfo() {
            return statusinfo_;
        }

        /**
         * Every field is required, so the result is false as soon as any of the five presence bits
         * is missing, and the outcome is cached in memoizedIsInitialized.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasClientid()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasTimestamp()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMsglabel()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMsgstatus()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasStatusinfo()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
            throws IOException {
            // Writes only fields whose presence bit is set, in field-number order, then appends
            // the retained unknown fields. Unset fields produce no bytes even though they hold
            // default values.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, clientid_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeUInt32(2, timestamp_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, msglabel_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeEnum(4, msgstatus_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, statusinfo_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            // memoizedSize comes from the protobuf base class and stays -1 until the size is first
            // computed; the cached size assumes the message never changes.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // computeBytesSize counts the tag, the length varint and the payload, so a 3-byte
                // clientid costs 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream
                    .computeBytesSize(1, clientid_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                    .computeUInt32Size(2, timestamp_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                    .computeBytesSize(3, msglabel_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                    .computeEnumSize(4, msgstatus_);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                    .computeBytesSize(5, statusinfo_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            // The default instance has no set fields, so a new empty Builder gives the same result
            // as merging it and skips the copy.
            return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeInfo(this);
        }

        @Override
        protected Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
            // The runtime calls this when a builder for this message is created under a parent
            // builder, so that changes can be reported to the parent.
            Builder builder = new Builder(parent);
            return builder;
        }

        public MsgStatusInfo getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public Parser<MsgStatusInfo> getParserForType() {
            return PARSER;
        }

        /**
         * Protobuf type {@code MsgStatusInfo}
         */
        public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            MsgStatusInfoOrBuilder {
            /**
             * The builder's own presence bits, with the same layout as the message's bitField0_.
             */
            private int bitField0;
            private ByteString clientid;
            private int timestamp;
            private ByteString msglabel;
            private int msgstatus;
            private ByteString statusinfo;

            // Construct using MsgStatusInfo.newBuilder()
            private Builder() {
                // Has nothing to prepare, since this message has no nested message fields;
                // timestamp needs no assignment because int fields start at 0.
                maybeForceBuilderInitialization();
                clientid = ByteString.EMPTY;
                msglabel = ByteString.EMPTY;
                msgstatus = 0;
                statusinfo = ByteString.EMPTY;

            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
                clientid = ByteString.EMPTY;
                msglabel = ByteString.EMPTY;
                msgstatus = 0;
                statusinfo = ByteString.EMPTY;

            }

            @Override
            protected GeneratedMessage.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return MsgStatusInfoOuterClass.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                        MsgStatusInfo.class,
                        Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    // this message has no nested message fields to prepare
                }
            }

            /**
             * <code>required bytes clientid = 1;</code>
             */
            public boolean hasClientid() {
                return ((bitField0 & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required bytes clientid = 1;</code>
             */
            public Builder setClientid(ByteString value) {
                // Null is rejected before the presence bit is touched, so a failed call leaves the
                // builder unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x00000001;
                clientid = value;
                // onChanged notifies a parent builder, if there is one, that this builder's state
                // changed.
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 timestamp = 2;</code>
             */
            public boolean hasTimestamp() {
                return ((bitField0 & 0x00000002) == 0x00000002);
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return MsgStatusInfoOuterClass.messageDescriptor;
            }

            @Override
            public final boolean isInitialized() {
                // Unlike the message's version, this result is not cached, because the builder's
                // fields can still change.
                if (!hasClientid()) {
                    return false;
                }
                if (!hasTimestamp()) {
                    return false;
                }
                if (!hasMsglabel()) {
                    return false;
                }
                if (!hasMsgstatus()) {
                    return false;
                }
                if (!hasStatusinfo()) {
                    return false;
                }
                return true;
            }

            /**
             * <code>required uint32 timestamp = 2;</code>
             */
            public Builder setTimestamp(int value) {
                // Accepts any int; negative values stand for uint32 values of 2^31 and above.
                bitField0 |= 0x00000002;
                timestamp = value;
                onChanged();
                return this;
            }

            /**
             * <code>required bytes msglabel = 3;</code>
             */
            public boolean hasMsglabel() {
                return ((bitField0 & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required bytes msglabel = 3;</code>
             */
            public Builder setMsglabel(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x00000004;
                msglabel = value;
                onChanged();
                return this;
            }

            /**
             * <code>required .MsgStatus msgstatus = 4 [default = INVALID];</code>
             */
            public boolean hasMsgstatus() {
                return ((bitField0 & 0x00000008) == 0x00000008);
            }

            /**
             * <code>required .MsgStatus msgstatus = 4 [default = INVALID];</code>
             */
            public Builder setMsgstatus(MsgStatus value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x00000008;
                // Stores the wire number, so MSG_ACK becomes 4.
                msgstatus = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <code>required bytes statusinfo = 5;</code>
             */
            public boolean hasStatusinfo() {
                return ((bitField0 & 0x00000010) == 0x00000010);
            }

            /**
             * <code>required bytes statusinfo = 5;</code>
             */
            public Builder setStatusinfo(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x00000010;
                statusinfo = value;
                onChanged();
                return this;
            }

            @Override
            public Builder clear() {
                // super.clear() resets the unknown fields; each field then returns to its default
                // and its presence bit is cleared.
                super.clear();
                clientid = ByteString.EMPTY;
                bitField0 = (bitField0 & ~0x00000001);
                timestamp = 0;
                bitField0 = (bitField0 & ~0x00000002);
                msglabel = ByteString.EMPTY;
                bitField0 = (bitField0 & ~0x00000004);
                msgstatus = 0;
                bitField0 = (bitField0 & ~0x00000008);
                statusinfo = ByteString.EMPTY;
                bitField0 = (bitField0 & ~0x00000010);
                return this;
            }

            @Override
            public MsgStatusInfo getDefaultInstanceForType() {
                return MsgStatusInfo.getDefaultInstance();
            }

            @Override
            public MsgStatusInfo build() {
                // Throws if any required field is missing; buildPartial accepts incomplete data.
                MsgStatusInfo result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public MsgStatusInfo buildPartial() {
                // The builder-taking constructor lets the base class take over the builder's
                // unknown fields; the field values are then copied directly.
                MsgStatusInfo result = new MsgStatusInfo(this);
                // Values are copied unconditionally, but only the bits set in the builder carry
                // over, so an unset field keeps its default and reports absent. For example, with
                // only clientid and timestamp set, a source mask of 0x03 gives a result mask of
                // 0x03.
                int from_bitField0_ = bitField0;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.clientid_ = clientid;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.timestamp_ = timestamp;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.msglabel_ = msglabel;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.msgstatus_ = msgstatus;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.statusinfo_ = statusinfo;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(CodedInputStream input,
                                     ExtensionRegistryLite extensionRegistry)
                throws IOException {
                MsgStatusInfo parsedMessage = null;
                try {
                    // parsePartialFrom skips the required-field check, so a message with missing
                    // fields is merged here without error.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On a parse error, whatever was read before it is still merged by the finally
                    // block before the exception is rethrown.
                    parsedMessage = (MsgStatusInfo) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeInfo(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Messages of any other type go through the base class's reflective,
                // descriptor-based merge.
                if (other instanceof MsgStatusInfo) {
                    return mergeInfo((MsgStatusInfo) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeInfo(MsgStatusInfo other) {
                // The default instance has no set fields, so this identity check skips a merge
                // that would change nothing.
                if (other == MsgStatusInfo.getDefaultInstance()) return this;
                // Only present fields overwrite builder values, and absent ones leave them
                // untouched; each setter also sets the matching builder presence bit.
                if (other.hasClientid()) {
                    setClientid(other.getClientid());
                }
                if (other.hasTimestamp()) {
                    setTimestamp(other.getTimestamp());
                }
                if (other.hasMsglabel()) {
                    setMsglabel(other.getMsglabel());
                }
                if (other.hasMsgstatus()) {
                    setMsgstatus(other.getMsgstatus());
                }
                if (other.hasStatusinfo()) {
                    setStatusinfo(other.getStatusinfo());
                }
                // Unknown fields from other are merged as well, so an unrecognised status number,
                // for example, survives the merge.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }
        }
    }
}
