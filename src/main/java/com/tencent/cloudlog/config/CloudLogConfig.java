/*
 * Holds read-only settings for the cloud log SDK, assembled through the nested Builder. The
 * Builder keeps upload limits, polling interval, log level, SDK log switches and report process
 * name itself. It forwards network, region, file name, secret, source and topic to an inner
 * ClsConfig.Builder. build() hands the Builder to the private constructor, which builds the
 * ClsConfig and copies the other values; changing settings means building a new instance.
 */
package com.tencent.cloudlog.config;

import androidx.annotation.Keep;

import com.tencent.cloudlog.log.LogUtils;
import com.tencent.cls.producer.ClsConfig;
import com.tencent.cls.producer.util.Network;
import com.tencent.cls.producer.util.Region;

@Keep
public class CloudLogConfig {
    private static final String TAG = "CloudLogConfig";
    /**
     * Produced from the Builder's inner ClsConfig.Builder and carries network, region,
     * credentials, source, topic and file name.
     */
    private ClsConfig clsConfig;
    private int maxDBCount;
    private int pollingTime;
    private int maxUploadNum;
    /**
     * These initial values are always overwritten by the constructor with the Builder's values.
     */
    private boolean logable = true;
    private boolean detaiLogable = false;
    private int loglevel;
    private String reportProcessName = "";

    /**
     * Calls the inner builder's build() once per CloudLogConfig, then logs the copied values, but
     * not the ClsConfig, at debug level.
     */
    private CloudLogConfig(Builder builder) {
        this.clsConfig = builder.mClsBuilder.build();
        this.logable = builder.logable;
        this.detaiLogable = builder.detaiLogable;
        this.maxDBCount = builder.maxDBCount;
        this.maxUploadNum = builder.maxUploadNum;
        this.pollingTime = builder.pollingTime;
        this.loglevel = builder.logLevel;
        this.reportProcessName = builder.reportProcessName;
        LogUtils.d(TAG, " logable = " + logable
                + " detaiLogable = " + detaiLogable
                + " maxDBCount = " + maxDBCount
                + " pollingTime = " + pollingTime
                + " maxUploadNum = " + maxUploadNum
                + " loglevel = " + loglevel
                + " reportProcessName = " + reportProcessName);
    }

    public static Builder builder() {
        return new Builder();
    }

    public ClsConfig getClsConfig() {
        return clsConfig;
    }

    public int getLoglevel() {
        return loglevel;
    }

    public int getMaxDBCount() {
        return maxDBCount;
    }

    public int getMaxUploadNum() {
        return maxUploadNum;
    }

    public int getPollingTime() {
        return pollingTime;
    }

    public boolean isPrintSdkDetailLog() {
        return detaiLogable;
    }

    public boolean isPrintSdkLog() {
        return logable;
    }

    @Keep
    public static final class Builder {

        /**
         * Created with the Builder, so the constructor's network and region defaults are set
         * before any setter runs.
         */
        private ClsConfig.Builder mClsBuilder = new ClsConfig.Builder();
        private boolean logable = true;
        private boolean detaiLogable = false;
        /**
         * These defaults apply when the matching setter is never called; setMaxDBCount,
         * setPollingTime and setMaxUploadNum store any int unchecked, including zero or negatives.
         */
        private int maxDBCount = 5000;
        private int pollingTime = 10;
        private int maxUploadNum = 48;
        /**
         * Default level 1; setLogLevel only replaces it with a value from 0 to 5.
         */
        private int logLevel = 1;
        private String reportProcessName = "";

        /**
         * No Builder method changes network or region, so every config uses EXTRANET and
         * GUANGZHOU.
         */
        public Builder() {
            this.mClsBuilder.setNetwork(Network.EXTRANET);
            this.mClsBuilder.setRegion(Region.GUANGZHOU);
        }

        /**
         * Each call creates a new CloudLogConfig from the current builder state, so one Builder
         * can produce several configs.
         */
        public CloudLogConfig build() {
            return new CloudLogConfig(this);
        }

        /**
         * 是否打印sdk详细日志
         *
         * @param logable true 为打印 false为不打印
         */
        public Builder printSdkDetailLog(boolean logable) {
            this.detaiLogable = logable;
            return this;
        }

        /**
         * 是否打印sdk自身日志
         *
         * @param logable true 为打印 false为不打印
         */
        public Builder printSdkLog(boolean logable) {
            this.logable = logable;
            return this;
        }

        /**
         * 设置日志名称，null 视为空字符串
         */
        public Builder setFileName(String fileName) {
            if (fileName == null) {
                fileName = "";
            }
            this.mClsBuilder.setFileName(fileName);
            return this;
        }

        /**
         * 日志打印等级
         *
         * @param loglevel 取值范围 0-5，超出范围时忽略
         * @return {@link CloudLogConfig.Builder}
         */
        public CloudLogConfig.Builder setLogLevel(int loglevel) {
            // For example, setLogLevel(3) followed by setLogLevel(9) leaves the level at 3, with
            // no error reported.
            if (loglevel <= 5 && loglevel >= 0) {
                this.logLevel = loglevel;
            }
            return this;
        }

        public Builder setMaxDBCount(int count) {
            this.maxDBCount = count;
            return this;
        }

        public Builder setMaxUploadNum(int num) {
            this.maxUploadNum = num;
            return this;
        }

        /**
         * @param pollingTime 轮询间隔
         */
        public Builder setPollingTime(int pollingTime) {
            this.pollingTime = pollingTime;
            return this;
        }

        /**
         * 设置上报进程名
         *
         * @return rootBuilder {@link CloudLogConfig.Builder}
         */
        public CloudLogConfig.Builder setReportProcessName(String reportProcessName) {
            // Stored as given; unlike setFileName, null is not replaced with an empty string.
            this.reportProcessName = reportProcessName;
            return this;
        }

        /**
         * 设置密钥id
         *
         * @param secretID 密钥id
         */
        public Builder setSecretId(String secretID) {
            this.mClsBuilder.setSecretId(secretID);
            return this;
        }

        /**
         * 设置密钥
         *
         * @param secretKey 密钥key
         */
        public Builder setSecretKey(String secretKey) {
            this.mClsBuilder.setSecretKey(secretKey);
            return this;
        }

        public Builder setSource(String source) {
            this.mClsBuilder.setSource(source);
            return this;
        }

        /**
         * 设置 topicId
         */
        public Builder setTopicId(String topicID) {
            this.mClsBuilder.setTopicId(topicID);
            return this;
        }
    }
}
