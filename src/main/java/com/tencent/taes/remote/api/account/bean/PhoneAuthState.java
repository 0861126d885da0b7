/*
 * Result of a phone-authorization status query: beside the BaseModel result fields it holds a
 * login user, a phone state and a QR code state, which are read against the int constants declared
 * here.
 */
package com.tencent.taes.remote.api.account.bean;

public class PhoneAuthState extends BaseModel {
    /**
     * Phone and QR code states both use 0 and 1, so compare phoneState only with
     * PHONE_AUTH_STATE_* and qrcodeState only with QR_CODE_STATE_*; a fresh object reads as
     * unauthorized and expired.
     */
    public static final int PHONE_AUTH_STATE_AUTHORIZED = 1;
    public static final int PHONE_AUTH_STATE_UNAUTHORIZED = 0;
    public static final int QR_CODE_STATE_EXPIRED = 0;
    public static final int QR_CODE_STATE_NORMAL = 1;
    private String loginUser;
    private int phoneState;
    private int qrcodeState;

    public String getLoginUser() {
        return this.loginUser;
    }

    public int getPhoneState() {
        return this.phoneState;
    }

    public int getQrCodeState() {
        return this.qrcodeState;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public void setPhoneState(int phoneState) {
        this.phoneState = phoneState;
    }

    public void setQrCodeState(int qrcodeState) {
        this.qrcodeState = qrcodeState;
    }
}
