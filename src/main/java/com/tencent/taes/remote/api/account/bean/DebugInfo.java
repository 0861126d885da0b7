/*
 * Mutable holder that gathers the account environment, app authorisation, PAL device details, user
 * account and auth string as strings, so a debug page can show them unchanged. Only wecarIdResult
 * is an object: a whole Model reply, so its error code, business code and message can be shown
 * too. No setter checks or converts its value; null is stored as given.
 */
package com.tencent.taes.remote.api.account.bean;

/** Account state for the debug page. */
public class DebugInfo {

    private String accountEnv;
    private String appAuthStatus;
    private String palChannel;
    private String palDeviceId;
    private String palStatus;
    private String palVersion;
    private String palVin;
    private String userAccount;
    private String weChatAuthString;
    /**
     * Unlike the other fields, a full reply rather than text, so it stays null until a setter
     * gives it one.
     */
    private Model wecarIdResult;

    public String getAccountEnv() {
        return accountEnv;
    }

    public void setAccountEnv(String accountEnv) {
        this.accountEnv = accountEnv;
    }

    public String getAppAuthStatus() {
        return appAuthStatus;
    }

    public void setAppAuthStatus(String appAuthStatus) {
        this.appAuthStatus = appAuthStatus;
    }

    public String getPalChannel() {
        return palChannel;
    }

    public void setPalChannel(String palChannel) {
        this.palChannel = palChannel;
    }

    public String getPalDeviceId() {
        return palDeviceId;
    }

    public void setPalDeviceId(String palDeviceId) {
        this.palDeviceId = palDeviceId;
    }

    public String getPalStatus() {
        return palStatus;
    }

    public void setPalStatus(String palStatus) {
        this.palStatus = palStatus;
    }

    public String getPalVersion() {
        return palVersion;
    }

    public void setPalVersion(String palVersion) {
        this.palVersion = palVersion;
    }

    public String getPalVin() {
        return palVin;
    }

    public void setPalVin(String palVin) {
        this.palVin = palVin;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getWeChatAuthString() {
        return weChatAuthString;
    }

    public void setWeChatAuthString(String weChatAuthString) {
        this.weChatAuthString = weChatAuthString;
    }

    public Model getWecarIdResult() {
        return wecarIdResult;
    }

    public void setWecarIdResult(Model wecarIdResult) {
        this.wecarIdResult = wecarIdResult;
    }
}
