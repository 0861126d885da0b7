/*
 * Exposes a public, directly assignable list of content items bound to the JSON key items.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.ContentItem;

import java.util.List;

public class MusicRadioTabDetailResponse extends BaseResponseBean {
    public List<ContentItem> items;
}
