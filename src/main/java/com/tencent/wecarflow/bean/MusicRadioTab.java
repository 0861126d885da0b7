/*
 * Public id, name and source info of a radio tab; only source_info starts as "".
 */
package com.tencent.wecarflow.bean;

import java.io.Serializable;

/**
 * 功能描述 电台分类标签
 * <p>
 */
public class MusicRadioTab  implements Serializable {
    public String tab_id;
    public String tab_name;
    public String source_info = "";
}
