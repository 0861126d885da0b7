// Stand-in for the DT VideoReport SDK's report configuration: a builder that keeps the options
// the app sets. Nothing is reported with them here.
package com.tencent.qqlive.module.videoreport.dtreport;

public class DTReportComponent {
    private final Builder builder;

    private DTReportComponent(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(Object paramProvider) {
        return new Builder(paramProvider);
    }

    public static class Builder {
        private final Object paramProvider;
        private Object dtReport;
        private boolean debug;
        private boolean independentPageOut;
        private int elementFormatMode;
        private boolean appHeartBeatReport;
        private boolean elementDetect;
        private boolean l1CrePage;
        private long audioTimeReportHeartBeatInterval;
        private long audioTimePinInterval;
        private long appTimeReportTimePinInterval;
        private boolean toast;

        Builder(Object paramProvider) {
            this.paramProvider = paramProvider;
        }

        public Builder enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder independentPageOut(boolean independentPageOut) {
            this.independentPageOut = independentPageOut;
            return this;
        }

        public Builder elementFormatMode(int mode) {
            this.elementFormatMode = mode;
            return this;
        }

        public Builder dtReport(Object dtReport) {
            this.dtReport = dtReport;
            return this;
        }

        public Builder enableAppHeartBeatReport(boolean enable) {
            this.appHeartBeatReport = enable;
            return this;
        }

        public Builder enableElementDetect(boolean enable) {
            this.elementDetect = enable;
            return this;
        }

        public Builder enableL1CrePage(boolean enable) {
            this.l1CrePage = enable;
            return this;
        }

        public Builder audioTimeReportHeartBeatInterval(long interval) {
            this.audioTimeReportHeartBeatInterval = interval;
            return this;
        }

        public Builder audioTimePinInterval(long interval) {
            this.audioTimePinInterval = interval;
            return this;
        }

        public Builder appTimeReportTimePinInterval(long interval) {
            this.appTimeReportTimePinInterval = interval;
            return this;
        }

        public Builder enableToast(boolean enable) {
            this.toast = enable;
            return this;
        }

        public DTReportComponent build() {
            return new DTReportComponent(this);
        }
    }
}
