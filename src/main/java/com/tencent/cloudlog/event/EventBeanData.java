/*
 * Defines two protocol-buffer message types with their builders: EventBean, which holds a
 * string-to-string map as field 1 and a required boolean as field 2, and EventBeanList, which
 * holds field 1 as a repeated list of EventBean. A built message is immutable, so callers change
 * data through a Builder; build() hands the Builder's state to a new message and rejects an
 * EventBean whose boolean was never set, or a list that holds such an element. Bytes come in
 * through the static parseFrom overloads, which all reach the private stream-reading constructors
 * through PARSER, and go out through writeTo; getSerializedSize, isInitialized and hashCode cache
 * their results inside each message. The static block at the bottom builds the file descriptor,
 * and the message descriptors and field accessor tables taken from it back the reflective access
 * that both messages and both builders read from this enclosing class.
 */
package com.tencent.cloudlog.event;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Descriptors.OneofDescriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Outer holder class; it is never instantiated and only groups the two message types with the
 * descriptor state they share.
 */
public final class EventBeanData {

  /**
   * Read-only view that both EventBean and EventBean.Builder implement, so code can read either a
   * finished message or a builder that is still being filled without calling build() first.
   */
  public interface EventBeanOrBuilder extends
          // @@protoc_insertion_point(interface_extends:com.tencent.cloudlog.event.EventBean)
          MessageOrBuilder {

    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */
    int getEventValueCount();
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */
    boolean containsEventValue(
            String key);
    /**
     * Use {@link #getEventValueMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getEventValue();
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */
    Map<String, String>
    getEventValueMap();
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */

    String getEventValueOrDefault(
            String key,
            String defaultValue);
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */

    String getEventValueOrThrow(
            String key);

    /**
     * <code>required bool eventResult = 2;</code>
     */

    boolean getEventResult();
    /**
     * Needed next to getEventResult because false is both the unset default and a value that can
     * be set; only this presence flag tells the two cases apart.
     */
    boolean hasEventResult();
  }
  /**
   * Protobuf type {@code com.tencent.cloudlog.event.EventBean}
   */
  public  static final class EventBean extends
          GeneratedMessageV3 implements
          // @@protoc_insertion_point(message_implements:com.tencent.cloudlog.event.EventBean)
          EventBeanOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use EventBean.newBuilder() to construct.
    private EventBean(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE and as the first step of the parsing constructor; eventValue_
     * stays null here and is read as an empty map by internalGetEventValue.
     */
    private EventBean() {
      eventResult_ = false;
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Reads tags until end of input or an end-group tag, filling fields as it goes; the result is
     * not checked for the required boolean here, because that check belongs to the caller such as
     * AbstractParser.parseFrom or build().
     */
    private EventBean(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      this();
      Objects.requireNonNull(extensionRegistry);
      // Bit 0x1 records whether this parse has already allocated a fresh map, so the first map
      // entry creates one and later entries reuse it.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of the input, which the case 0 branch below turns into
          // loop exit.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Tags this type does not know are kept in unknownFields and written back by
              // writeTo; parseUnknownField returns false on an end-group tag, which also ends the
              // loop.
              if (!parseUnknownField(
                      input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is (1 << 3) | 2, that is field 1 with length-delimited wire type; each
            // occurrence carries one map entry encoded as a nested message.
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                eventValue_ = MapField.newMapField(
                        EventValueDefaultEntryHolder.defaultEntry);
                mutable_bitField0_ |= 0x00000001;
              }
              MapEntry<String, String>
                      eventValue__ = input.readMessage(
                      EventValueDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
              // A key that appears twice in the input keeps the value from its last occurrence,
              // since put overwrites.
              eventValue_.getMutableMap().put(
                      eventValue__.getKey(), eventValue__.getValue());
              break;
            }
            // Tag 16 is (2 << 3) | 0, field 2 as a varint; if it appears more than once, the last
            // value wins and the presence bit stays set.
            case 16: {
              bitField0_ |= 0x00000001;
              eventResult_ = input.readBool();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message rides on the exception, so Builder.mergeFrom can still merge
        // the fields read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
      } finally {
        // Runs on failure as well, so the unfinished message attached to the exception already
        // carries the unknown fields read so far.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptor
    getDescriptor() {
      return EventBeanData.eventBeanDescriptor;
    }

    /**
     * Lets the reflective accessors reach the map by field number; 1 is the only map field, and
     * any other number throws a RuntimeException.
     */
    @Override
    @SuppressWarnings({"rawtypes"})
    protected MapField internalGetMapField(
            int number) {
      switch (number) {
        case 1:
          return internalGetEventValue();
        default:
          throw new RuntimeException(
                  "Invalid map field number: " + number);
      }
    }
    /**
     * ensureFieldAccessorsInitialized binds the shared table to this class and its Builder on
     * first use, so later calls return the same table.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return EventBeanData.eventBeanAccessors
              .ensureFieldAccessorsInitialized(
                      EventBean.class, Builder.class);
    }

    /**
     * Presence bits of the built message: 0x1 means eventResult was set; the map needs no bit
     * because an empty map counts as absent.
     */
    private int bitField0_;
    public static final int EVENTVALUE_FIELD_NUMBER = 1;
    /**
     * Nested holder class, so the default map entry is created only on first use, by which time
     * the outer static block has assigned eventValueEntryDescriptor.
     */
    private static final class EventValueDefaultEntryHolder {
      /**
       * Prototype entry with string key and value types and empty-string defaults; parsing, sizing
       * and writing of the map all build entries from it.
       */
      static final MapEntry<
              String, String> defaultEntry =
              MapEntry
                      .newDefaultInstance(
                              EventBeanData.eventValueEntryDescriptor,
                              WireFormat.FieldType.STRING,
                              "",
                              WireFormat.FieldType.STRING,
                              "");
    }
    /**
     * Null until a parse or buildPartial assigns it; readers must go through internalGetEventValue
     * rather than reading the field directly.
     */
    private MapField<
            String, String> eventValue_;
    /**
     * Returns a shared empty map field when nothing was ever stored, so the default instance and
     * map-free messages allocate no map.
     */
    private MapField<String, String>
    internalGetEventValue() {
      if (eventValue_ == null) {
        return MapField.emptyMapField(
                EventValueDefaultEntryHolder.defaultEntry);
      }
      return eventValue_;
    }

    @Override
    public int getEventValueCount() {
      return internalGetEventValue().getMap().size();
    }
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */
    @Override
    public boolean containsEventValue(
            String key) {
      // A null key fails here with NullPointerException instead of reaching the map lookup.
      Objects.requireNonNull(key);

      return internalGetEventValue().getMap().containsKey(key);
    }
    /**
     * Use {@link #getEventValueMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getEventValue() {
      return getEventValueMap();
    }
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */
    @Override

    public Map<String, String> getEventValueMap() {
      return internalGetEventValue().getMap();
    }
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */
    @Override

    public String getEventValueOrDefault(
            String key,
            String defaultValue) {
      Objects.requireNonNull(key);

      Map<String, String> map =
              internalGetEventValue().getMap();
      // The default comes back only when the key is absent; a present key returns its stored
      // value.
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * KEY-VALUE
     * </pre>
     *
     * <code>map&lt;string, string&gt; eventValue = 1;</code>
     */
    @Override

    public String getEventValueOrThrow(
            String key) {
      Objects.requireNonNull(key);

      Map<String, String> map =
              internalGetEventValue().getMap();
      if (!map.containsKey(key)) {
        // Thrown without a message when the key is absent, so callers that cannot be sure a key
        // exists should use containsEventValue or getEventValueOrDefault.
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }

    public static final int EVENTRESULT_FIELD_NUMBER = 2;
    private boolean eventResult_;
    /**
     * <code>required bool eventResult = 2;</code>
     */
    @Override

    public boolean getEventResult() {
      return eventResult_;
    }
    /**
     * <code>required bool eventResult = 2;</code>
     */
    @Override

    public boolean hasEventResult() {
      // Reads bit 0x1 of the message's bitField0_, the bit that the parser and buildPartial set.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Tri-state cache: -1 means not computed yet, 0 means missing the required field, 1 means
     * complete; a message is immutable, so the answer never changes once stored.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Only eventResult is required; an empty map never makes the message incomplete.
      if (!hasEventResult()) {
        memoizedIsInitialized = 0;
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
      // Writes each map entry as its own field-1 nested message holding key and value, matching
      // what the parser's case 10 reads back.
      GeneratedMessageV3
              .serializeStringMapTo(
                      output,
                      internalGetEventValue(),
                      EventValueDefaultEntryHolder.defaultEntry,
                      1);
      // An unset boolean writes no bytes at all, so a false that was set and one that was never
      // set differ on the wire.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBool(2, eventResult_);
      }
      // Unknown fields kept from parsing are written after the known ones, so data from a newer
      // schema survives a parse and rewrite.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize starts at -1 and holds the computed size afterwards; the message is
      // immutable, so the cached value stays valid.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      for (java.util.Map.Entry<String, String> entry
              : internalGetEventValue().getMap().entrySet()) {
        // Builds a throwaway entry per map pair only to measure it; for key "a" and value "b" the
        // entry body is 2+1+2+1 = 6 bytes, and with its field tag and length byte it adds 8 to
        // size.
        com.google.protobuf.MapEntry<String, String>
                eventValue__ = EventValueDefaultEntryHolder.defaultEntry.newBuilderForType()
                .setKey(entry.getKey())
                .setValue(entry.getValue())
                .build();
        size += CodedOutputStream.computeMessageSize(1, eventValue__);
      }
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // computeBoolSize counts one tag byte and one value byte, so a message holding only
        // eventResult and no unknown fields sizes to 2.
        size += CodedOutputStream
                .computeBoolSize(2, eventResult_);
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      // Any other type goes to the base class comparison instead of being declared unequal here.
      if (!(obj instanceof EventBean)) {
        return super.equals(obj);
      }
      EventBean other = (EventBean) obj;

      // Compares maps by content, then presence before value, so a message with eventResult unset
      // never equals one with it set to false.
      if (!internalGetEventValue().equals(
              other.internalGetEventValue())) return false;
      if (hasEventResult() != other.hasEventResult()) return false;
      if (hasEventResult()) {
        if (getEventResult()
                != other.getEventResult()) return false;
      }
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // memoizedHashCode 0 means not computed yet; a hash that happens to come out as 0 is simply
      // recomputed on each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Mixes in the descriptor and then only the fields that are present, each preceded by its
      // field number, so an empty map and an unset boolean leave the hash unchanged.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (!internalGetEventValue().getMap().isEmpty()) {
        hash = (37 * hash) + EVENTVALUE_FIELD_NUMBER;
        hash = (53 * hash) + internalGetEventValue().hashCode();
      }
      if (hasEventResult()) {
        hash = (37 * hash) + EVENTRESULT_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getEventResult());
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * These parseFrom overloads go through AbstractParser.parseFrom, which throws
     * InvalidProtocolBufferException when the parsed message lacks the required eventResult.
     */
    public static EventBean parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventBean parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EventBean parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventBean parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EventBean parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventBean parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variants report read failures as IOException instead of wrapping them in
     * InvalidProtocolBufferException.
     */
    public static EventBean parseFrom(java.io.InputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
    }
    public static EventBean parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static EventBean parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input);
    }
    public static EventBean parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static EventBean parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
    }
    public static EventBean parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the default instance, so a new builder holds an empty map and no eventResult.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies every present field of prototype into a fresh builder; later changes to the builder
     * leave prototype untouched.
     */
    public static Builder newBuilder(EventBean prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance has nothing to copy, so it skips the merge; any other message is
      // merged into a fresh builder.
      return this == DEFAULT_INSTANCE
              ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Variant for a builder nested under a parent builder; the parent is told of changes through
     * the BuilderParent link.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.tencent.cloudlog.event.EventBean}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.tencent.cloudlog.event.EventBean)
            EventBeanOrBuilder {
      /**
       * Builder presence bits: here eventResult uses bit 0x2, unlike the message's 0x1, and
       * buildPartial translates between the two.
       */
      private int bitField0_;

      public static final Descriptor
      getDescriptor() {
        return EventBeanData.eventBeanDescriptor;
      }

      @Override
      @SuppressWarnings({"rawtypes"})
      protected MapField internalGetMapField(
              int number) {
        switch (number) {
          case 1:
            return internalGetEventValue();
          default:
            throw new RuntimeException(
                    "Invalid map field number: " + number);
        }
      }
      /**
       * Reflective writes to the map come here and get a mutable copy, so they never alter a map
       * that a built message shares.
       */
      @Override
      @SuppressWarnings({"rawtypes"})
      protected MapField internalGetMutableMapField(
              int number) {
        switch (number) {
          case 1:
            return internalGetMutableEventValue();
          default:
            throw new RuntimeException(
                    "Invalid map field number: " + number);
        }
      }
      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return EventBeanData.eventBeanAccessors
                .ensureFieldAccessorsInitialized(
                        EventBean.class, Builder.class);
      }

      // Construct using com.tencent.cloudlog.event.EventBeanData.EventBean.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
              BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      /**
       * Resets the map and the boolean, and drops bit 0x2, so hasEventResult returns false
       * afterwards.
       */
      @Override
      public Builder clear() {
        super.clear();
        internalGetMutableEventValue().clear();
        eventResult_ = false;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      @Override
      public Descriptor
      getDescriptorForType() {
        return EventBeanData.eventBeanDescriptor;
      }

      @Override
      public EventBean getDefaultInstanceForType() {
        return EventBean.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException when eventResult was never set; buildPartial skips
       * that check.
       */
      @Override
      public EventBean build() {
        EventBean result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Returns a message even when the required field is missing; the map is handed over instead
       * of copied, as described below.
       */
      @Override
      public EventBean buildPartial() {
        EventBean result = new EventBean(this);
        int from_bitField0_ = bitField0_;
        // The message and the builder now share one MapField, made immutable, and the builder's
        // next write through internalGetMutableEventValue copies it first, so the built message
        // never changes afterwards.
        result.eventValue_ = internalGetEventValue();
        result.eventValue_.makeImmutable();
        int to_bitField0_ = 0;
        // Moves builder bit 0x2 to message bit 0x1; for example, a builder bitField0_ of 0x2 gives
        // the result a bitField0_ of 0x1.
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000001;
        }
        result.eventResult_ = eventResult_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
              FieldDescriptor field,
              Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
              FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
              OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
              FieldDescriptor field,
              int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
              FieldDescriptor field,
              Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * An EventBean takes the typed merge below; any other Message goes through the base class's
       * reflective merge.
       */
      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof EventBean) {
          return mergeFrom((EventBean)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(EventBean other) {
        // Identity check only: merging the shared default instance changes nothing, so the method
        // returns early.
        if (other == EventBean.getDefaultInstance()) return this;
        // Entries from other are added and, on equal keys, overwrite this builder's values; keys
        // only in this builder stay.
        internalGetMutableEventValue().mergeFrom(
                other.internalGetEventValue());
        // An unset eventResult in other leaves this builder's value and presence unchanged.
        if (other.hasEventResult()) {
          setEventResult(other.getEventResult());
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      /**
       * Not cached, unlike the message version, because a builder's fields can still change
       * between calls.
       */
      @Override
      public final boolean isInitialized() {
        if (!hasEventResult()) {
          return false;
        }
        return true;
      }

      @Override
      public Builder mergeFrom(
              com.google.protobuf.CodedInputStream input,
              com.google.protobuf.ExtensionRegistryLite extensionRegistry)
              throws IOException {
        // On a parse error the partly read message is still merged in the finally block before the
        // IOException is rethrown, so the builder keeps the fields read before the failure.
        EventBean parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (EventBean) e.getUnfinishedMessage();
          // unwrapIOException rethrows the underlying IOException when the parse failed on reading
          // rather than on bad data.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private MapField<
              String, String> eventValue_;
      /**
       * Read-only access; like the message's version, it returns a shared empty map field when the
       * builder never stored one.
       */
      private MapField<String, String>
      internalGetEventValue() {
        if (eventValue_ == null) {
          return MapField.emptyMapField(
                  EventValueDefaultEntryHolder.defaultEntry);
        }
        return eventValue_;
      }
      /**
       * Copy-on-write access: it allocates a map when none exists and copies one that buildPartial
       * made immutable, so writes never reach a built message.
       */
      private MapField<String, String>
      internalGetMutableEventValue() {
        // Called before any mutation, so listeners such as a parent builder hear of the change
        // even when the map turns out empty.
        onChanged();;
        if (eventValue_ == null) {
          eventValue_ = MapField.newMapField(
                  EventValueDefaultEntryHolder.defaultEntry);
        }
        if (!eventValue_.isMutable()) {
          eventValue_ = eventValue_.copy();
        }
        return eventValue_;
      }

      @Override
      public int getEventValueCount() {
        return internalGetEventValue().getMap().size();
      }
      /**
       * <pre>
       * KEY-VALUE
       * </pre>
       *
       * <code>map&lt;string, string&gt; eventValue = 1;</code>
       */
      @Override
      public boolean containsEventValue(
              String key) {
        Objects.requireNonNull(key);

        return internalGetEventValue().getMap().containsKey(key);
      }
      /**
       * Use {@link #getEventValueMap()} instead.
       */
      @Override
      @Deprecated
      public Map<String, String> getEventValue() {
        return getEventValueMap();
      }
      /**
       * <pre>
       * KEY-VALUE
       * </pre>
       *
       * <code>map&lt;string, string&gt; eventValue = 1;</code>
       */
      @Override

      public Map<String, String> getEventValueMap() {
        return internalGetEventValue().getMap();
      }
      /**
       * <pre>
       * KEY-VALUE
       * </pre>
       *
       * <code>map&lt;string, string&gt; eventValue = 1;</code>
       */
      @Override

      public String getEventValueOrDefault(
              String key,
              String defaultValue) {
        Objects.requireNonNull(key);

        Map<String, String> map =
                internalGetEventValue().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
      }
      /**
       * <pre>
       * KEY-VALUE
       * </pre>
       *
       * <code>map&lt;string, string&gt; eventValue = 1;</code>
       */
      @Override

      public String getEventValueOrThrow(
              String key) {
        Objects.requireNonNull(key);

        Map<String, String> map =
                internalGetEventValue().getMap();
        if (!map.containsKey(key)) {
          throw new IllegalArgumentException();
        }
        return map.get(key);
      }

      /**
       * Empties the builder's own map; a message already built from it keeps its entries because
       * of the copy in internalGetMutableEventValue.
       */
      public Builder clearEventValue() {
        internalGetMutableEventValue().getMutableMap()
                .clear();
        return this;
      }
      /**
       * <pre>
       * KEY-VALUE
       * </pre>
       *
       * <code>map&lt;string, string&gt; eventValue = 1;</code>
       */

      public Builder removeEventValue(
              String key) {
        // Removing an absent key changes nothing apart from the change notification.
        Objects.requireNonNull(key);

        internalGetMutableEventValue().getMutableMap()
                .remove(key);
        return this;
      }
      /**
       * Use alternate mutation accessors instead.
       */
      @Deprecated

      public Map<String, String>
      getMutableEventValue() {
        // Returns the live mutable map, so writes through it change this builder directly without
        // going through putEventValue.
        return internalGetMutableEventValue().getMutableMap();
      }
      /**
       * <pre>
       * KEY-VALUE
       * </pre>
       *
       * <code>map&lt;string, string&gt; eventValue = 1;</code>
       */
      public Builder putEventValue(
              String key,
              String value) {
        // Both key and value are checked, so neither a null key nor a null value can enter the map
        // through this method.
        Objects.requireNonNull(key);

        Objects.requireNonNull(value);


        internalGetMutableEventValue().getMutableMap()
                .put(key, value);
        return this;
      }
      /**
       * <pre>
       * KEY-VALUE
       * </pre>
       *
       * <code>map&lt;string, string&gt; eventValue = 1;</code>
       */

      public Builder putAllEventValue(
              Map<String, String> values) {
        // Adds every pair of values, overwriting values for keys that already exist.
        internalGetMutableEventValue().getMutableMap()
                .putAll(values);
        return this;
      }

      private boolean eventResult_ ;
      /**
       * <code>required bool eventResult = 2;</code>
       */
      @Override

      public boolean getEventResult() {
        return eventResult_;
      }
      /**
       * <code>required bool eventResult = 2;</code>
       */
      @Override

      public boolean hasEventResult() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required bool eventResult = 2;</code>
       */
      public Builder setEventResult(boolean value) {
        // Sets bit 0x2 so build() accepts the message and buildPartial marks the field as present.
        bitField0_ |= 0x00000002;
        eventResult_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required bool eventResult = 2;</code>
       */
      public Builder clearEventResult() {
        // Drops the presence bit and restores false, making the builder fail build() again until
        // setEventResult is called.
        bitField0_ = (bitField0_ & ~0x00000002);
        eventResult_ = false;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:com.tencent.cloudlog.event.EventBean)
    }

    // @@protoc_insertion_point(class_scope:com.tencent.cloudlog.event.EventBean)
    private static final EventBean DEFAULT_INSTANCE;
    static {
      // Holds an empty map and no eventResult, so isInitialized on the default instance returns
      // false.
      DEFAULT_INSTANCE = new EventBean();
    }

    public static EventBean getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom builds a message without checking the required field; AbstractParser's
     * parseFrom methods call it and then apply that check.
     */
    @Deprecated public static final Parser<EventBean>
            PARSER = new com.google.protobuf.AbstractParser<EventBean>() {
      @Override
      public EventBean parsePartialFrom(
              com.google.protobuf.CodedInputStream input,
              com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new EventBean(input, extensionRegistry);
      }
    };

    public static Parser<EventBean> parser() {
      return PARSER;
    }

    @Override
    public Parser<EventBean> getParserForType() {
      return PARSER;
    }

    @Override
    public EventBean getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }
  /**
   * Read-only view of the list shared by EventBeanList and its Builder, including per-index access
   * that avoids copying the list.
   */
  public interface EventBeanListOrBuilder extends
          // @@protoc_insertion_point(interface_extends:com.tencent.cloudlog.event.EventBeanList)
          MessageOrBuilder {

    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    List<EventBean>
    getEventBeanListList();
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    EventBean getEventBeanList(int index);
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    int getEventBeanListCount();
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    List<? extends EventBeanOrBuilder>
    getEventBeanListOrBuilderList();
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    EventBeanOrBuilder getEventBeanListOrBuilder(
            int index);
  }
  /**
   * Protobuf type {@code com.tencent.cloudlog.event.EventBeanList}
   */
  public  static final class EventBeanList extends
          GeneratedMessageV3 implements
          // @@protoc_insertion_point(message_implements:com.tencent.cloudlog.event.EventBeanList)
          EventBeanListOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use EventBeanList.newBuilder() to construct.
    private EventBeanList(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Starts from the shared immutable empty list, so an empty message allocates no list.
     */
    private EventBeanList() {
      eventBeanList_ = Collections.emptyList();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Collects each field-1 element into a fresh ArrayList and freezes it at the end; unknown tags
     * are kept as in EventBean's parser.
     */
    private EventBeanList(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      this();
      Objects.requireNonNull(extensionRegistry);
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                      input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with length-delimited wire type; each occurrence is one EventBean,
            // appended in input order.
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                eventBeanList_ = new ArrayList<EventBean>();
                mutable_bitField0_ |= 0x00000001;
              }
              eventBeanList_.add(
                      input.readMessage(EventBean.PARSER, extensionRegistry));
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
      } finally {
        // Only a list allocated by this parse needs wrapping; when no element was read, the shared
        // empty list from the no-argument constructor stays.
        if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
          eventBeanList_ = Collections.unmodifiableList(eventBeanList_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptor
    getDescriptor() {
      return EventBeanData.eventBeanListDescriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return EventBeanData.eventBeanListAccessors
              .ensureFieldAccessorsInitialized(
                      EventBeanList.class, Builder.class);
    }

    public static final int EVENTBEANLIST_FIELD_NUMBER = 1;
    /**
     * Always an unmodifiable list in a built message, so the getters below can return it without
     * copying.
     */
    private List<EventBean> eventBeanList_;
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    @Override
    public List<EventBean> getEventBeanListList() {
      return eventBeanList_;
    }
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    @Override
    public List<? extends EventBeanOrBuilder>
    getEventBeanListOrBuilderList() {
      return eventBeanList_;
    }
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    @Override
    public int getEventBeanListCount() {
      return eventBeanList_.size();
    }
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    @Override
    public EventBean getEventBeanList(int index) {
      return eventBeanList_.get(index);
    }
    /**
     * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
     */
    @Override
    public EventBeanOrBuilder getEventBeanListOrBuilder(
            int index) {
      return eventBeanList_.get(index);
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Fails as soon as any element lacks its required eventResult; for example, with three
      // elements where the second is incomplete, the loop returns false at i = 1 and caches 0.
      for (int i = 0; i < getEventBeanListCount(); i++) {
        if (!getEventBeanList(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
      // Elements are written one by one as repeated field 1, in list order, so a parse and rewrite
      // keep the order.
      for (int i = 0; i < eventBeanList_.size(); i++) {
        output.writeMessage(1, eventBeanList_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Adds the tag, length prefix and body of each element, relying on each element's own cached
      // size.
      for (int i = 0; i < eventBeanList_.size(); i++) {
        size += CodedOutputStream
                .computeMessageSize(1, eventBeanList_.get(i));
      }
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof EventBeanList)) {
        return super.equals(obj);
      }
      EventBeanList other = (EventBeanList) obj;

      // List equality depends on order, so the same elements in a different order give unequal
      // messages.
      if (!getEventBeanListList()
              .equals(other.getEventBeanListList())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // An empty list adds nothing, matching its being absent on the wire.
      if (getEventBeanListCount() > 0) {
        hash = (37 * hash) + EVENTBEANLIST_FIELD_NUMBER;
        hash = (53 * hash) + getEventBeanListList().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static EventBeanList parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventBeanList parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EventBeanList parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventBeanList parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EventBeanList parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static EventBeanList parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EventBeanList parseFrom(java.io.InputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
    }
    public static EventBeanList parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static EventBeanList parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input);
    }
    public static EventBeanList parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static EventBeanList parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input);
    }
    public static EventBeanList parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageV3
              .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(EventBeanList prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE
              ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.tencent.cloudlog.event.EventBeanList}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.tencent.cloudlog.event.EventBeanList)
            EventBeanListOrBuilder {
      /**
       * Bit 0x1 means eventBeanList_ is a private ArrayList that this builder may change in place;
       * when it is clear, the list may be shared and must be copied before any write.
       */
      private int bitField0_;

      public static final Descriptor
      getDescriptor() {
        return EventBeanData.eventBeanListDescriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return EventBeanData.eventBeanListAccessors
                .ensureFieldAccessorsInitialized(
                        EventBeanList.class, Builder.class);
      }

      // Construct using com.tencent.cloudlog.event.EventBeanData.EventBeanList.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
              BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the library-wide flag is set, the builder switches to the nested field builder right
       * away instead of on first demand.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          getEventBeanListFieldBuilder();
        }
      }
      /**
       * Clears whichever store is active: the plain list is replaced by the shared empty list, or
       * the field builder is emptied.
       */
      @Override
      public Builder clear() {
        super.clear();
        if (eventBeanListBuilder_ == null) {
          eventBeanList_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          eventBeanListBuilder_.clear();
        }
        return this;
      }

      @Override
      public Descriptor
      getDescriptorForType() {
        return EventBeanData.eventBeanListDescriptor;
      }

      @Override
      public EventBeanList getDefaultInstanceForType() {
        return EventBeanList.getDefaultInstance();
      }

      @Override
      public EventBeanList build() {
        EventBeanList result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Like EventBean's version, this skips the completeness check that build() makes.
       */
      @Override
      public EventBeanList buildPartial() {
        EventBeanList result = new EventBeanList(this);
        int from_bitField0_ = bitField0_;
        if (eventBeanListBuilder_ == null) {
          if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            // The list is frozen and handed to the message, and bit 0x1 is cleared so the
            // builder's next write copies it through ensureEventBeanListIsMutable.
            eventBeanList_ = Collections.unmodifiableList(eventBeanList_);
            bitField0_ = (bitField0_ & ~0x00000001);
          }
          result.eventBeanList_ = eventBeanList_;
        } else {
          // In field-builder mode each nested builder is built into a message and the finished
          // list is assigned to the result.
          result.eventBeanList_ = eventBeanListBuilder_.build();
        }
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
              FieldDescriptor field,
              Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
              FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
              OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
              FieldDescriptor field,
              int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
              FieldDescriptor field,
              Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof EventBeanList) {
          return mergeFrom((EventBeanList)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Appends the elements of other after this builder's elements; an empty other list changes
       * no elements, though unknown fields are still merged.
       */
      public Builder mergeFrom(EventBeanList other) {
        if (other == EventBeanList.getDefaultInstance()) return this;
        if (eventBeanListBuilder_ == null) {
          if (!other.eventBeanList_.isEmpty()) {
            if (eventBeanList_.isEmpty()) {
              // With nothing to keep, the builder shares other's immutable list instead of copying
              // it, and clears bit 0x1 so a later write copies first.
              eventBeanList_ = other.eventBeanList_;
              bitField0_ = (bitField0_ & ~0x00000001);
            } else {
              ensureEventBeanListIsMutable();
              eventBeanList_.addAll(other.eventBeanList_);
            }
            onChanged();
          }
        } else {
          if (!other.eventBeanList_.isEmpty()) {
            // An empty field builder is dropped and replaced by other's list, so the merge needs
            // no per-element builders; the field builder is only recreated when the library flag
            // asks for it.
            if (eventBeanListBuilder_.isEmpty()) {
              eventBeanListBuilder_.dispose();
              eventBeanListBuilder_ = null;
              eventBeanList_ = other.eventBeanList_;
              bitField0_ = (bitField0_ & ~0x00000001);
              eventBeanListBuilder_ =
                      GeneratedMessageV3.alwaysUseFieldBuilders ?
                              getEventBeanListFieldBuilder() : null;
            } else {
              eventBeanListBuilder_.addAllMessages(other.eventBeanList_);
            }
          }
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      /**
       * Checks each element, built or still a builder, for its required eventResult; nothing is
       * cached because the builder can change.
       */
      @Override
      public final boolean isInitialized() {
        for (int i = 0; i < getEventBeanListCount(); i++) {
          if (!getEventBeanList(i).isInitialized()) {
            return false;
          }
        }
        return true;
      }

      @Override
      public Builder mergeFrom(
              com.google.protobuf.CodedInputStream input,
              com.google.protobuf.ExtensionRegistryLite extensionRegistry)
              throws IOException {
        EventBeanList parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (EventBeanList) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private List<EventBean> eventBeanList_ =
              Collections.emptyList();
      /**
       * Copy-on-write: the first write after sharing or building copies the list into a new
       * ArrayList and sets bit 0x1, and later writes change it in place.
       */
      private void ensureEventBeanListIsMutable() {
        if (!((bitField0_ & 0x00000001) == 0x00000001)) {
          eventBeanList_ = new ArrayList<EventBean>(eventBeanList_);
          bitField0_ |= 0x00000001;
        }
      }

      /**
       * Once created, this builder owns the elements and eventBeanList_ is null; every accessor
       * checks which of the two stores is active.
       */
      private RepeatedFieldBuilderV3<
              EventBean, EventBean.Builder, EventBeanOrBuilder> eventBeanListBuilder_;

      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      @Override
      public List<EventBean> getEventBeanListList() {
        if (eventBeanListBuilder_ == null) {
          // Wrapped so callers cannot change the builder's list behind its back.
          return Collections.unmodifiableList(eventBeanList_);
        } else {
          return eventBeanListBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      @Override
      public int getEventBeanListCount() {
        if (eventBeanListBuilder_ == null) {
          return eventBeanList_.size();
        } else {
          return eventBeanListBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      @Override
      public EventBean getEventBeanList(int index) {
        if (eventBeanListBuilder_ == null) {
          return eventBeanList_.get(index);
        } else {
          return eventBeanListBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder setEventBeanList(
              int index, EventBean value) {
        // The index must be in 0 to count minus 1; List.set throws IndexOutOfBoundsException
        // otherwise.
        if (eventBeanListBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureEventBeanListIsMutable();
          eventBeanList_.set(index, value);
          onChanged();
        } else {
          eventBeanListBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder setEventBeanList(
              int index, EventBean.Builder builderForValue) {
        // builderForValue.build() runs now and throws if that element's eventResult is unset, so
        // only complete elements enter this way.
        if (eventBeanListBuilder_ == null) {
          ensureEventBeanListIsMutable();
          eventBeanList_.set(index, builderForValue.build());
          onChanged();
        } else {
          eventBeanListBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder addEventBeanList(EventBean value) {
        if (eventBeanListBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureEventBeanListIsMutable();
          eventBeanList_.add(value);
          onChanged();
        } else {
          eventBeanListBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder addEventBeanList(
              int index, EventBean value) {
        if (eventBeanListBuilder_ == null) {
          Objects.requireNonNull(value);
          ensureEventBeanListIsMutable();
          // The index may range from 0 to count inclusive, and later elements shift up by one.
          eventBeanList_.add(index, value);
          onChanged();
        } else {
          eventBeanListBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder addEventBeanList(
              EventBean.Builder builderForValue) {
        if (eventBeanListBuilder_ == null) {
          ensureEventBeanListIsMutable();
          eventBeanList_.add(builderForValue.build());
          onChanged();
        } else {
          eventBeanListBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder addEventBeanList(
              int index, EventBean.Builder builderForValue) {
        if (eventBeanListBuilder_ == null) {
          ensureEventBeanListIsMutable();
          eventBeanList_.add(index, builderForValue.build());
          onChanged();
        } else {
          eventBeanListBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder addAllEventBeanList(
              Iterable<? extends EventBean> values) {
        if (eventBeanListBuilder_ == null) {
          ensureEventBeanListIsMutable();
          // Appends values in iteration order to the private list that the preceding call made
          // mutable.
          AbstractMessageLite.Builder.addAll(
                  values, eventBeanList_);
          onChanged();
        } else {
          eventBeanListBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder clearEventBeanList() {
        if (eventBeanListBuilder_ == null) {
          eventBeanList_ = Collections.emptyList();
          // Returns to the shared empty list and clears bit 0x1, so the next add allocates a fresh
          // ArrayList.
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
        } else {
          eventBeanListBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public Builder removeEventBeanList(int index) {
        if (eventBeanListBuilder_ == null) {
          ensureEventBeanListIsMutable();
          // Later elements shift down by one; an index out of range throws
          // IndexOutOfBoundsException.
          eventBeanList_.remove(index);
          onChanged();
        } else {
          eventBeanListBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public EventBean.Builder getEventBeanListBuilder(
              int index) {
        // Switches this builder to field-builder mode for good and returns a live builder for that
        // element, whose edits show up in later buildPartial results.
        return getEventBeanListFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      @Override
      public EventBeanOrBuilder getEventBeanListOrBuilder(
              int index) {
        if (eventBeanListBuilder_ == null) {
          return eventBeanList_.get(index);  } else {
          return eventBeanListBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      @Override
      public List<? extends EventBeanOrBuilder>
      getEventBeanListOrBuilderList() {
        if (eventBeanListBuilder_ != null) {
          return eventBeanListBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(eventBeanList_);
        }
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public EventBean.Builder addEventBeanListBuilder() {
        // Appends a builder started from the default EventBean; its eventResult must be set before
        // build() succeeds.
        return getEventBeanListFieldBuilder().addBuilder(
                EventBean.getDefaultInstance());
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public EventBean.Builder addEventBeanListBuilder(
              int index) {
        return getEventBeanListFieldBuilder().addBuilder(
                index, EventBean.getDefaultInstance());
      }
      /**
       * <code>repeated .com.tencent.cloudlog.event.EventBean eventBeanList = 1;</code>
       */
      public List<EventBean.Builder>
      getEventBeanListBuilderList() {
        return getEventBeanListFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder on first call, handing over the current list together with
       * whether this builder owns it, so a shared list is copied before any change.
       */
      private RepeatedFieldBuilderV3<
              EventBean, EventBean.Builder, EventBeanOrBuilder>
      getEventBeanListFieldBuilder() {
        if (eventBeanListBuilder_ == null) {
          eventBeanListBuilder_ = new RepeatedFieldBuilderV3<
                  EventBean, EventBean.Builder, EventBeanOrBuilder>(
                  eventBeanList_,
                  ((bitField0_ & 0x00000001) == 0x00000001),
                  getParentForChildren(),
                  isClean());
          // Nulled so no code keeps using the old list after the field builder has taken over the
          // elements.
          eventBeanList_ = null;
        }
        return eventBeanListBuilder_;
      }
      @Override
      public final Builder setUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
              final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:com.tencent.cloudlog.event.EventBeanList)
    }

    // @@protoc_insertion_point(class_scope:com.tencent.cloudlog.event.EventBeanList)
    private static final EventBeanList DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new EventBeanList();
    }

    public static EventBeanList getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    @Deprecated public static final Parser<EventBeanList>
            PARSER = new com.google.protobuf.AbstractParser<EventBeanList>() {
      @Override
      public EventBeanList parsePartialFrom(
              com.google.protobuf.CodedInputStream input,
              com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new EventBeanList(input, extensionRegistry);
      }
    };

    public static Parser<EventBeanList> parser() {
      return PARSER;
    }

    @Override
    public Parser<EventBeanList> getParserForType() {
      return PARSER;
    }

    @Override
    public EventBeanList getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * The descriptors and accessor tables below are assigned once in the static block and read by
   * both messages and both builders.
   */
  private static final Descriptor
          eventBeanDescriptor;
  private static final
  FieldAccessorTable eventBeanAccessors;
  private static final Descriptor
          eventValueEntryDescriptor;
  private static final
  FieldAccessorTable eventValueEntryAccessors;
  private static final Descriptor
          eventBeanListDescriptor;
  private static final
  FieldAccessorTable eventBeanListAccessors;

  public static Descriptors.FileDescriptor
  getFileDescriptor() {
    return fileDescriptor;
  }
  /**
   * Assigned through the assigner callback while the static block builds the descriptor.
   */
  private static FileDescriptor
          fileDescriptor;
  static {
    // Serialized form of the file descriptor, parsed by internalBuildGeneratedFileFrom below.
    String[] descriptorData = {
            "\n\023EventBeanData.proto\022\032com.tencent.cloud" +
                    "log.event\"\236\001\n\tEventBean\022I\n\neventValue\030\001" +
                    " \003(\01325.com.tencent.cloudlog.event.Event" +
                    "Bean.EventValueEntry\022\023\n\013eventResult\030\002 \002(" +
                    "\b\0321\n\017EventValueEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005va" +
                    "lue\030\002 \001(\t:\0028\001\"M\n\rEventBeanList\022<\n\reventB" +
                    "eanList\030\001 \003(\0132%.com.tencent.cloudlog.eve" +
                    "nt.EventBean"
    };
    // Stores the built root descriptor; returning null means no extension registry has to be
    // filled.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
      @Override
      public com.google.protobuf.ExtensionRegistry assignDescriptors(FileDescriptor root) {
        fileDescriptor = root;
        return null;
      }
    };
    // The empty array means this descriptor depends on no other descriptor file.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
            new FileDescriptor[] {
            }, assigner);
    // Message types are taken by position, so index 0 must be EventBean and index 1 must be
    // EventBeanList, in the order of the descriptor data.
    eventBeanDescriptor =
            getFileDescriptor().getMessageTypes().get(0);
    // The names must follow the descriptor's field order; each name is the suffix of the accessor
    // methods, so "EventValue" binds to getEventValue and related methods.
    eventBeanAccessors = new
            FieldAccessorTable(
            eventBeanDescriptor,
            new String[] { "EventValue", "EventResult", });
    // The map's entry type is nested inside EventBean; the holder class uses it to build its
    // default entry.
    eventValueEntryDescriptor =
            eventBeanDescriptor.getNestedTypes().get(0);
    eventValueEntryAccessors = new
            FieldAccessorTable(
            eventValueEntryDescriptor,
            new String[] { "Key", "Value", });
    // Second top-level message type, bound to EventBeanList and its single repeated field.
    eventBeanListDescriptor =
            getFileDescriptor().getMessageTypes().get(1);
    eventBeanListAccessors = new
            FieldAccessorTable(
            eventBeanListDescriptor,
            new String[] { "EventBeanList", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
