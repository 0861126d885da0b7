/*
 * Encodes upload records as protocol-buffer messages by hand. LogGroupList holds LogGroups, each
 * LogGroup holds Logs, and each Log holds key/value Contents. Each builder collects children, and
 * build copies the list, so later builder calls do not change an object already built. Encoding
 * nests from the top: a parent's toByteArray calls each child's toByteArray and writes the result
 * as a length-delimited field, all through the private Writer.
 */
package com.tencent.cls.producer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The records an upload carries, in protocol-buffer wire form: a list of groups, each group the
 * logs of one file and source, each log a time and key/value contents.
 */
public final class ClsData {
    private ClsData() {
    }

    /**
     * Append-only encoder for the two wire types used here. Each field is a tag (field number
     * shifted left 3, ORed with the wire type) followed by its payload.
     */
    private static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Base-128 varint: the low 7 bits go in each byte, with the high bit set on every byte but
         * the last. Example, 300: (300 & 0x7F) | 0x80 = 0xAC, then 300 >>> 7 = 2 is written as
         * 0x02. The unsigned shift lets negative values terminate; they take ten bytes.
         */
        private void varint(long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        void int64(int field, long value) {
            // Wire type 0 (varint) adds nothing to the shifted number, so field 1 gets tag 0x08.
            varint((long) field << 3);
            varint(value);
        }

        void bytes(int field, byte[] value) {
            // Wire type 2 (length-delimited): field 2 gets tag (2 << 3) | 2 = 0x12, followed by
            // the byte count and then the bytes.
            varint(((long) field << 3) | 2);
            varint(value.length);
            out.write(value, 0, value.length);
        }

        void string(int field, String value) {
            // A null string writes nothing, so the field is absent from the message; an empty
            // string still writes its tag and a length of 0.
            if (value != null) {
                bytes(field, value.getBytes(StandardCharsets.UTF_8));
            }
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }

    public static final class Log {
        private final long time;
        private final List<Content> contents;

        /**
         * Copies the builder's list, so later addContents calls on the same builder leave this Log
         * unchanged.
         */
        private Log(Builder b) {
            time = b.time;
            contents = new ArrayList<>(b.contents);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public long getTime() {
            return time;
        }

        /**
         * Returns the internal list itself, so changes made through it show up in later
         * toByteArray calls.
         */
        public List<Content> getContentsList() {
            return contents;
        }

        public byte[] toByteArray() {
            Writer w = new Writer();
            // The time is always written first, even when it is 0; the contents follow as field 2.
            w.int64(1, time);
            for (Content c : contents) {
                // Each Content is encoded on its own and embedded as a submessage, one field-2
                // entry per content in list order.
                w.bytes(2, c.toByteArray());
            }
            return w.toByteArray();
        }

        public static final class Builder {
            private long time;
            private final List<Content> contents = new ArrayList<>();

            public Builder setTime(long time) {
                this.time = time;
                return this;
            }

            public Builder addContents(Content.Builder content) {
                // The content builder is built right here, so changing it afterwards does not
                // affect this Log.
                contents.add(content.build());
                return this;
            }

            public Log build() {
                return new Log(this);
            }
        }

        public static final class Content {
            private final String key;
            private final String value;

            private Content(Builder b) {
                key = b.key;
                value = b.value;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public byte[] toByteArray() {
                Writer w = new Writer();
                // For key "k" and value "v" the output is 0x0A 0x01 'k' 0x12 0x01 'v'; a null key
                // or value leaves that field out.
                w.string(1, key);
                w.string(2, value);
                return w.toByteArray();
            }

            public static final class Builder {
                private String key;
                private String value;

                public Builder setKey(String key) {
                    this.key = key;
                    return this;
                }

                public Builder setValue(String value) {
                    this.value = value;
                    return this;
                }

                public Content build() {
                    return new Content(this);
                }
            }
        }
    }

    public static final class LogGroup {
        private final List<Log> logs;
        private final String filename;
        private final String source;

        private LogGroup(Builder b) {
            logs = new ArrayList<>(b.logs);
            filename = b.filename;
            source = b.source;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public List<Log> getLogsList() {
            return logs;
        }

        public byte[] toByteArray() {
            Writer w = new Writer();
            for (Log log : logs) {
                // Logs go in field 1 in list order, then filename in field 3 and source in field
                // 4, each left out when null.
                w.bytes(1, log.toByteArray());
            }
            w.string(3, filename);
            w.string(4, source);
            return w.toByteArray();
        }

        public static final class Builder {
            private final List<Log> logs = new ArrayList<>();
            private String filename;
            private String source;

            public Builder setFilename(String filename) {
                this.filename = filename;
                return this;
            }

            public Builder setSource(String source) {
                this.source = source;
                return this;
            }

            /**
             * Takes a Log that is already built, unlike Log.Builder.addContents, which takes a
             * builder.
             */
            public Builder addLogs(Log log) {
                logs.add(log);
                return this;
            }

            public LogGroup build() {
                return new LogGroup(this);
            }
        }
    }

    public static final class LogGroupList {
        private final List<LogGroup> groups;

        private LogGroupList(Builder b) {
            groups = new ArrayList<>(b.groups);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public List<LogGroup> getLogGroupListList() {
            return groups;
        }

        public byte[] toByteArray() {
            Writer w = new Writer();
            for (LogGroup group : groups) {
                // Each group becomes one field-1 entry; with no groups the result is an empty byte
                // array.
                w.bytes(1, group.toByteArray());
            }
            return w.toByteArray();
        }

        public static final class Builder {
            private final List<LogGroup> groups = new ArrayList<>();

            public Builder addLogGroupList(LogGroup group) {
                groups.add(group);
                return this;
            }

            public LogGroupList build() {
                return new LogGroupList(this);
            }
        }
    }
}
