/*
 * Holds a user id, an integer token and an expiry time for an app's authorization.
 */
package com.tencent.wecarbase.client.model;

public class AppAuthInfo {
	private String appUserId;
	private int appToken;
	/**
	 * The unit of this value is not set by this class.
	 */
	private long expireTime;

	public String getAppUserId() {
		return appUserId;
	}
	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}
	public int getAppToken() {
		return appToken;
	}
	public void setAppToken(int appToken) {
		this.appToken = appToken;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
