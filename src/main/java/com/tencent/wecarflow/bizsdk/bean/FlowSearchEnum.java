/*
 * Maps mixed-search module types to the strings used on the wire. Each constant also carries a
 * result limit that can be changed at runtime.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowSearchEnum {
    public enum MixedType {
        Direct("Direct"),        //直达
        Songlist("Song"),       //歌单
        MusicAlbum("SongBand"), //专辑
        Singer("Singer"),       //歌手
        Podcast("RadioAlbum"),  //电台
        Broadcast("Broadcast");


        private final String value;
        /**
         * The -1 initialiser never survives: every constant uses the one-argument constructor,
         * which passes 0 on, so each starts with a limit of 0.
         */
        private int limit = -1;

        MixedType(String value) {
            this(value, 0);
        }

        MixedType(String value, int limit) {
            this.value = value;
            this.limit = limit;
        }

        /**
         * Matches the wire string, not the constant name: fromString("Song") returns Songlist,
         * while fromString("Songlist") returns null.
         */
        public static MixedType fromString(String type) {
            for (MixedType v : values()) {
                if (v.value.equals(type)) {
                    return v;
                }
            }
            return null;
        }

        public int getLimit() {
            return limit;
        }

        /**
         * Enum constants are shared singletons, so setting a limit changes it for every user of
         * that constant.
         */
        public void setLimit(int limit) {
            this.limit = limit;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }
}
