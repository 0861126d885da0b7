/*
 * Data holder for the cloud center settings that CloudCenterConfig decodes. It covers the app and
 * user credentials, the endpoint URL, the signing parameters, the polling intervals and the
 * test-mode overrides. Each field has a non-empty default, so a key absent from the JSON leaves an
 * empty string, a zero, an empty list or false.
 */
package com.tencent.taes.config.cloudcenter.config;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeping field names unrenamed lets Gson's reflection match them to the JSON keys.
 */
@Keep
public class CloudCenterConfigBean {

    public static final String DEV_GROUP = "dev";
    public static final String PROD_GROUP = "prod";

    private String appId = "";

    private String userId = "";

    private String userKey = "";

    private String url = "";

    private String signType = "";

    private String signMethod = "";

    private String signVersion = "";

    /**
     * Taken as ints straight from the JSON; a missing key leaves 0.
     */
    private int checkInterval = 0;
    private int errorRetryInterval = 0;

    private int firstCheckInterval = 0;

    /**
     * This interval and the key list below have no getter or setter here, so only Gson's
     * reflection fills them.
     */
    private int opConfigInterval = 0;

    private List<String> opConfigKeys = new ArrayList<>();

    private String testChannel = "";

    private String testVersion = "";

    private String testWecarId = "";

    /**
     * Read through isTest; the three test* strings above are stored beside it.
     */
    private boolean test = false;

    /**
     * Gson uses this public no-arg constructor, so the field defaults above are in place before
     * JSON values overwrite them.
     */
    public CloudCenterConfigBean() {

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSignMethod() {
        return signMethod;
    }

    public void setSignMethod(String signMethod) {
        this.signMethod = signMethod;
    }

    public String getSignVersion() {
        return signVersion;
    }

    public void setSignVersion(String signVersion) {
        this.signVersion = signVersion;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    public void setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
    }

    public int getErrorRetryInterval() {
        return errorRetryInterval;
    }

    public void setErrorRetryInterval(int errorRetryInterval) {
        this.errorRetryInterval = errorRetryInterval;
    }

    public int getFirstCheckInterval() {
        return firstCheckInterval;
    }

    public void setFirstCheckInterval(int firstCheckInterval) {
        this.firstCheckInterval = firstCheckInterval;
    }

    public String getTestChannel() {
        return testChannel;
    }

    public void setTestChannel(String testChannel) {
        this.testChannel = testChannel;
    }

    public String getTestVersion() {
        return testVersion;
    }

    public void setTestVersion(String testVersion) {
        this.testVersion = testVersion;
    }

    public String getTestWecarId() {
        return testWecarId;
    }

    public void setTestWecarId(String testWecarId) {
        this.testWecarId = testWecarId;
    }

}
