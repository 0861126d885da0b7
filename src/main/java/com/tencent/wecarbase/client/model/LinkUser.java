/*
 * Groups a link status, link info and a VUserInfo into one BaseModel subclass, each set and read
 * independently.
 */
package com.tencent.wecarbase.client.model;

import com.tencent.wecarbase.model.BaseModel;

public class LinkUser extends BaseModel {
	private LinkStatus linkStatus;
	private LinkInfo linkInfo;
	/**
	 * Fields are unset (null) until their setters run.
	 */
	private VUserInfo vuserInfo;

	public LinkStatus getLinkStatus() {
		return linkStatus;
	}
	public void setLinkStatus(LinkStatus linkStatus) {
		this.linkStatus = linkStatus;
	}
	public LinkInfo getLinkInfo() {
		return linkInfo;
	}
	public void setLinkInfo(LinkInfo linkInfo) {
		this.linkInfo = linkInfo;
	}
	public VUserInfo getVuserInfo() {
		return vuserInfo;
	}
	public void setVuserInfo(VUserInfo vuserInfo) {
		this.vuserInfo = vuserInfo;
	}
}
