/*
 * Holds reporting settings (database limit, polling interval, realtime flag and upload batch size)
 * in an object made only through its builder. The builder collects values with chained setters,
 * and build copies them into the private constructor, so later builder changes don't reach a
 * config already built.
 */
package com.tencent.cloudlog.event.open;

public class BeaconConfig2 {

    private final int maxDbCount;
    private final boolean eventReportEnable;
    private final long normalPollingTime;
    private final boolean realtimeEnable;
    private int maxUploadNum;

    public static BeaconConfigBuilder newBuilder() {
        return new BeaconConfigBuilder();
    }

    public int getMaxDbCount() {
        return maxDbCount;
    }

    public int getMaxUploadNum() {
        return maxUploadNum;
    }

    public long getNormalPollingTime() {
        return normalPollingTime;
    }

    public boolean isRealtimeEnable() {
        return realtimeEnable;
    }


    /**
     * Rendered into the info log when BeaconReport2 initializes with a config.
     */
    @Override
    public String toString() {
        return "BeaconConfig{" +
                "maxDBCount=" + maxDbCount +
                ", eventReportEnable=" + eventReportEnable +
                ", normalPollingTIme=" + normalPollingTime +
                ", maxUploadNum=" + maxUploadNum +
                '}';
    }

    private BeaconConfig2(int maxDBCount, boolean eventReportEnable, long normalPollingTIme,
            boolean realtimeEnable, int maxUploadNum) {
        this.maxDbCount = maxDBCount;
        this.eventReportEnable = eventReportEnable;
        this.normalPollingTime = normalPollingTIme;
        this.realtimeEnable = realtimeEnable;
        this.maxUploadNum = maxUploadNum;
    }

    public static final class BeaconConfigBuilder {

        private int maxDbCount;
        private boolean eventReportEnable;
        private long normalPollingTime;
        private boolean realtimeEnable;
        private int maxUploadNum;

        public BeaconConfig2 build() {
            return new BeaconConfig2(
                    maxDbCount,
                    eventReportEnable,
                    normalPollingTime,
                    realtimeEnable,
                    maxUploadNum);
        }

        /**
         * Defaults are maxDbCount 10000, event reporting on and realtime off; normalPollingTime
         * and maxUploadNum stay 0 unless set, and eventReportEnable has no setter, so every config
         * built here carries true.
         */
        public BeaconConfigBuilder() {
            this.maxDbCount = 10000;
            this.eventReportEnable = true;
            this.realtimeEnable = false;
        }

        /**
         * Each setter returns the builder itself so calls can be chained before build; none checks
         * its argument, so zero or negative values pass straight through.
         */
        public  BeaconConfigBuilder setMaxDbCount(int maxDbCount) {
            this.maxDbCount = maxDbCount;
            return this;
        }

        public  BeaconConfigBuilder setRealtimeEnable(boolean enable) {
            this.realtimeEnable = enable;
            return this;
        }

        public  BeaconConfigBuilder setMaxUploadNum(int maxUploadNum) {
            this.maxUploadNum = maxUploadNum;
            return this;
        }

        public  BeaconConfigBuilder setNormalPollingTime(long normalPollingTime) {
            this.normalPollingTime = normalPollingTime;
            return this;
        }
    }
}
