/*
 * Response carrying a title, a description and a button label as public strings read from JSON
 * keys of the same name.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.tencent.wecarflow.response.BaseResponseBean;

@Keep
public class GetModuleDescriptionResponse extends BaseResponseBean {
    public String title;
    public String description;
    public String button_text;
}
