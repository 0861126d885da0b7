/*
 * The three outcomes reach every listener registered through ILogin; errorCode and msg come from
 * the ILogin implementation.
 */
package com.tencent.wecar.tts.client.login;

/**
 * Told when the user logs in, fails to, or logs out.
 */
public interface ILoginStateListener {
    void onLoginSuccess();

    void onLoginFail(int errorCode, String msg);

    void onLogout();
}
