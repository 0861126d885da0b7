/*
 * Holds a URL, a ticket and an integer code type.
 */
package com.tencent.wecarbase.client.model;

import com.tencent.wecarbase.model.BaseModel;

public class QRInfo extends BaseModel {
	private String url;
	private String ticket;
	private int codeType;
}
