/*
 * Groups the enums used in podcast requests. Each enum maps a constant to its wire value, and each
 * has an of method that looks the value up by a linear scan and returns null when nothing matches.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.Nullable;

public class FlowPodcastEnum {
    /**
     * DEFAULT carries the empty string, so of("") returns DEFAULT while of(null) returns null.
     */
    public enum Sort {
        DEFAULT(""),
        ASC("asc"),
        DESC("desc");

        private final String value;

        Sort(String value) {
            this.value = value;
        }

        @Nullable
        public static Sort of(String sort) {
            for (Sort v : values()) {
                // The call is v.value.equals(sort), so a null argument matches nothing instead of
                // throwing. Matching is case-sensitive, so of("ASC") returns null.
                if (v.value.equals(sort)) {
                    return v;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }

        /**
         * toString returns the wire value, so concatenating a Sort into text gives "asc" or
         * "desc", and "" for DEFAULT.
         */
        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Separates audiobook from radio content using the same "book" and "radio" strings that the
     * media beans return from getType().
     */
    public enum Type {
        BOOK("book"),
        RADIO("radio");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        @Nullable
        public static Type of(String type) {
            for (Type v : values()) {
                if (v.value.equals(type)) {
                    return v;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Each wire value equals the constant's name, so of(x) agrees with valueOf(x) for known names
     * but returns null for unknown ones instead of throwing.
     */
    public enum RecommendType {
        TOP_LIST("TOP_LIST"),
        CROSS("CROSS"),
        CHILDREN("CHILDREN"),
        BOOK("BOOK"),
        CATEGORY("CATEGORY");

        private final String value;

        RecommendType(String value) {
            this.value = value;
        }

        @Nullable
        public static RecommendType of(String type) {
            for (RecommendType v : values()) {
                if (v.value.equals(type)) {
                    return v;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Wider set of recommendation section types; each wire value again equals the constant name,
     * and lookup works the same way as in RecommendType.
     */
    public enum RecommendTypeV2 {
        ALL("ALL"),
        HOT_TOP("HOT_TOP"),
        CROSS_TOP("CROSS_TOP"),
        ENTERTAINMENT_TOP("ENTERTAINMENT_TOP"),
        RECENTLY_PLAYED("RECENTLY_PLAYED"),
        CURATED_PODCAST("CURATED_PODCAST"),
        PODCAST_STORY("PODCAST_STORY"),
        BOOK("BOOK"),
        CATEGORY("CATEGORY");

        private final String value;

        RecommendTypeV2(String value) {
            this.value = value;
        }

        @Nullable
        public static RecommendTypeV2 of(String type) {
            for (RecommendTypeV2 v : values()) {
                if (v.value.equals(type)) {
                    return v;
                }
            }
            return null;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * The values are minutes: 1440 is 24 × 60 and 720 is 12 × 60, while Minute_4 is 4.
     */
    public enum TimeVerify {
        HOUR_24(1440),
        HOUR_12(720),
        Minute_4(4);

        private final int value;

        TimeVerify(int value) {
            this.value = value;
        }

        @Nullable
        public static TimeVerify of(int value) {
            for (TimeVerify v : values()) {
                // Matches by primitive equality, so any other minute count, such as 60, yields
                // null.
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }
}
