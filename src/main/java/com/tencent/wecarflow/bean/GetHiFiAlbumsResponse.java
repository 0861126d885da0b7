/*
 * Response body whose public contents list is filled straight from JSON, with no check and no
 * hasData override; @Keep stops shrinking from renaming the field.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

@Keep
public class GetHiFiAlbumsResponse extends BaseResponseBean {
    public List<ContentItem> contents;
}
