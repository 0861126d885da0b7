/*
 * Holds the user's id, nickname and avatar url as plain strings; every field is null until set.
 */
package com.tencent.wecarbase.client.model;

/**
 * The signed-in user shown in the account centre: id, nickname and avatar url.
 */
public class UserInfo {
	private String userid;
	private String nickname;
	private String headimgurl;

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	@Override
	public String toString() {
		// String concatenation writes an unset field as the text null, e.g. UserInfo{userid=null,
		// nickname=null, headimgurl=null}.
		return "UserInfo{userid=" + userid + ", nickname=" + nickname + ", headimgurl=" + headimgurl + "}";
	}
}
