/*
 * Gson target for a content band reply: black and white logo urls, a source tag and a list of
 * entries. Each entry has its own title, cover, id, order number, logos and type.
 */
package com.tencent.wecarflow.network.bean.contentarea;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;

import java.util.List;

/**
 * <p>
 * QQ音乐数字专辑下的单曲接口
 *
 *
 */

public class ContentBandRollOutResponseBean extends BaseResponseBean {

    @SerializedName("iqt_logo_url_black")
    private String iqtLogoUrlBlack;

    @SerializedName("iqt_logo_url_white")
    private String iqtLogoUrlWhite;

    @SerializedName("source_info")
    private String sourceInfo;

    private List<ContentBandListInfo> content_list_info;

    public static class ContentBandListInfo {
        public String title;

        public String cover;

        public String id;

        @SerializedName("serial_num")
        public int serialNum;

        @SerializedName("logo_url_black")
        public String logoUrlBlack;

        @SerializedName("logo_url_white")
        public String logoUrlWhite;

        public String type;
        /**
         * Gson builds each entry through its implicit no-arg constructor, so these initializers
         * run first. A key in the reply overwrites them, and a missing key leaves from as "QQ音乐"
         * and sourceInfo as an empty string.
         */
        public String from = "QQ音乐";

        @SerializedName("source_info")
        public String sourceInfo = "";
    }


}
