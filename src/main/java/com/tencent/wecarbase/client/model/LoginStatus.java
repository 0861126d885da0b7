/*
 * Holds four sign-in flags, each with a getter and a setter. The fields take Java's default of
 * false, so a new or partly filled status reports no user, no vehicle user, no link and a token
 * that has not expired.
 */
package com.tencent.wecarbase.client.model;

/**
 * What the account service says about the sign-in: a user, a vehicle user, a link between them,
 * and whether the token has expired. All false until the service says otherwise.
 */
public class LoginStatus {
	private boolean loginUser;
	private boolean loginVUser;
	private boolean linked;
	private boolean tokenExpired;

	public boolean hasLoginUser() {
		return loginUser;
	}
	public void setLoginUser(boolean loginUser) {
		this.loginUser = loginUser;
	}
	public boolean hasLoginVUser() {
		return loginVUser;
	}
	public void setLoginVUser(boolean loginVUser) {
		this.loginVUser = loginVUser;
	}
	public boolean hasLinked() {
		return linked;
	}
	public void setLinked(boolean linked) {
		this.linked = linked;
	}
	/**
	 * False by default, so an unset value reads as a live token, not an expired one.
	 */
	public boolean isTokenExpired() {
		return tokenExpired;
	}
	public void setTokenExpired(boolean tokenExpired) {
		this.tokenExpired = tokenExpired;
	}
}
