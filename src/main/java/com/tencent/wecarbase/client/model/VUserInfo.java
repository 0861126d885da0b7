/*
 * Holds three string values for one user, each set and read independently.
 */
package com.tencent.wecarbase.client.model;

/**
 * Plain holder with no validation; fields stay null until set.
 */
public class VUserInfo {
	private String vuserid;
	private String vphone;
	private String vrole;

	public String getVuserid() {
		return vuserid;
	}
	public void setVuserid(String vuserid) {
		this.vuserid = vuserid;
	}
	public String getVphone() {
		return vphone;
	}
	public void setVphone(String vphone) {
		this.vphone = vphone;
	}
	public String getVrole() {
		return vrole;
	}
	public void setVrole(String vrole) {
		this.vrole = vrole;
	}
}
