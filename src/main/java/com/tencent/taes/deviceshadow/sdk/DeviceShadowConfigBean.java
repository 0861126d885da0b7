/*
 * Holds the device-shadow configuration in two parts: one BaseConfigBean with time windows, report
 * type and switches, and a list of per-domain entries with a name, type and priority level. Each
 * @SerializedName ties a field to a JSON key for Gson. @Keep stops code shrinking from removing or
 * renaming these classes and members, so the mappings still match. isValid is the only check the
 * classes make on their values.
 */
package com.tencent.taes.deviceshadow.sdk;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DeviceShadowConfigBean {
    /**
     * Starts non-null, so a bean built by the constructor, or by Gson from JSON lacking this key,
     * still has an object here. An explicit JSON null or setBaseConfig(null) replaces it, and
     * isValid then returns false.
     */
    @SerializedName("baseConfig")
    public BaseConfigBean baseConfig = new BaseConfigBean();
    /**
     * Starts as an empty list for the same reason. An empty list still passes isValid, while null
     * does not.
     */
    @SerializedName("domainConfig")
    public List<DomainConfigBean> domainConfig = new ArrayList<>();

    public BaseConfigBean getBaseConfig() {
        return baseConfig;
    }

    public List<DomainConfigBean> getDomainConfig() {
        return domainConfig;
    }

    /**
     * True only when baseConfig exists, each of its five time values is above zero, and the domain
     * list is non-null. A default bean fails: highStateTimeWindow starts at 0, so the second test
     * is false and the rest short-circuit. reportType, disableReporter and reportGPS are not
     * checked.
     */
    public boolean isValid() {
        return baseConfig != null
                && baseConfig.getHighStateTimeWindow() > 0
                && baseConfig.getLowStateTimeWindow() > 0
                && baseConfig.getNormalStateTimeWindow() > 0
                && baseConfig.getHeartBeatTimeWindow() > 0
                && baseConfig.getPollingTime() > 0
                && domainConfig != null;
    }

    public void setBaseConfig(BaseConfigBean baseConfig) {
        this.baseConfig = baseConfig;
    }

    public void setDomainConfig(List<DomainConfigBean> domainConfig) {
        this.domainConfig = domainConfig;
    }


    @Keep
    public static class DomainConfigBean {
        /**
         * Defaults to "" rather than null when the JSON omits the key.
         */
        @SerializedName("domain")
        public String domain = "";
        @SerializedName("domainType")
        public int domainType;
        @SerializedName("level")
        public int level; //0: low , 1 : mid, 2: high priority
        /**
         * Named values for level. Nothing here rejects a level outside 0 to 2.
         */
        public static final int LEVEL_LOW = 0;
        public static final int LEVEL_MID = 1;
        public static final int LEVEL_HIGH = 2;

        public DomainConfigBean() {

        }

        public String getDomain() {
            return domain;
        }

        public int getDomainType() {
            return domainType;
        }

        public int getLevel() {
            return level;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setDomainType(int domainType) {
            this.domainType = domainType;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    @Keep
    public static class BaseConfigBean {
        /**
         * The five time values start at 0, and isValid needs each of them set above zero.
         */
        @SerializedName("highStateTimeWindow")
        public int highStateTimeWindow;
        @SerializedName("lowStateTimeWindow")
        public int lowStateTimeWindow;
        @SerializedName("normalStateTimeWindow")
        public int normalStateTimeWindow;
        @SerializedName("heartBeatTimeWindow")
        public int heartBeatTimeWindow;
        @SerializedName("pollingTime")
        public int pollingTime;

        /**
         * Values for reportType. The int field defaults to 0, which is TYPE_BOTH, and
         * setReportType accepts any int.
         */
        public static final int TYPE_BOTH = 0;
        public static final int TYPE_SHADOW_ONLY = 1;
        public static final int TYPE_TRACE_ONLY = 2;
        @SerializedName("reportType")
        public int reportType;
        @SerializedName("disableReporter")
        public boolean disableReporter;
        /**
         * Unlike disableReporter this starts true. It stays true unless the JSON sets it false or
         * setReportGPS(false) is called.
         */
        @SerializedName("reportGPS")
        public boolean reportGPS = true;

        public BaseConfigBean() {

        }

        public int getHeartBeatTimeWindow() {
            return heartBeatTimeWindow;
        }

        public int getHighStateTimeWindow() {
            return highStateTimeWindow;
        }

        public int getLowStateTimeWindow() {
            return lowStateTimeWindow;
        }

        public int getNormalStateTimeWindow() {
            return normalStateTimeWindow;
        }

        public int getPollingTime() {
            return pollingTime;
        }

        public int getReportType() {
            return reportType;
        }

        public boolean isDisableReporter() {
            return disableReporter;
        }

        public boolean isReportGPS() {
            return reportGPS;
        }

        public void setDisableReporter(boolean disableReporter) {
            this.disableReporter = disableReporter;
        }

        public void setHeartBeatTimeWindow(int heartBeatTimeWindow) {
            this.heartBeatTimeWindow = heartBeatTimeWindow;
        }

        public void setHighStateTimeWindow(int highStateTimeWindow) {
            this.highStateTimeWindow = highStateTimeWindow;
        }

        public void setLowStateTimeWindow(int lowStateTimeWindow) {
            this.lowStateTimeWindow = lowStateTimeWindow;
        }

        public void setNormalStateTimeWindow(int normalStateTimeWindow) {
            this.normalStateTimeWindow = normalStateTimeWindow;
        }

        public void setPollingTime(int pollingTime) {
            this.pollingTime = pollingTime;
        }

        public void setReportGPS(boolean reportGPS) {
            this.reportGPS = reportGPS;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }
    }

}
