/*
 * Holds the report config's values as plain public fields with no checks; arrays and maps stay
 * null and numbers zero when left unset.
 */
package com.tencent.taes.bizreport;

import java.util.Map;

/**
 * bizreport_config.json: which events, URLs and log tags are reported, how often, and the
 * CloudLog account the business logs go to.
 */
public class BizReportConfig {
    /**
     * Shares its meaning with the enabled flags of BizEventReporter and BizLogConfig, which the
     * filters read instead of this object.
     */
    public boolean enable;
    public String[] urlSuccessBlacklist;
    public String[] urlErrorBlacklist;
    public Map<String, Integer> urlSampleRate;
    public long netAvailableWindow;
    public String[] eventCodeBlacklist;
    public Map<String, Integer> eventCodeSampleRate;
    public boolean bizLogEnable;
    public int bizLogLevel;
    public String[] bizLogTagBlacklist;
    public String bizLogSecretId;
    public String bizLogSecretKey;
    public String bizLogTopicId;
    public int bizLogMaxDbCount;
    public int bizLogMaxUploadSize;
    public int bizLogPollingTime;
}
