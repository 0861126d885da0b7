/*
 * A whole page: title, subtitle, image and the module list, as public fields read by their JSON
 * names.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HiFiPageAllModule {
    public String page_title;
    public String page_subtitle;
    public String page_image;
    public List<HiFiHomepageModule> module_list;
}
