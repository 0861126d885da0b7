/*
 * Groups three string-backed enums for broadcast data: module kinds, schedule days, and live
 * versus scheduled items. Each constant holds a fixed string that both getValue and toString
 * return, and each of() finds a constant by an exact, case-sensitive match on that string.
 */
package com.tencent.wecarflow.bizsdk.bean;

import androidx.annotation.Nullable;

public class FlowBroadcastEnum {

    public enum ModuleType {
        HOT("HOT"),

        LOCAL("LOCAL"),

        PROVINCE("PROVINCE"),

        NONE("");

        private final String value;

        ModuleType(String value) {
            this.value = value;
        }

        /**
         * Input that is unknown, null or differently cased, e.g. "hot", falls back to NONE, so
         * this never returns null; an empty string matches NONE itself.
         */
        public static ModuleType of(String type) {
            for (ModuleType s : ModuleType.values()) {
                if (s.getValue().equals(type)) {
                    return s;
                }
            }
            // 未匹配时返回 NONE
            return NONE;
        }

        public String getValue() {
            return this.value;
        }

        public String toString() {
            return this.value;
        }
    }

    public enum Schedule {
        YESTERDAY("yesterday"),

        TODAY("today"),

        TOMORROW("tomorrow");

        private final String value;

        Schedule(String value) {
            this.value = value;
        }

        /**
         * This has no fallback: any unmatched string, including null or "Today", gives null, so
         * callers must check the result.
         */
        public static @Nullable
        Schedule of(String type) {
            for (Schedule s : Schedule.values()) {
                if (s.getValue().equals(type)) {
                    return s;
                }
            }
            return null;
        }

        public String getValue() {
            return this.value;
        }

        public String toString() {
            return this.value;
        }

    }

    public enum Type {
        LIVE("live"),

        SCHEDULE("schedule");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Returns null for anything other than exactly "live" or "schedule".
         */
        public static @Nullable
        Type of(String type) {
            for (Type s : Type.values()) {
                if (s.getValue().equals(type)) {
                    return s;
                }
            }
            return null;
        }

        public String getValue() {
            return this.value;
        }

        public String toString() {
            return this.value;
        }

    }
}
