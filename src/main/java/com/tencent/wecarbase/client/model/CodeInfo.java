/*
 * Plain holder for the login QR code data with getters and setters; toString prints both fields
 * for logging.
 */
package com.tencent.wecarbase.client.model;

/**
 * The login QR code: its ticket (text to encode, or an image url when codeType is 2).
 */
public class CodeInfo {
	private String ticket;
	/**
	 * 0 until set, since it is a primitive with no initialiser.
	 */
	private int codeType;

	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	public int getCodeType() {
		return codeType;
	}
	public void setCodeType(int codeType) {
		this.codeType = codeType;
	}

	@Override
	public String toString() {
		return "CodeInfo{ticket=" + ticket + ", codeType=" + codeType + "}";
	}
}
