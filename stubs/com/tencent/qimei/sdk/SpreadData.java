// Stand-in for the Qimei SDK's spread (install source) record: SpreadValue holds the ids and
// times the app sets and reads back.
package com.tencent.qimei.sdk;

public class SpreadData {
    public static class SpreadValue {
        private String aid;
        private String oaid;
        private String appKey;
        private String source;
        private String q16;
        private String q36;
        private long firstTime;
        private String fromKey;
        private String fromSource;
        private long updateTime;

        public String getAid() {
            return aid;
        }

        public SpreadValue setAid(String aid) {
            this.aid = aid;
            return this;
        }

        public String getOaid() {
            return oaid;
        }

        public SpreadValue setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public String getAppKey() {
            return appKey;
        }

        public SpreadValue setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public String getSource() {
            return source;
        }

        public SpreadValue setSource(String source) {
            this.source = source;
            return this;
        }

        public String getQ16() {
            return q16;
        }

        public SpreadValue setQ16(String q16) {
            this.q16 = q16;
            return this;
        }

        public String getQ36() {
            return q36;
        }

        public SpreadValue setQ36(String q36) {
            this.q36 = q36;
            return this;
        }

        public long getFirstTime() {
            return firstTime;
        }

        public SpreadValue setFirstTime(long firstTime) {
            this.firstTime = firstTime;
            return this;
        }

        public String getFromKey() {
            return fromKey;
        }

        public SpreadValue setFromKey(String fromKey) {
            this.fromKey = fromKey;
            return this;
        }

        public String getFromSource() {
            return fromSource;
        }

        public SpreadValue setFromSource(String fromSource) {
            this.fromSource = fromSource;
            return this;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public SpreadValue setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }
    }
}
