/*
 * Static holder for the config bean read from the local config file, which
 * CloudCenter.initRainbowConfig sets only when the file is valid. Each getter forwards to the bean
 * and, before setConfig runs, returns an empty string, 0 or false instead.
 */
package com.tencent.taes.config.cloudcenter;

import com.tencent.taes.config.cloudcenter.config.CloudCenterConfigBean;

public class CloudCenterConfigInfo {
    public static final String PROD_GROUP = "prod";
    public static final String DEV_GROUP = "dev";

    /**
     * Null until setConfig runs; every getter checks for that.
     */
    private static CloudCenterConfigBean config;

    public static void setConfig(CloudCenterConfigBean configBean) {
        config = configBean;
    }

    public static String getAppId() {
        if (config != null) {
            return config.getAppId();
        }
        return "";
    }

    public static String getUserId() {
        if (config != null) {
            return config.getUserId();
        }
        return "";
    }

    public static String getBaseUrl() {
        if (config != null) {
            return config.getUrl();
        }
        return "";
    }

    public static String getSignType() {
        if (config != null) {
            return config.getSignType();
        }
        return "";
    }

    public static String getSignMethod() {
        if (config != null) {
            return config.getSignMethod();
        }
        return "";
    }

    public static String getSignVersion() {
        if (config != null) {
            return config.getSignVersion();
        }
        return "";
    }

    /**
     * In seconds: CloudCenter reads the same bean field and multiplies positive values by 1000.
     */
    public static int getErrorRetryInterval() {
        if (config != null) {
            return config.getErrorRetryInterval();
        }
        return 0;
    }

    /**
     * Also in seconds; zero before a config is set.
     */
    public static int getFirstCheckInterval() {
        if (config != null) {
            return config.getFirstCheckInterval();
        }
        return 0;
    }

    public static String getTestChannel() {
        if (config != null) {
            return config.getTestChannel();
        }
        return "";
    }

    public static String getTestVersion() {
        if (config != null) {
            return config.getTestVersion();
        }
        return "";
    }

    public static String getTestWecarId() {
        if (config != null) {
            return config.getTestWecarId();
        }
        return "";
    }

    /**
     * False until a config is set.
     */
    public static boolean isTest() {
        if (config != null) {
            return config.isTest();
        }
        return false;
    }
}
