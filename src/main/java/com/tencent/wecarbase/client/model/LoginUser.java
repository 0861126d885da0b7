/*
 * Bundles a LoginStatus, a CodeInfo and a UserInfo for one answer. Only the status is created up
 * front, so getLoginStatus is non-null unless setLoginStatus(null) was called, while code and user
 * info stay null until set.
 */
package com.tencent.wecarbase.client.model;

/**
 * One answer of the account service: the login status, the QR code to sign in with, and the user.
 */
public class LoginUser {
	private LoginStatus loginStatus = new LoginStatus();
	private CodeInfo codeInfo;
	private UserInfo userInfo;

	public LoginStatus getLoginStatus() {
		return loginStatus;
	}
	public void setLoginStatus(LoginStatus loginStatus) {
		this.loginStatus = loginStatus;
	}
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}
	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
