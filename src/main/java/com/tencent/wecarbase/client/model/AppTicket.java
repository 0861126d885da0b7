/*
 * Wraps one AppAuthInfo in a BaseModel subclass.
 */
package com.tencent.wecarbase.client.model;

import com.tencent.wecarbase.model.BaseModel;

public class AppTicket extends BaseModel {
    /**
     * Stays null until setAppAuthInfo is called.
     */
    private AppAuthInfo appAuthInfo;

	public AppAuthInfo getAppAuthInfo() {
		return appAuthInfo;
	}

	public void setAppAuthInfo(AppAuthInfo appAuthInfo) {
		this.appAuthInfo = appAuthInfo;
	}
}
