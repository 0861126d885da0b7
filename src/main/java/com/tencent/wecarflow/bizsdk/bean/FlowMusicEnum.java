/*
 * Groups two enums used by music calls: the order in which a singer's items are listed, and the
 * best quality badge a song shows.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowMusicEnum {

    /**
     * Order of a singer's songs or albums; the value is what the server takes and what item types
     * carry after "singer-" ("singer-hot", "singer-time").
     */
    public enum SingerOrderType {
        Hot("hot"),

        Time("time");

        private final String value;

        SingerOrderType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * toString gives the server value, so string concatenation writes "hot" or "time" rather
         * than the constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The best quality a song offers, as its badge shows it.
     */
    public enum FlowSongQuality {
        None,

        HQ,

        SQ,

        HighRes,

        Atmos,

        Dobly
    }
}
