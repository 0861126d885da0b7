/*
 * Holds one login description text.
 */
package com.tencent.wecarbase.client.model;

public class Prompt {
	private String loginDesc;

	public String getLoginDesc() {
		return loginDesc;
	}
	public void setLoginDesc(String loginDesc) {
		this.loginDesc = loginDesc;
	}
}
