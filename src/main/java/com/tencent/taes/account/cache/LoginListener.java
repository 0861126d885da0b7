/*
 * Receives login progress notifications, and implementers must supply all four callbacks.
 */
package com.tencent.taes.account.cache;

public interface LoginListener {

    void onCodeScan();

    /**
     * 重新获取车机账号
     */
    void refreshAccount();

    /**
     * 登录错误
     */
    void onLoginError();

    /**
     * 已经登录成功
     */
    void onRenewalLoginSuccess();
}
